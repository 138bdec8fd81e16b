/*
 * Tests the reply and work log screens opened from order details, and the schedule remark screen.
 * The write helper taps a details button, checks which screen it opens and what id it passes,
 * types the text and commits. For non-blank text it waits for that screen to finish and hands the
 * result back to the details screen. The tests then check the details view, the toasts for blank
 * text, and the remark stored in the order's staff log.
 */
package com.raltalor.maintenance.business;

import static com.raltalor.maintenance.business.OrderDetailsTest.openDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltalor.maintenance.business.ui.OrderDetailsActivity;
import com.raltalor.maintenance.business.ui.ReplyAddActivity;
import com.raltalor.maintenance.business.ui.WorkLogAddActivity;
import com.raltalor.maintenance.business.ui.WriteScheduleActivity;

import org.junit.Test;

public class ReplyAndLogTest extends AppTestBase {

	/** Taps the details' button, writes the text on the screen it opens and hands its result back. */
	private Activity write(OrderDetailsActivity details, int button, Class<? extends Activity> screen, String content) {
		click(details.findViewById(button));
		Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The opened screen receives the order's id under "data".
		assertEquals(details.getIntent().getIntExtra("orderId", 0), intent.getIntExtra("data", 0));
		Activity input = start(screen, intent);
		((EditText) input.findViewById(R.id.text_input_content)).setText(content);
		click(input.findViewById(R.id.text_input_commit));
		// Blank text keeps the input screen open, so its result is only handed back when something
		// was typed.
		if (!content.trim().isEmpty()) {
			waitFor(input::isFinishing);
			// The result is passed to the details screen by hand with the input screen's own code
			// and intent.
			shadowOf(details).receiveResult(intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		}
		return input;
	}

	@Test
	public void replyAndWorkLogFromTheDetailsReachTheServiceAndShow() {
		signIn();
		OrderDetailsActivity details = openDetails(2002);
		assertEquals(View.GONE, details.findViewById(R.id.ll_my_reply).getVisibility());
		write(details, R.id.btn_reply, ReplyAddActivity.class, " 谢谢您的好评 ");
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_my_reply).getVisibility());
		// The reply is shown without the spaces that surrounded the typed text.
		assertEquals("谢谢您的好评", text(details, R.id.tv_my_reply));
		assertEquals(View.GONE, details.findViewById(R.id.btn_reply).getVisibility());

		write(details, R.id.btn_write_log, WorkLogAddActivity.class, "更换电容后试机正常");
		ListView logs = (ListView) details.findViewById(R.id.lv_list);
		assertEquals(2, logs.getCount());
		// The new log entry is the second row of the log list.
		assertEquals("更换电容后试机正常", text(logs.getAdapter().getView(1, null, logs), R.id.tv_content));
	}

	@Test
	public void emptyTextIsRefusedAndTheScheduleRemarkGoesToTheLog() {
		signIn();
		OrderDetailsActivity details = openDetails(1008);
		// Both screens must refuse "  " with their hint toast, send no request and stay open.
		for (Class<? extends Activity> screen : new Class[] { ReplyAddActivity.class, WorkLogAddActivity.class }) {
			Activity input = write(details, screen == ReplyAddActivity.class ? R.id.btn_reply : R.id.btn_write_log, screen, "  ");
			assertEquals(0, pendingRequests());
			assertEquals(input.getString(screen == ReplyAddActivity.class ? R.string.add_reply_content_hint
					: R.string.add_log_content_hint), lastToast());
			assertFalse(input.isFinishing());
		}

		// This screen takes the order id as a String under "id". An empty remark shows the
		// remark_option toast, and the typed remark is stored as entry 1 of order 1008's staffLog.
		WriteScheduleActivity remark = start(WriteScheduleActivity.class, new Intent().putExtra("id", "1008"));
		click(remark.findViewById(R.id.remark_commit));
		assertEquals(remark.getString(R.string.remark_option), lastToast());
		((EditText) remark.findViewById(R.id.remark_content)).setText("客户要求下午再来");
		click(remark.findViewById(R.id.remark_commit));
		waitFor(remark::isFinishing);
		assertEquals("提交成功", lastToast());
		synchronized (server.store) {
			assertEquals("客户要求下午再来", server.store.order(1008).getAsJsonArray("staffLog").get(1)
					.getAsJsonObject().get("content").getAsString());
		}
	}
}
