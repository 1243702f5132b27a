package com.beldetix.app.bean;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Pairs a description with a Fragment. Changing serialVersionUID makes previously serialized
 * instances unreadable. A Fragment is not serializable, so only the description is serialized.
 */
public class ParcelPage implements Serializable {
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 4L;
	public String describe;
	public transient Fragment fragment;

	public ParcelPage(String describe, Fragment fragment) {
		this.describe = describe;
		this.fragment = fragment;
	}
	
	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
