/*
 * Extends BaseResult with data, the list of completed-order rows from statistics.detail.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.StatisticsdetailInfo;
import java.util.List;

/**
 * statistics.detail 返回
 */
public class StatisticsdetailResultInfo extends BaseResult {
	private static final long serialVersionUID = -1841414505530638768L;
	public List<StatisticsdetailInfo> data;
}
