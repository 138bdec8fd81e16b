/*
 * Declares no fields beyond its serialVersionUID.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * ScheduleListResultInfo 的 data；应用中没有代码读取它的字段
 */
public class ScheduleListInfo implements Serializable {
	private static final long serialVersionUID = 1248405672336381744L;
}
