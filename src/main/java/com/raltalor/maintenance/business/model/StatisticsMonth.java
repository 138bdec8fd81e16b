/*
 * One month's totals: the number of orders and the income they brought.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 按月统计
 */
public class StatisticsMonth implements Serializable {
	private static final long serialVersionUID = -3374424998635918755L;
	// yyyyMM
	public String month;
	// 订单数
	public int num;
	// 收入
	public double total;
}
