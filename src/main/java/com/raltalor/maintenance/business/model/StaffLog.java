/*
 * One work-log entry: its text and its creation time.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 工作日志
 */
public class StaffLog implements Serializable {
	private static final long serialVersionUID = -4268073415814914672L;
	public String content;
	// 创建时间（秒）
	public long createTime;
}
