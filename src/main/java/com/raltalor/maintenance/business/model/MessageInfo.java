/*
 * One message; MessageAdapter shows its title and formatted sendTime and keeps the row's check box
 * state in isChick.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageInfo implements Serializable {
	private static final long serialVersionUID = 46860320582501819L;
	public int id;
	public String title;
	public String content;
	// 发送时间（秒）
	public long sendTime;
	// 已读：1 是，0 否
	public int isRead;
	// 列表中是否勾选（删除用），仅本地
	public boolean isChick;
}
