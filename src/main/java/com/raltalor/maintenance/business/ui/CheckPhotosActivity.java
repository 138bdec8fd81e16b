/*
 * Runs the inspection-photo step for an order passed in the "data" extra. A grid lists the order's
 * service items: a tap marks an item checked, and a tap on a checked item opens TakePhotosActivity
 * to collect local photos for it. The commit button moves through stages held in mIsAllChecked and
 * mRequest.barcode: check every item, scan a barcode with MipcaActivityCapture, then upload.
 * Uploading sends each distinct local photo through OSSUtils.save, maps returned URLs onto the
 * request's per-item lists, and lets mHandler either report failure or post the request and return
 * the updated order.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.CheckPhotoGridAdapter;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.OrderServiceExpandInfo;
import com.raltalor.maintenance.business.model.WashPhotoItem;
import com.raltalor.maintenance.business.model.request.CheckPhotosRequest;
import com.raltalor.maintenance.business.model.result.OrderInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.raltalor.maintenance.business.util.OSSUtils;
import com.zongyou.library.util.ArraysUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.ArrayList;

/**
 * 检验拍照
 */
public class CheckPhotosActivity extends BaseActivity implements BaseActivity.TitleListener, AdapterView.OnItemClickListener, View.OnClickListener
{
	private GridView mGridView;
	private CheckPhotoGridAdapter mAdapter;
	private OrderInfo mOrderInfo;
	/**
	 * Grid position of the item whose photos are being taken; read back when the 513 result
	 * arrives.
	 */
	private int mCurrItem;
	private boolean mIsAllChecked = false;
	/**
	 * Set by any failed upload; it stops later uploads from being queued and blocks commitData.
	 */
	private boolean mIsFailed = false;
	/**
	 * Body posted to the pickup endpoint: the order id, the scanned barcode and one WashPhotoItem
	 * per service item holding its uploaded URLs.
	 */
	private CheckPhotosRequest mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_photos);
		setTitleListener(this);
		mOrderInfo = (OrderInfo)getIntent().getSerializableExtra("data");
		// Without an order there is nothing to show, so the activity closes before any view is set
		// up.
		if(mOrderInfo==null)
		{
			this.finish();
		}
		else
		{
			mGridView = mViewFinder.find(R.id.gv_photos);
			mAdapter = new CheckPhotoGridAdapter(this, mOrderInfo.orderServiceExpand);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
			setViewClickListener(R.id.btn_commit, this);
			mRequest = new CheckPhotosRequest();
			mRequest.orderId = mOrderInfo.id;
			mRequest.orderServiceExpand = new ArrayList<>();
		}
	}

	@Override
	public void setTitle(TextView tv, ImageButton imgBtn, View vRight)
	{
		tv.setText(R.string.title_activity_check_photos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			OrderServiceExpandInfo info = mAdapter.getItem(position);
			// The first tap on an item only marks it checked. A later tap opens the photo screen
			// for it, passing its existing local photos when there are any.
			if(!info.isChecked)
			{
				info.isChecked = true;
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				mCurrItem = position;
				Intent intent = new Intent(this, TakePhotosActivity.class);
				if(!ArraysUtils.isEmpty(info.localImages))
				{
					intent.putExtra("data", info.localImages);
				}
				startActivityForResult(intent, 513);
			}
		}
		catch (Exception e)
		{

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			switch (requestCode)
			{
			case 513:
				ArrayList<String> pic = data.getStringArrayListExtra("data");
				// A missing or empty list clears the item's photos rather than keeping the old
				// ones.
				if(!ArraysUtils.isEmpty(pic))
				{
					mAdapter.getItem(mCurrItem).localImages = pic;
				}
				else
				{
					mAdapter.getItem(mCurrItem).localImages = new ArrayList<>();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 517:
				String result = data.getStringExtra("result");
				if(!TextUtils.isEmpty(result))
				{
					// The barcode is stored on both the request and the order, so the next commit
					// click goes to uploadPics and the returned order carries it.
					mRequest.barcode = result;
					mOrderInfo.barcode = result;
					Button btnCommit = mViewFinder.find(R.id.btn_commit);
					btnCommit.setText("确认");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_commit:
			Button btn = mViewFinder.find(R.id.btn_commit);
			// The first press marks every item checked and relabels the button. Later presses open
			// the scanner while no barcode is stored, and upload once one is.
			if(!mIsAllChecked)
			{
				btn.setText(R.string.confirm);
				for(int i=0; i<mAdapter.getCount(); i++)
				{
					mAdapter.getItem(i).isChecked = true;
				}
				mAdapter.notifyDataSetChanged();
				mIsAllChecked = true;
				btn.setText("检验条形码");
			}
			else
			{
				if(TextUtils.isEmpty(mRequest.barcode))
				{
					// 扫描条形码
					Intent intent = new Intent(this, MipcaActivityCapture.class);
					startActivityForResult(intent, 517);
				}
				else
				{
					uploadPics();
				}

			}
			break;
		}
	}

	private void retImageData()
	{
		Intent intent = new Intent();
		intent.putExtra("data", mOrderInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Appends one uploaded URL to the request entry for a service item id, creating that entry
	 * with an empty list on first use. For example, two photos of item 7 produce one WashPhotoItem
	 * with id 7 and two URLs.
	 */
	private void addWashImage(int id, String image)
	{
		WashPhotoItem item = null;
		for(int i=0; i<mRequest.orderServiceExpand.size(); i++)
		{
			if(mRequest.orderServiceExpand.get(i).id == id)
			{
				item = mRequest.orderServiceExpand.get(i);
			}
		}
		if(item==null)
		{
			item = new WashPhotoItem();
			item.id = id;
			item.Img = new ArrayList<>();
			mRequest.orderServiceExpand.add(item);
		}
		item.Img.add(image);
	}

	private void setImageUrl(String local, String url)
	{
		// Adds the URL to every service item whose local photos include this path. uploadPics
		// uploads a shared path only once, so a photo listed under items 3 and 5 gives both
		// entries the same URL.
		if(!TextUtils.isEmpty(local))
		{
			for(int i=0; i<mOrderInfo.orderServiceExpand.size(); i++)
			{
				if(!ArraysUtils.isEmpty(mOrderInfo.orderServiceExpand.get(i).localImages))
				{
					for(int j=0; j<mOrderInfo.orderServiceExpand.get(i).localImages.size(); j++)
					{
						if(local.equals(mOrderInfo.orderServiceExpand.get(i).localImages.get(j)))
						{
							addWashImage(mOrderInfo.orderServiceExpand.get(i).id, url);
						}
					}
				}
			}
		}
	}

	private void uploadPics()
	{
		if(!NetworkUtils.isNetworkAvaiable(this))
		{
			ToastUtils.show(this, R.string.msg_error_network);
		}
		else
		{
			mIsFailed = false;
			// Paths are gathered across all items without repeats, so each file is uploaded once
			// even when several items list it.
			ArrayList<String> pics = new ArrayList<String>();
			for(int i=0; i<mOrderInfo.orderServiceExpand.size(); i++)
			{
				if(!ArraysUtils.isEmpty(mOrderInfo.orderServiceExpand.get(i).localImages))
				{
					for(int j=0; j<mOrderInfo.orderServiceExpand.get(i).localImages.size(); j++)
					{
						if(!pics.contains(mOrderInfo.orderServiceExpand.get(i).localImages.get(j)))
						{
							pics.add(mOrderInfo.orderServiceExpand.get(i).localImages.get(j));
						}
					}
					mOrderInfo.orderServiceExpand.get(i).images = "";
				}
			}
			// The per-item URL lists are rebuilt on every attempt, so a retry after a failure does
			// not duplicate URLs.
			mRequest.orderServiceExpand.clear();
			CustomDialogFragment.show(this.getSupportFragmentManager(), R.string.msg_loading_add, NewUserEditActivity.class.getName());
			final int size = pics.size();
			if(size>0)
			{
				for(int i=0; i<pics.size(); i++)
				{
					final String path = pics.get(i);
					final int index = i;
					// Once a failure has been flagged, paths not yet queued are skipped.
					if(mIsFailed)
					{
						return;
					}
					OSSUtils.save(path, new SaveCallback()
					{
						@Override
						public void onProgress(String key, int currentSize, int totalSize)
						{
						}

						@Override
						public void onSuccess(String downloadUrl)
						{
							setImageUrl(path, downloadUrl);
							// Only the success callback for the last path in the list sends
							// message 0, which leads to commitData.
							if(index==size-1)
							{
								mHandler.sendEmptyMessage(0);
							}
						}

						@Override
						public void onFailure(String key, OSSException ossException)
						{
							mIsFailed = true;
							mHandler.sendEmptyMessage(1);
						}
					});
				}
			}
			else
			{
				// With no photos at all, the flow still commits, with an empty image list.
				mHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * A Handler made without a Looper argument binds to the thread that creates it, here the
	 * activity's thread. The failure toast and commitData therefore run there, whatever thread the
	 * upload callbacks use.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				CustomDialogFragment.dismissDialog();
				ToastUtils.show(CheckPhotosActivity.this, R.string.msg_failed_add);
			}
			else
			{
				commitData();
			}
		}
	};
	
	protected void commitData()
	{
		// Nothing is posted if any upload has been flagged as failed.
		if(!mIsFailed)
		{
			String url = "http://api.repair.example/staff/v1/order.pickup";
			ApiUtils.post(this, url, mRequest, OrderInfoResult.class, new Response.Listener<OrderInfoResult>()
					{
						@Override
						public void onResponse(OrderInfoResult response)
						{
							CustomDialogFragment.dismissDialog();
							if(O2OUtils.checkResponse(CheckPhotosActivity.this, response))
							{
								// On success with data, the order is returned with localImages
								// cleared on each item. A success reply with no data only shows an
								// error and keeps the screen open.
								if(response.data!=null)
								{
									Intent intent = new Intent();
									intent.putExtra("data", mOrderInfo);
									for(int i=0; i<mOrderInfo.orderServiceExpand.size(); i++)
									{
										mOrderInfo.orderServiceExpand.get(i).localImages = null;
									}
									setResult(RESULT_OK, intent);
									finish();
								}
								else
								{
									ToastUtils.show(CheckPhotosActivity.this, R.string.msg_error);
								}
							}
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							CustomDialogFragment.dismissDialog();
							ToastUtils.show(CheckPhotosActivity.this, R.string.msg_error);
						}
					});
		}
	}
}
