/*
 * Response wrapping one AnnouncementMsgInfo flag as its data.
 */
package com.raltalor.maintenance.business.model.result;

public class AnnouncementMsgResult extends BaseResult {
	public AnnouncementMsgInfo data;

}
