/*
 * Tests the message list reached from the main screen's third tab: paging, newest-first order with
 * China-time dates, opening a message (which marks it read), and deleting checked messages. It
 * first sorts a copy of the stub store's messages by descending sendTime to know which rows must
 * come first. It then moves the newest one to a fixed time so its shown date is known.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.MessageInfoActivity;
import com.raltalor.maintenance.business.ui.MessgaeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** MessageFragment: nothing in the app hosts it; the "more" tab opens MessgaeActivity. */
public class MessagesTest extends ChinaTimeTestBase {

	@Test
	public void listPagesOpensAndDeletes() {
		signIn();
		List<JsonObject> byTime = new ArrayList<>(server.store.messages);
		// Negating sendTime turns the ascending comparator into a newest-first order.
		byTime.sort(Comparator.comparingLong((JsonObject m) -> -m.get("sendTime").getAsLong()));
		JsonObject latest = byTime.get(0);
		// Moving the newest message later still keeps it first, and it makes the row and the
		// detail screen show "2030-01-01 07:05".
		latest.addProperty("sendTime", china("2030-01-01T07:05"));
		MainActivity main = start(MainActivity.class, null);
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2));
		click(main.findViewById(R.id.layout_message));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MessgaeActivity.class.getName(), intent.getComponent().getClassName());
		MessgaeActivity messages = start(MessgaeActivity.class, intent);
		ListView list = messages.findViewById(R.id.message_lv);
		// The first page holds 20 rows; childCount > 1 makes sure rows are laid out before
		// getChildAt is used.
		waitFor(() -> list.getCount() == 20 && list.getChildCount() > 1);
		assertEquals(latest.get("title").getAsString(), text(list.getChildAt(0), R.id.message_title));
		assertEquals("2030-01-01 07:05", text(list.getChildAt(0), R.id.message_time));

		// a message opens with its date and text and is marked read
		list.performItemClick(list.getChildAt(0), 0, 0);
		MessageInfoActivity info = start(MessageInfoActivity.class, shadowOf(messages).getNextStartedActivity());
		assertEquals(latest.get("title").getAsString(), text(info, R.id.tv_title));
		assertEquals("2030-01-01 07:05", text(info, R.id.tv_date));
		// The detail text is the content prefixed with two U+3000 ideographic spaces.
		assertEquals("\u3000\u3000" + latest.get("content").getAsString(), text(info, R.id.tv_content));
		waitFor(() -> latest.get("isRead").getAsInt() == 1);

		// none checked: the prompt, nothing sent
		click(messages.findViewById(R.id.title_right));
		assertEquals("请先选择要删除的消息", lastToast());
		// Selecting the last row of the first page loads the next page; 25 rows in all means the
		// store holds 25 messages, so 23 remain after two deletions.
		list.setSelection(19);
		waitFor(() -> list.getCount() == 25);

		// Back at the top, the first two rows are the two newest messages, byTime 0 and 1, which
		// are the ones checked for deletion.
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 1);
		click(list.getChildAt(0).findViewById(R.id.message_check));
		click(list.getChildAt(1).findViewById(R.id.message_check));
		click(messages.findViewById(R.id.title_right));
		waitForToast("删除成功");
		assertEquals(23, server.store.messages.size());
		assertFalse(server.store.messages.contains(latest) || server.store.messages.contains(byTime.get(1)));
		// the list is reloaded from its first page
		waitFor(() -> list.getCount() == 20 && list.getChildCount() > 0);
		// After the reload, the top row is the third newest message.
		assertEquals(byTime.get(2).get("title").getAsString(), text(list.getChildAt(0), R.id.message_title));
	}
}
