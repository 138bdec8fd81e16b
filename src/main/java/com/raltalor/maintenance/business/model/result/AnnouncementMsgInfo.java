/*
 * Holds a single integer flag, isMsg; AnnouncementMsgResult carries it as its data.
 */
package com.raltalor.maintenance.business.model.result;

import java.io.Serializable;

public class AnnouncementMsgInfo implements Serializable {
	public int isMsg;
}
