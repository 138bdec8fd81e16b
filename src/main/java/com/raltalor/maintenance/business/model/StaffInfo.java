/*
 * The staff member's profile: id, name, mobile, avatar, brief, province and review counts in
 * StaffExtend; Province is a nested Serializable carrying only the province name.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 服务人员资料
 */
public class StaffInfo implements Serializable {
	private static final long serialVersionUID = -2899823604914887961L;
	public int id;
	public String name;
	public String mobile;
	public String avatar;
	public String brief;
	// 所在省份，推送按省份名打标签
	public Province province;
	public StaffExtend extend;

	public static class Province implements Serializable {
		private static final long serialVersionUID = 1215415698008984927L;
		public String name;
	}
}
