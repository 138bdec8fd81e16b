/*
 * Response whose data holds a list of Announce entries.
 */
package com.raltalor.maintenance.business.model.result;

import java.util.List;

public class AnnouncementListResult extends BaseResult {
	public List<Announce> data;
}
