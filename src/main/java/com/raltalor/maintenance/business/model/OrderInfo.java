/*
 * An order as the server sends it: customer contact and address, map point both as PointInfo and
 * as text, fees and payment, promotion, service end time, goods, staff logs, customer review and
 * photo-check items. Promotion is a nested Serializable holding only the promotion name; every
 * nested type here is Serializable, so serializing an order reaches the whole graph.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = -120506030052668233L;
	public int id;
	public String sn;
	public int status;
	public String orderStatusStr;
	public String serviceTime;
	public String userName;
	public String mobile;
	public String address;
	public PointInfo mapPoint;
	// "lat,lng"
	public String mapPointStr;
	public String buyRemark;
	public String buyerCancelContent;
	public String goodsName;
	public double totalFee;
	public double payFee;
	// 0 未支付
	public int payStatus;
	public String payment;
	public Promotion promotion;
	// 服务结束时间（秒）
	public long StaffEndTime;
	public String barcode;
	public List<Goods> goods;
	public List<StaffLog> staffLog;
	public OrderRate orderRate;
	public List<OrderServiceExpandInfo> orderServiceExpand;

	public static class Promotion implements Serializable {
		private static final long serialVersionUID = 781770588752714941L;
		public String promotionName;
	}
}
