/*
 * Device and app description sent on app initialisation; O2OService.initConfig fills it with the
 * device id, "android", the OS release and the app's version name.
 */
package com.raltalor.maintenance.business.model.request;

import java.io.Serializable;

public class ConfigRequestInfo implements Serializable {

	private static final long serialVersionUID = -3032795558842183665L;

	// 手机设备信息
	public String systemInfo;

	// 手机类型
	public String deviceType;

	// 手机系统版本 如4.1.1
	public String systemVersion;

	// APP版本
	public String appVersion;

	public ConfigRequestInfo(String systemInfo, String deviceType, String systemVersion,
			String appVersion) {
		this.systemInfo = systemInfo;
		this.deviceType = deviceType;
		this.systemVersion = systemVersion;
		this.appVersion = appVersion;
	}

}
