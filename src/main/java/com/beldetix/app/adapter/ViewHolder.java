/*
 * Caches a row's child views by id in a SparseArray stored as the row's tag.
 */
package com.beldetix.app.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a child of a list row once and keeps it in the row's tag, so a recycled row does not
 * search its views again.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag belongs to this cache, so a row whose tag was set to anything else fails this
		// cast.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		// An id that is not found stays null in the cache and is searched again on every call.
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
