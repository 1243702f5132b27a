/*
 * Stand-in for the wheel library's OnWheelChangedListener: told after the wheel's current item
 * changed (getCurrentItem already returns newValue).
 */
package com.view.wheel;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
