/*
 * Drives the invite-contacts flow end to end under Robolectric. A faked address book is served to
 * the app through the content resolver. The home tile is tapped first while logged out and again
 * after a saved login. The contacts page that opens is then checked for grouping, search, sidebar
 * jumps and SMS invites. The helpers feed the cursor, read list rows back as text and push search
 * input through the main looper.
 */
package com.beldetix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beldetix.app.activity.MainActivity;
import com.beldetix.app.activity.subpage.myself.MobileContactsPage;
import com.beldetix.app.activity.subpage.register_login.LoginFragment;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.bean.MobileContactBean;
import com.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.newbee.activity.base.SubActivity;

/** Invite contacts: the address book matched by the server, grouped by pinyin initial, searched and invited. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {

	/** The phone's address book: name and number as typed. */
	private static void addressBook(Object[]... rows) {
		// Registering the cursor for Phone.CONTENT_URI makes any query the page makes on that URI
		// return exactly these rows, so it must run before the page loads.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		cursor.setResults(rows);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
	}

	/** The text of every row, as the list shows it. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, its texts joined by spaces and
			// closed by '|'; for example W, 王芳 and 已注册 on three lines give "W 王芳 已注册|".
			sb.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim()).append('|');
		}
		return sb.toString();
	}

	private static void search(EditText box, String key) {
		box.setText(key);
		// Idling the main looper runs whatever the text change posted, so the list is filtered
		// before the caller reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void inviteContactsFromHome() throws Exception {
		// The numbers mix spaces, dashes and plain digits; 王芳's spaced number is still expected to
		// show as registered, and 8号快递 starts with a digit so it lands in the # group.
		addressBook(new Object[] { "王芳", "138 0000 0002" }, new Object[] { "李雷", "139-0000-0003" },
				new Object[] { "刘洋", "13900000004" }, new Object[] { "孙俪", "13900000005" },
				new Object[] { "安娜", "13900000006" }, new Object[] { "陈静", "13900000007" },
				new Object[] { "赵敏", "13900000008" }, new Object[] { "黄磊", "13900000009" },
				new Object[] { "Tom", "13900000010" }, new Object[] { "8号快递", "13900000011" });
		// logged out, the tile opens the login page
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.invation_view).performClick();
		assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra(SubActivity.PAGE_KEY));
		// These saved values make the next MainActivity log in on its own; the first one stays
		// logged out.
		PreferencesUtils.putBoolean(main, CLConstants.ALREADY_LOGIN, true);
		PreferencesUtils.putString(main, CLConstants.LOGIN_ACCOUNT_KEY, "13800000001");
		PreferencesUtils.putString(main, CLConstants.LOGIN_PSD_KEY, "e10adc3949ba59abbe56e057f20f883e");
		final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Login finishes asynchronously, so the tile is only tapped once the current user has uid
		// 1.
		waitFor(() -> "1".equals(CLLApp.getInstance().getCurrentUser().getUid()));
		again.findViewById(R.id.invation_view).performClick();
		Intent open = shadowOf(again).getNextStartedActivity();
		assertEquals(MobileContactsPage.class.getName(), open.getStringExtra(SubActivity.PAGE_KEY));
		final SubActivity page = Robolectric.buildActivity(SubActivity.class, open).setup().get();
		final ListView list = (ListView) page.findViewById(R.id.mobile_contacts_list);
		// Rows arrive after the server answers, so the check waits for all ten contacts.
		waitFor(() -> list.getAdapter().getCount() == 10);
		// sorted by pinyin initial, a header on each group's first row; registered ones are marked
		assertTrue(rows(list), rows(list).matches("# 8号快递 邀请\\|A 安娜 邀请\\|C 陈静 邀请\\|H 黄磊 邀请\\|"
				+ "L (刘洋|李雷) 邀请\\|(刘洋|李雷) 邀请\\|S 孙俪 邀请\\|T Tom 邀请\\|W 王芳 已注册\\|Z 赵敏 邀请\\|"));
		// search by name and by pinyin; no match keeps the list; an empty box shows all again
		EditText box = (EditText) page.findViewById(R.id.search_et);
		search(box, "王");
		assertEquals("W 王芳 已注册|", rows(list));
		// "lei" matches both 黄磊 and 李雷 by pinyin, and each keeps its group header.
		search(box, "lei");
		assertEquals("H 黄磊 邀请|L 李雷 邀请|", rows(list));
		// A key with no match shows a toast and leaves the previous result in place rather than
		// emptying the list.
		search(box, "qq");
		assertEquals("没有搜索到到联系人", ShadowToast.getTextOfLatestToast());
		assertEquals("H 黄磊 邀请|L 李雷 邀请|", rows(list));
		search(box, "");
		assertEquals(10, list.getAdapter().getCount());
		// the sidebar's L jumps to the L group
		View sidebar = page.findViewById(R.id.sidebar);
		// The sidebar is taken as 27 equal slots, and the middle of slot 11 (A counted as 0) is L.
		// The groups before L (#, A, C and H) hold one row each, so L starts at position 4.
		float y = sidebar.getHeight() * (11 + 0.5f) / 27;
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, list.getFirstVisiblePosition());
		// "邀请" on an unregistered contact and the title button send the user's invite code by SMS
		list.getChildAt(0).findViewById(R.id.invation_tv).performClick();
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + ((MobileContactBean) list.getItemAtPosition(4)).getMobile(), sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("我的邀请码是C1001"));
		// a registered contact's row, recycled from an unregistered one, invites nobody
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 5,
				sidebar.getHeight() * 25.5f / 27, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Children cover only the visible rows, so position 8, 王芳, is found by subtracting the
		// first visible position.
		View registered = list.getChildAt(8 - list.getFirstVisiblePosition());
		assertEquals("W\n王芳\n已注册\n", texts(registered));
		registered.findViewById(R.id.invation_tv).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		// the first group's letter, # here, jumps back to the top
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 5,
				sidebar.getHeight() * 26.5f / 27, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, list.getFirstVisiblePosition());
		page.findViewById(R.id.title_right_tv).performClick();
		sms = shadowOf(page).getNextStartedActivity();
		// The title button addresses nobody, so the data is the bare smsto: scheme.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("我的邀请码是C1001"));
	}
}
