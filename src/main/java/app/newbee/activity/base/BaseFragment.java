/*
 * Gives every page the same skeleton as BaseActivity. The page is registered on the EventBus from
 * onCreate to onDestroy, and its view is built by four template steps in onCreateView. A page that
 * opened another page receives that page's result through onFragmentResult, called on the fragment
 * stored in resultTarget.
 */
package app.newbee.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beldetix.app.application.CLLApp;
import de.greenrobot.event.EventBus;
import com.event.EventMessage;

/**
 * Base of every page. onCreate registers the page on the EventBus; onCreateView runs the
 * templates in order: loadViewLayout, findViewById, setListener, processLogic.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** The page that opened this one (changeSubFragment's from); it receives this page's result. */
	Fragment resultTarget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate rather than with the view means a hidden page, or one whose view
		// was torn down, still receives events.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The template steps run each time the view is recreated, for example after a detach and
		// attach, so processLogic loads its data again then.
		View view = loadViewLayout(inflater, container);
		findViewById(view);
		setListener();
		processLogic();
		return view;
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

	protected abstract void findViewById(View view);

	protected abstract void setListener();

	protected abstract void processLogic();

	public abstract void onClick(View v);

	/** Events this page does not handle are ignored. */
	public void onEventMainThread(EventMessage event) {
	}

	/** Receives the result of a page this page opened; nothing to do by default. */
	public void onFragmentResult(Fragment source, Bundle data) {
	}

	/** The page that opened this one, or null for the first page of a host. */
	protected Fragment getResultTarget() {
		return resultTarget;
	}

	/**
	 * Static and built on the application context, so it works even while the page is detached
	 * from an activity.
	 */
	public static void showToast(String msg) {
		Toast.makeText(CLLApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}
}
