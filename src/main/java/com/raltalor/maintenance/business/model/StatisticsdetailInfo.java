/*
 * A completed order's id, its goods and when its service ended; OrderScheduleInfo extends it
 * unchanged.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * statistics.detail 的一行：一个已完成订单
 */
public class StatisticsdetailInfo implements Serializable {
	private static final long serialVersionUID = 1914998685121272627L;
	// 订单 id
	public int id;
	public Goods goods;
	// 服务结束时间（秒）
	public long serviceEndTime;
}
