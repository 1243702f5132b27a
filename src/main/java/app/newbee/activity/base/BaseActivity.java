/*
 * Gives every screen the same lifecycle skeleton. onCreate registers the screen on the EventBus
 * before the template steps run, so replies to requests started in processLogic find the screen
 * already registered. onDestroy closes the loading dialog and unregisters. The navigation helpers
 * build intents, and the page forms put the page's class name under SubActivity.PAGE_KEY, where
 * the host's showTargetPage reads it. The loading dialog is created on first use and reused for
 * the rest of the screen's life.
 */
package app.newbee.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetix.app.R;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * Base of every screen. onCreate registers the activity on the EventBus and then runs the
 * templates in order: loadViewLayout, findViewById, setListener, processLogic, showTargetPage.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Created lazily by showLoadingDialog and kept until the activity is destroyed, so repeated
	 * loads reuse one window.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check stops a second register call from reaching EventBus, which does not accept the
		// same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The order matters: the layout must exist before views are looked up, views before
		// listeners are set, and showTargetPage runs last so the page container exists when a page
		// is added.
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
		showTargetPage();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super keeps the dialog's window from outliving the activity it belongs
		// to.
		dismissLoadingDialog();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/** Sets the content view. */
	protected abstract void loadViewLayout();

	/** Looks up the views of the content view. */
	protected abstract void findViewById();

	/**
	 * Attaches listeners; runs after findViewById, so the views looked up there are available.
	 */
	protected abstract void setListener();

	/** Reads the intent and loads data. */
	protected abstract void processLogic();

	/** Shows the page the intent names (page hosts only). */
	protected abstract void showTargetPage();

	/**
	 * Redeclared abstract so every screen must dispatch its own clicks.
	 */
	public abstract void onClick(View v);

	/** Events this screen does not handle are ignored. */
	public void onEventMainThread(EventMessage event) {
	}

	/** Starts cls; extras become the intent's top-level extras. */
	public void gotoSubActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	/**
	 * Starts the page host cls showing the page fragmentClassName (may be null: no page); extras
	 * become the page's arguments.
	 */
	public void gotoSubActivity(Class<?> cls, String fragmentClassName, Bundle extras) {
		startActivity(buildIntent(cls, fragmentClassName, extras));
	}

	/**
	 * As the 3-argument form; finishSelf also closes this screen. An existing instance of cls is
	 * brought to the front instead of stacking a second one.
	 */
	public void gotoSubActivity(Class<?> cls, String fragmentClassName, Bundle extras, boolean finishSelf) {
		Intent intent = buildIntent(cls, fragmentClassName, extras);
		// CLEAR_TOP closes the screens above an existing cls in the task, and SINGLE_TOP hands
		// that instance the intent instead of creating it again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		if (finishSelf) {
			// Finishing comes after startActivity, so the next screen is already requested when
			// this one leaves.
			finish();
		}
	}

	private Intent buildIntent(Class<?> cls, String fragmentClassName, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			// Extras are copied first, so the page key written after them replaces any extra of
			// the same name.
			intent.putExtras(extras);
		}
		if (fragmentClassName != null) {
			intent.putExtra(SubActivity.PAGE_KEY, fragmentClassName);
		}
		return intent;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows the modal loading dialog with msg; a second call only replaces the message. */
	public void showLoadingDialog(String msg) {
		if (loadingDialog == null) {
			// Theme_Panel gives a bare window with no title or frame around the loading layout.
			loadingDialog = new Dialog(this, android.R.style.Theme_Panel);
			loadingDialog.setContentView(R.layout.loading_dialog);
			// Not cancelable: only dismissLoadingDialog closes it, which pages call when their
			// request's event arrives.
			loadingDialog.setCancelable(false);
		}
		((TextView) loadingDialog.findViewById(R.id.loading_text)).setText(msg);
		if (!loadingDialog.isShowing()) {
			// Showing only when hidden lets a repeated call update the text without opening a
			// second window.
			loadingDialog.show();
		}
	}

	/** Hides the loading dialog if it is shown. */
	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** Hides the soft keyboard of v's window. */
	public void colseSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// v must be attached to a window for its token to be valid. Flag 0 hides the keyboard
		// however it was opened.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
