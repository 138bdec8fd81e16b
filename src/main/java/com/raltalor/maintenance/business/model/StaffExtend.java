/*
 * Counts of the staff member's reviews: the total, then the good, neutral and bad ones.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 服务人员评价统计
 */
public class StaffExtend implements Serializable {
	private static final long serialVersionUID = -2665306476634796920L;
	public int commentTotalCount;
	public int commentGoodCount;
	public int commentNeutralCount;
	public int commentBadCount;
}
