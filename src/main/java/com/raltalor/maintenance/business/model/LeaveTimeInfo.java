/*
 * One leave period by id; LeaveTimeActivity lists its begin and end times.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 请假时间
 */
public class LeaveTimeInfo implements Serializable {
	private static final long serialVersionUID = -2459370288256590549L;
	public int id;
	// 开始、结束时间（秒）
	public long beginTime;
	public long endTime;
}
