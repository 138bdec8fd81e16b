/*
 * Keeps a growing list of photo paths for one check item and shows them as grid thumbnails. The
 * incoming "data" list becomes the adapter's backing list, each successful camera return appends
 * the file the camera was told to write, and confirm returns the whole list, earlier and new paths
 * together.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Photos of one check item: the paths come in as "data", the camera adds more, and the confirm
 * button hands the paths back as "data".
 */
public class TakePhotosActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;

	private ArrayList<String> mPhotos;
	private CommonAdapter<String> mAdapter;
	/**
	 * Set just before the camera starts and read when it returns; it names the file the camera
	 * writes to.
	 */
	private File mPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photos);
		setTitleListener(this);
		mPhotos = getIntent().getStringArrayListExtra("data");
		if (mPhotos == null) {
			mPhotos = new ArrayList<String>();
		}
		mAdapter = new CommonAdapter<String>(this, mPhotos, R.layout.item_take_photo) {
			@Override
			public void convert(ViewHolder helper, String item, int position) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8; // a thumbnail, not the full camera picture
				((ImageView) helper.getView(R.id.iv_photo)).setImageBitmap(BitmapFactory.decodeFile(item, options));
			}
		};
		((GridView) mViewFinder.find(R.id.gv_photos)).setAdapter(mAdapter);
		setViewClickListener(R.id.btn_camera, this);
		setViewClickListener(R.id.btn_confirm, this);
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.photos_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			// A millisecond time stamp gives each shot its own file name, so earlier photos are
			// not overwritten.
			mPhotoFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_confirm:
			Intent intent = new Intent();
			// The list includes the paths passed in, so the caller gets its full set back, not
			// only the new photos.
			intent.putStringArrayListExtra("data", mPhotos);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot adds nothing.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			// The path comes from mPhotoFile; the returned data intent is not read.
			mPhotos.add(mPhotoFile.getAbsolutePath());
			mAdapter.notifyDataSetChanged();
		}
	}
}
