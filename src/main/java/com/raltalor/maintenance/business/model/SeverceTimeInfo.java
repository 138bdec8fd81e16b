/*
 * A half-hour slot label with its picked flag, which TimeGridViewAdapter toggles on tap and draws
 * pink when set.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 半小时的服务时段格子（仅本地）
 */
public class SeverceTimeInfo implements Serializable {
	private static final long serialVersionUID = 819335222072650803L;
	public String hours;
	public boolean isChick;

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}
}
