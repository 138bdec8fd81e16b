/*
 * Body for changing availability: every listed hour slot gets the one status given.
 */
package com.raltalor.maintenance.business.model.request;

import java.io.Serializable;
import java.util.List;

public class ScheduleEditRequestInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// 修改的时间段
	public List<Integer> hours;
	
	// 忙闲状态
	public int status;
}
