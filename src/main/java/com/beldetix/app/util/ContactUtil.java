/*
 * Queries the phone rows of the contacts provider for name and number. It skips rows with no
 * number and strips spaces and hyphens, so a contact with two numbers yields two entries.
 */
package com.beldetix.app.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.beldetix.app.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device address book: one User (name, number) per phone number.
 */
public class ContactUtil {

	public static List<User> loadContacts(Context context) {
		List<User> users = new ArrayList<User>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty list, never null.
		if (cursor == null) {
			return users;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				User user = new User();
				user.setUserName(cursor.getString(0));
				// Numbers are stored as typed, e.g. "138 0013-8000"; the server matches digits.
				user.setPhoneNumber(number.replaceAll("[\\s-]", ""));
				users.add(user);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return users;
	}
}
