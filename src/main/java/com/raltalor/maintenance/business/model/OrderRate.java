package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 订单评价
 */
public class OrderRate implements Serializable {
	/**
	 * result holds an EVALUATE_STATE code. getType turns a null or unknown result into an empty
	 * label.
	 */
	private static final long serialVersionUID = -215372182968343742L;
	// 评价 id
	public int id;
	public int orderId;
	// 评价人
	public UserInfo user;
	// 评价结果，见 InterFace.EVALUATE_STATE 的 code
	public String result;
	// 星级 0-5
	public int score;
	public String content;
	// 评价时间（秒）
	public long createTime;
	// 服务人员回复
	public String reply;
	// 回复时间（秒）
	public long replyTime;
	// 商家回复
	public String sellerReply;
}
