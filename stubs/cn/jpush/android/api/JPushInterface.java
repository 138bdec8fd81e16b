// Stand-in for JPush's JPushInterface (no JPush is served): only the two constants this app reads.
package cn.jpush.android.api;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
