/*
 * Runs the main screen. On the first start processLogic hands over to the guide. Otherwise it
 * starts a silent login when an account, password and logged-in flag are saved, and then runs a
 * version check. showTab keeps the three tab pages as fragments tagged with their class names and
 * switches between them by hiding and showing. myselfUid records which user the myself tab was
 * built for; refreshMySelf runs on resume and after the silent login and rebuilds that tab when
 * the current user differs.
 */
package com.beldetix.app.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beldetix.app.CLConstants;
import com.beldetix.app.R;
import com.beldetix.app.activity.base.CLBaseActivity;
import com.beldetix.app.activity.mainpage.HomePage;
import com.beldetix.app.activity.mainpage.MySelfPage;
import com.beldetix.app.activity.mainpage.TrainPage;
import com.beldetix.app.application.CLLApp;
import com.beldetix.app.engine.OtherEngine;
import com.beldetix.app.service.LoginService;
import com.util.PreferencesUtils;

/**
 * Launcher with the tabs home, train and myself. On the first start it opens the guide instead;
 * with a saved login it logs in again, and it checks for a new version without prompting.
 */
public class MainActivity extends CLBaseActivity {
	/**
	 * The class names double as fragment tags, so showTab finds a page by its name. Index 2 is the
	 * myself tab, which showTab and refreshMySelf both single out.
	 */
	private static final String[] PAGES = { HomePage.class.getName(), TrainPage.class.getName(),
			MySelfPage.class.getName() };
	private TextView[] tabs;
	/** uid the myself tab was built for; the tab is rebuilt when the current user changes. */
	private String myselfUid;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void findViewById() {
		// The order must match PAGES, because onClick and showTab pair tabs and pages by index.
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_train),
				(TextView) findViewById(R.id.tab_myself) };
	}

	@Override
	protected void setListener() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	protected void processLogic() {
		// firstIn defaults to true, so a fresh install, where it was never written, goes to the
		// guide.
		if (PreferencesUtils.getBoolean(this, "firstIn", true)) {
			// the guide's last page opens this screen again
			gotoSubActivity(GuideActivity.class, null);
			// Returning here skips the login and the version check; showTargetPage then sees
			// isFinishing and adds no tab.
			finish();
			return;
		}
		String phone = PreferencesUtils.getString(this, CLConstants.LOGIN_ACCOUNT_KEY);
		String password = PreferencesUtils.getString(this, CLConstants.LOGIN_PSD_KEY);
		// All three must hold; an empty account or password skips the login even when the flag is
		// set.
		if (PreferencesUtils.getBoolean(this, CLConstants.ALREADY_LOGIN, false) && !TextUtils.isEmpty(phone)
				&& !TextUtils.isEmpty(password)) {
			// the saved password is already the MD5 the server expects
			new LoginService(this, new LoginService.LoginSuccess() {
				@Override
				public void onLoginSuccess() {
					refreshMySelf();
				}

				@Override
				public void onLoginFail(String word) {
					// silent: the user stays logged out and logs in from a page when needed
				}
			}).LoginCLLService(phone, password);
		}
		// Runs on every start except the first, which returned above.
		OtherEngine.getInstance().checkAppVersion(this, false);
	}

	@Override
	protected void showTargetPage() {
		// After the first-start redirect the activity is finishing, so no tab page is added.
		if (!isFinishing()) {
			showTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs are matched by view identity; each tab corresponds to one index.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// login, registration or logout in another screen changes the user
		refreshMySelf();
	}

	/** Shows tab index; each tab page is created once and then only hidden and shown. */
	private void showTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < PAGES.length; i++) {
			// Looked up by tag, so pages restored after the activity is recreated are reused
			// instead of being added twice.
			Fragment page = fm.findFragmentByTag(PAGES[i]);
			if (i != index) {
				if (page != null) {
					ft.hide(page);
				}
			} else if (page == null) {
				// A page is added only the first time its tab is chosen. Starting on tab 0 and
				// tapping tab 1 hides HomePage and adds TrainPage; tapping tab 0 again only shows
				// HomePage.
				ft.add(R.id.main_container, Fragment.instantiate(this, PAGES[i]), PAGES[i]);
				if (i == 2) {
					// Recording the uid when the myself page is created gives refreshMySelf its
					// baseline.
					myselfUid = CLLApp.getInstance().getCurrentUser().getUid();
				}
			} else {
				ft.show(page);
			}
			tabs[i].setTextColor(i == index ? 0xFF2A8CE6 : 0xFF666666);
		}
		// One commit applies all the hides, the add and the show together, so two pages never
		// appear at once.
		ft.commit();
	}

	/** Rebuilds the myself tab's view when it shows a user other than the current one. */
	private void refreshMySelf() {
		Fragment page = getSupportFragmentManager().findFragmentByTag(PAGES[2]);
		String uid = CLLApp.getInstance().getCurrentUser().getUid();
		// Does nothing before the myself tab exists. getUid must not return null here, because
		// equals is called on it.
		if (page != null && !uid.equals(myselfUid)) {
			// Detaching and attaching in one transaction destroys and recreates the page's view,
			// so its onCreateView templates run again and read the new user.
			myselfUid = uid;
			// the login reply may come while another screen is in front
			getSupportFragmentManager().beginTransaction().detach(page).attach(page).commitAllowingStateLoss();
		}
	}
}
