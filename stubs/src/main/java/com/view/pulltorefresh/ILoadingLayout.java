/*
 * Stand-in for the pull-to-refresh library's ILoadingLayout: the label shown under the pull
 * indicator's text.
 */
package com.view.pulltorefresh;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
