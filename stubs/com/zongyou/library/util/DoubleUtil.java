// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.util;

import java.math.BigDecimal;

/** Exact decimal arithmetic on doubles, via BigDecimal of their String values. */
public class DoubleUtil {
	public static double add(double a, double b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public static double mul(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}
}
