/*
 * Wraps the rows of order.schedule, each an OrderScheduleInfo.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * order.schedule 返回的 data
 */
public class OrderScheduleList implements Serializable {
	private static final long serialVersionUID = 3499110169337375352L;
	public List<OrderScheduleInfo> list;
}
