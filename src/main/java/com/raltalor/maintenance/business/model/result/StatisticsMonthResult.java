/*
 * Response whose data holds a list of StatisticsMonth entries, alongside the code and message
 * inherited from BaseResult.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.StatisticsMonth;

import java.util.List;

public class StatisticsMonthResult extends BaseResult {

	private static final long serialVersionUID = -8383618247219254165L;

	public List<StatisticsMonth> data;
}
