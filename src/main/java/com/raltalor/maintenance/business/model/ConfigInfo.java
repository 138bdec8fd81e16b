/*
 * Server configuration: service phone, app version, download address, upgrade text and a flag
 * forcing the upgrade.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * app.init 返回的配置
 */
public class ConfigInfo implements Serializable {
	private static final long serialVersionUID = 2244536046227601277L;
	public String serviceTel;
	public String appVersion;
	public String appDownUrl;
	public String upgradeInfo;
	public boolean forceUpgrade;
}
