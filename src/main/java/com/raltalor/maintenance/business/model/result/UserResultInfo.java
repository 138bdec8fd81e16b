/*
 * Response wrapping one LocalUserInfo as its data, next to code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.LocalUserInfo;

public class UserResultInfo  extends BaseResult{
	private static final long serialVersionUID = 7705516087527691271L;
	public LocalUserInfo data;
}
