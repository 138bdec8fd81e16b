/*
 * Response wrapping a single OrderInfo as its data, next to code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.OrderInfo;

public class OrderInfoResult extends BaseResult {
	private static final long serialVersionUID = -960737838835130831L;

	public OrderInfo data;
}
