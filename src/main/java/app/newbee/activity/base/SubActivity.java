/*
 * Hosts a stack of pages in one container. showTargetPage adds the first page from the intent
 * without a back-stack entry. Each changeSubFragment call adds a page on top, with an entry.
 * Because the first page has no entry, an empty back stack means only the first page is left, and
 * BaseSubFragment uses that to choose between popping and finishing. The page that opens another
 * is stored on the new page so the result can flow back to it.
 */
package app.newbee.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.beldetix.app.R;

/**
 * Page host. The intent extra PAGE_KEY names the first page (a Fragment class); the other extras
 * are its arguments. Further pages are stacked with changeSubFragment and removed with the
 * pages' popBackStack methods.
 */
public class SubActivity extends BaseActivity {
	/** Intent extra holding the class name of the page to show. */
	public static final String PAGE_KEY = "sub_page_class_name";
	/** Container of the pages. */
	public int fragment_content_id = R.id.sub_page_container;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sub_activity_layout);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the page named by PAGE_KEY, with the other extras (never null) as its arguments. No
	 * page named: nothing is shown. A page restored with the activity is not added again.
	 */
	@Override
	protected void showTargetPage() {
		Bundle extras = getIntent().getExtras();
		String name = extras == null ? null : extras.getString(PAGE_KEY);
		FragmentManager fm = getSupportFragmentManager();
		// When the activity is recreated, the FragmentManager restores the old page into the
		// container. After a rotation, for example, findFragmentById returns the restored page and
		// nothing is added a second time.
		if (name == null || fm.findFragmentById(fragment_content_id) != null) {
			return;
		}
		// A copy, so the intent's extras stay intact; removing the key leaves only the page's own
		// arguments.
		Bundle args = new Bundle(extras);
		args.remove(PAGE_KEY);
		Fragment page = Fragment.instantiate(this, name, args);
		// No back-stack entry here, so back never pops the first page; closing it finishes the
		// host.
		fm.beginTransaction().add(fragment_content_id, page).commit();
	}

	/**
	 * Opens page fragmentClassName on top of the current page of containerId. The current page is
	 * hidden, not removed, so it keeps its views and EventBus registration; from receives the
	 * result the new page hands back with popBackStack(Bundle, boolean).
	 */
	public void changeSubFragment(Fragment from, int containerId, String fragmentClassName, Bundle args) {
		FragmentManager fm = getSupportFragmentManager();
		// An empty Bundle replaces null so the new page's getArguments never returns null.
		Fragment page = Fragment.instantiate(this, fragmentClassName, args == null ? new Bundle() : args);
		// A page that is not a BaseFragment gets no result target and never receives
		// onFragmentResult.
		if (page instanceof BaseFragment) {
			((BaseFragment) page).resultTarget = from;
		}
		FragmentTransaction ft = fm.beginTransaction();
		Fragment current = fm.findFragmentById(containerId);
		if (current != null) {
			ft.hide(current);
		}
		ft.add(containerId, page);
		// Named by class. Popping this entry reverses both the add and the hide, so the previous
		// page appears again.
		ft.addToBackStack(fragmentClassName);
		ft.commit();
	}

	/** Same as the 4-argument form; pages are shown without animation here, so flag changes nothing. */
	public void changeSubFragment(Fragment from, int containerId, String fragmentClassName, Bundle args, boolean flag) {
		changeSubFragment(from, containerId, fragmentClassName, args);
	}
}
