/*
 * A single flag telling whether new messages are waiting.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 是否有新消息
 */
public class MessageStatusInfo implements Serializable {
	private static final long serialVersionUID = -3616236585563967487L;
	public boolean hasNewMessage;
}
