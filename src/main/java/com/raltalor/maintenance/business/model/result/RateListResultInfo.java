/*
 * Response whose data holds a list of OrderRate entries, with the inherited code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.OrderRate;

import java.util.List;

public class RateListResultInfo extends BaseResult {
	private static final long serialVersionUID = 7923621186673226241L;

	public List<OrderRate>  data;
}
