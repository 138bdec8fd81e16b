/*
 * Response wrapping one ScheduleListInfo as its data, next to code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.ScheduleListInfo;

public class ScheduleListResultInfo extends BaseResult {
	private static final long serialVersionUID = 1L;
	public ScheduleListInfo data;
}
