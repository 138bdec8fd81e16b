/*
 * Response whose data holds a list of OrderInfo entries, with the inherited code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.OrderInfo;

import java.util.List;

public class OrderListResultInfo extends BaseResult {
	private static final long serialVersionUID = 7705516087527691271L;

	public List<OrderInfo>  data;
}
