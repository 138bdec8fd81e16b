/*
 * Shared base for the response types; code and msg start at the FAILURE response values, so a
 * result never filled in reads as a failure.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.Hand.InterFace;

import java.io.Serializable;

public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public int code = InterFace.ResponseCode.FAILURE.code;
	public String msg = InterFace.ResponseCode.FAILURE.msg;
	public String token;
	public String key;
	public String debug;
}
