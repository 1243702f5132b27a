/*
 * Holds application-wide state: the static instance set in onCreate, the current user, and a
 * per-user database opened on first use. onCreate also sets up the image loader once, with memory
 * and disk caching as the default. encryptionRequestparam signs request parameters before they are
 * sent.
 */
package com.beldetix.app.application;

import android.app.Application;

import com.beldetix.app.bean.UserBean;
import com.lidroid.xutils.DbUtils;
import com.net.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.Coder;

import java.util.Map;
import java.util.TreeMap;

public class CLLApp extends Application {
	/**
	 * Null until onCreate has run, so getInstance returns null before that.
	 */
	private static CLLApp instance;
	/** Logged in user; a user with an empty uid while logged out. */
	private UserBean currentUser = loggedOutUser();
	/**
	 * Opened lazily by getCLLDb and replaced by updataDbUtil.
	 */
	private DbUtils db;

	public static CLLApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Must run before any image is displayed through ImageLoader.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}

	/** Never null: logged out is a user whose uid is "". */
	public UserBean getCurrentUser() {
		return currentUser;
	}

	/** null logs the user out. */
	public void setCurrentUser(UserBean user) {
		currentUser = user == null ? loggedOutUser() : user;
	}

	private static UserBean loggedOutUser() {
		UserBean user = new UserBean();
		user.setUid("");
		return user;
	}

	/** Database of the user named by the LOGIN_UID preference. */
	public DbUtils getCLLDb() {
		if (db == null) {
			// Only the first call opens the database. Later calls return the same object until
			// updataDbUtil replaces it.
			db = DBManager.getDb(this);
		}
		return db;
	}

	/** Reopens the database after LOGIN_UID changed. */
	public void updataDbUtil() {
		db = DBManager.getDb(this);
	}

	/**
	 * Signs a request: adds g=api and sig. sig is Coder.encryptMD5 (32 lowercase hex digits) of the
	 * UTF-8 bytes of "k1=v1&k2=v2&..." built from every parameter before sig is added (g included),
	 * sorted by key (String order), values as given (not URL-encoded). Example: query=login,
	 * data={"mobile":"1"} gives MD5 of "data={"mobile":"1"}&g=api&query=login". The parameters
	 * themselves are sent unchanged. (The two multipart uploads skip this and send sig=0.)
	 */
	public static RequestParams encryptionRequestparam(RequestParams params) {
		// Added first so that g is part of the signed text.
		params.put("g", "api");
		StringBuilder text = new StringBuilder();
		// The TreeMap copy sorts keys in String order without changing params. sig is not present
		// yet, so it does not sign itself.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params.getUrlParams()).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		// If hashing fails, the stack trace is printed and params is returned without sig.
		try {
			params.put("sig", Coder.encryptMD5(text.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
