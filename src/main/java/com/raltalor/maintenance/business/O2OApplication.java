package com.raltalor.maintenance.business;

import android.app.Application;

import com.raltalor.maintenance.business.service.O2OService;
import com.zongyou.library.volley.RequestManager;

/**
 * Application start: the Volley queue first, then the server configuration.
 */
public class O2OApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so every screen can rely on
		// both being initialised.
		RequestManager.init(this);
		O2OService.initConfig(this);
	}
}
