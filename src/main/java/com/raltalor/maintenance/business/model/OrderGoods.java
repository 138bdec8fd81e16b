/*
 * An order's charge line: item id, name, price, quantity num, category typeId and order id;
 * ClassListAdapter sums num.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 订单中的服务项目（收费项目）
 */
public class OrderGoods implements Serializable {
	private static final long serialVersionUID = -4487598176858259213L;
	// 项目 id
	public int id;
	public String name;
	public double price;
	public int num;
	public int typeId;
	public int orederId;
}
