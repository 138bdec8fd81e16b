/*
 * Response whose data holds a list of OrderDayScheduleInfo entries, alongside the code and message
 * inherited from BaseResult.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.OrderDayScheduleInfo;

import java.util.List;

public class OrderScheduleListResult extends BaseResult {

	private static final long serialVersionUID = 7923621186673226241L;

	public List<OrderDayScheduleInfo> data;
}
