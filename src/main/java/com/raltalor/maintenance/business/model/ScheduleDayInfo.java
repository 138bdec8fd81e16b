/*
 * Schedule response: the requested date, the selectable days for ScheduleDateAdapter's grid and
 * the orders of the shown day; TimeInfo is one selectable day.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * order.wapsorderlists 返回：可选的日期与某天的订单
 */
public class ScheduleDayInfo implements Serializable {
	private static final long serialVersionUID = 929791565793732800L;
	// 请求的日期，"0" 表示默认（第一天）
	public String date;
	public List<TimeInfo> times;
	public List<OrderInfo> list;

	public static class TimeInfo implements Serializable {
		private static final long serialVersionUID = 868036354998852543L;
		// 当天零点（秒）
		public long date;
	}
}
