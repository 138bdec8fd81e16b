// Stand-in for the Aliyun OSS SDK's OSSException: an upload failure with its message.
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}
}
