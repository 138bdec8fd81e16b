/*
 * Holds the app's fixed codes: ResponseCode pairs a numeric result with its message, and
 * EVALUATE_STATE pairs a review's string code with its label.
 */
package com.raltalor.maintenance.business.Hand;

/**
 * 接口常量：返回码与评价类型
 */
public class InterFace {

	public enum ResponseCode {
		SUCCESS(0, "成功"),
		FAILURE(-1, "网络请求失败，请稍后重试");

		public final int code;
		public final String msg;

		ResponseCode(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}

	public enum EVALUATE_STATE {
		UP("1", "好评"),
		MIDDLE("2", "中评"),
		DOWN("3", "差评");

		public final String code;
		public final String label;

		EVALUATE_STATE(String code, String label) {
			this.code = code;
			this.label = label;
		}

		/**
		 * 评价类型的文字，未知的 code 为 ""
		 */
		public static String getType(String code) {
			// A linear scan over the three states; an unknown code, or null, falls through to the
			// empty string, e.g. "2" gives MIDDLE's label.
			for (EVALUATE_STATE state : values()) {
				if (state.code.equals(code)) {
					return state.label;
				}
			}
			return "";
		}
	}
}
