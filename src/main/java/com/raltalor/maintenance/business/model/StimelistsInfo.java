/*
 * One service-time entry: the weekdays it covers and its slots; TimeListAdapter shows both and
 * passes it to TimesettingsActivity.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务时间设置：星期与半小时时段
 */
public class StimelistsInfo implements Serializable {
	private static final long serialVersionUID = 2242838008607488895L;
	public int id;
	// "0"(周日) 到 "6"(周六)
	public List<String> week;
	// "HH:mm"
	public List<String> hours;
}
