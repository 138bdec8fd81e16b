/*
 * Extends BaseResult rather than being a plain request, so it carries the response code and
 * message plus a list of leave time entries.
 */
package com.raltalor.maintenance.business.model.request;

import com.raltalor.maintenance.business.model.LeaveTimeInfo;
import com.raltalor.maintenance.business.model.result.BaseResult;

import java.util.List;

public class LeaveTimeRequest extends BaseResult {

	private static final long serialVersionUID = -7559904887550209463L;

	public List<LeaveTimeInfo> data;

}
