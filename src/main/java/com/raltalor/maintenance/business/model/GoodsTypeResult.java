/*
 * Extends BaseResult with data, the list of GoodsType categories.
 */
package com.raltalor.maintenance.business.model;

import com.raltalor.maintenance.business.model.result.BaseResult;
import java.util.List;

/**
 * order.goodslists 返回
 */
public class GoodsTypeResult extends BaseResult {
	private static final long serialVersionUID = 2808178753686897280L;
	public List<GoodsType> data;
}
