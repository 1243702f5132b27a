/*
 * Wraps Toast and AlertDialog building. The two-button dialog and the input dialog share
 * buildDialog, which creates the dialog, forces its buttons into existence and then swaps in the
 * caller's listeners.
 */
package com.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Toasts and dialogs. showCustomDialog, showLoadDataDialog and showSimpleDialog show themselves;
 * showSimpleCustomDialog and showInputDialog only build, the caller shows them. Buttons given a
 * View.OnClickListener do not dismiss the dialog; the listener does.
 */
public class PromptManager {

	public static void showCustomToast(Context context, String msg) {
		// A null message shows an empty toast.
		Toast.makeText(context, StringUtils.nullStrToEmpty(msg), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Behaves exactly like showCustomToast.
	 */
	public static void showToastTest(Context context, String msg) {
		Toast.makeText(context, StringUtils.nullStrToEmpty(msg), Toast.LENGTH_SHORT).show();
	}

	public static Dialog showLoadDataDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Shown at once; the caller keeps the returned dialog so it can dismiss it when loading
		// ends.
		dialog.show();
		return dialog;
	}

	/**
	 * Two buttons, left to right: firstBtnText with firstListener, secondBtnText with
	 * secondListener.
	 */
	public static AlertDialog showCustomDialog(Context context, String title, String msg,
			String firstBtnText, String secondBtnText, View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		AlertDialog dialog = buildDialog(context, title, msg, null, firstBtnText, secondBtnText,
				firstListener, secondListener);
		dialog.show();
		return dialog;
	}

	public static AlertDialog showSimpleCustomDialog(Context context, String title, String msg,
			String btnText, View.OnClickListener listener) {
		// With firstBtnText null, only the negative button gets text, so the single button is the
		// negative one and carries listener.
		return buildDialog(context, title, msg, null, null, btnText, null, listener);
	}

	public static void showSimpleDialog(Context context, String title, String msg, String btnText) {
		// A null listener leaves the builder's default click handling, which closes the dialog on
		// tap.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btnText, null).show();
	}

	/**
	 * Like showCustomDialog with an EditText under the message; the caller fills and reads the
	 * EditText and shows the dialog.
	 */
	public static Pair<AlertDialog, EditText> showInputDialog(Context context, String title,
			String msg, String firstBtnText, String secondBtnText,
			View.OnClickListener firstListener, View.OnClickListener secondListener) {
		EditText editText = new EditText(context);
		// A single line keeps Enter from adding new lines to the input.
		editText.setSingleLine(true);
		AlertDialog dialog = buildDialog(context, title, msg, editText, firstBtnText,
				secondBtnText, firstListener, secondListener);
		return new Pair<AlertDialog, EditText>(dialog, editText);
	}

	private static AlertDialog buildDialog(Context context, String title, String msg, View content,
			String firstBtnText, String secondBtnText, View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg).setView(content);
		// this theme lays the positive button out first, so the first button is the positive one
		if (firstBtnText != null) {
			// Null listeners are placeholders here; the real ones are set on the buttons once the
			// dialog is built.
			builder.setPositiveButton(firstBtnText, null);
		}
		builder.setNegativeButton(secondBtnText, null);
		AlertDialog dialog = builder.create();
		// create() builds the buttons now, so their listeners can be bound before show().
		dialog.create();
		if (firstBtnText != null) {
			// Setting a View.OnClickListener on the Button replaces the dialog's own click
			// handling, which is why these buttons no longer dismiss the dialog by themselves.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(firstListener);
		}
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(secondListener);
		return dialog;
	}
}
