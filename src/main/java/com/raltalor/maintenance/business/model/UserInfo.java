/*
 * An account holding just its mobile number.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 用户账号（也是评价人 OrderRate.user）
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = -43639944452139560L;
	public String mobile;
}
