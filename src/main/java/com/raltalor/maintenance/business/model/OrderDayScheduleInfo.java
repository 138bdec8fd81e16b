/*
 * Groups the orders falling on one day under that day's key.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 某天的订单
 */
public class OrderDayScheduleInfo implements Serializable {
	private static final long serialVersionUID = -4189657540685818925L;
	// yyyyMMdd
	public String day;
	public List<OrderInfo> list;
}
