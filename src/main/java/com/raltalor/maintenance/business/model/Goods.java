/*
 * A service item with name, image, price and its order line as OrderGoods.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 服务商品
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 2354119029303364265L;
	public String name;
	public String image;
	public double price;
	public OrderGoods ordergoods;
}
