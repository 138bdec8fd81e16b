package com.raltalor.maintenance.business.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltalor.maintenance.business.R;

/**
 * Bottom popup offering the camera (R.id.photograph) or the album (R.id.photo_album); both taps go
 * to the caller's listener. A tap outside closes it.
 */
public class ImageSwitcherPopupWindow extends PopupWindow {

	public ImageSwitcherPopupWindow(Context context, View.OnClickListener listener, String tag) {
		// The final true makes the window focusable, so it takes key events such as back.
		super(LayoutInflater.from(context).inflate(R.layout.popup_image_switcher, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Both buttons share one listener, so the listener must tell them apart by view id.
		getContentView().findViewById(R.id.photograph).setOnClickListener(listener);
		getContentView().findViewById(R.id.photo_album).setOnClickListener(listener);
		// A background drawable is what lets an outside tap dismiss the popup on older Android
		// versions.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void show(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
