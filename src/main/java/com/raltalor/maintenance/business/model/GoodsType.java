/*
 * A category of order goods; ClassListAdapter shows its name and sums its goods' num as the picked
 * count.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务项目分类
 */
public class GoodsType implements Serializable {
	private static final long serialVersionUID = -2362613813117038963L;
	public int id;
	public String name;
	public List<OrderGoods> goods;
	// 该分类最近的搜索词，仅本地
	public String search;
}
