package com.raltalor.maintenance.business.util;

/**
 * Input checks used by the sign-in and password screens.
 */
public class CheckUtils {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNO(String mobile) {
		// The whole string must match; null is false.
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
