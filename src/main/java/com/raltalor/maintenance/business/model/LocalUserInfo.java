/*
 * Signed-in account plus staff profile; LoginActivity skips the sign-in form when a stored one is
 * found.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 登录用户：账号与服务人员资料（user.login / user.reg 返回的 data）
 */
public class LocalUserInfo implements Serializable {
	private static final long serialVersionUID = -1404971542458320046L;
	public UserInfo user;
	public StaffInfo staff;
}
