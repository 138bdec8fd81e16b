/*
 * Response wrapping one OrderScheduleList as its data, with the inherited code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.OrderScheduleList;

public class OrderHistoryListResultInfo extends BaseResult {
	private static final long serialVersionUID = 7705516087527691271L;
	public OrderScheduleList data;
}
