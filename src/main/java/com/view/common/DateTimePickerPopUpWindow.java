/*
 * Builds its whole layout in code, a button bar above a row of wheels, and treats each wheel's
 * current item as the picked value. Each index maps to a value: the year index plus firstYear, the
 * month and day indexes plus one, and the hour and minute indexes as they are. The day wheel's
 * adapter is rebuilt whenever the year or month changes, so its item count matches that month.
 * show and showHourMin reset the wheels before displaying the popup.
 */
package com.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.view.wheel.AbstractWheelTextAdapter;
import com.view.wheel.OnWheelChangedListener;
import com.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A bottom popup with a title, "取消" and "确定", and wheels for year, month, day, hour and minute.
 * show() offers the date and time starting from now; showHourMin() only the hour and minute,
 * starting from the given time. "确定" closes it and hands the listener the date as "yyyy-MM-dd"
 * and the time as "HH:mm".
 */
public class DateTimePickerPopUpWindow extends PopupWindow {

	public interface onOkButtonClickListener {
		void onOkButtonClick(String date, String time);
	}

	/** Years offered, from the current one on. */
	private static final int YEARS = 10;

	private final Context context;
	private final onOkButtonClickListener listener;
	/**
	 * Read once in the constructor; setToday puts the year wheel back on index 0 rather than
	 * reading the clock's year again.
	 */
	private final int firstYear;
	private final WheelView year, month, day, hours, min;
	/**
	 * The container of the three date wheels, hidden as one unit by showHourMin.
	 */
	private final View dateWheels;

	public DateTimePickerPopUpWindow(Context context, String title, onOkButtonClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		firstYear = Calendar.getInstance().get(Calendar.YEAR);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xffeeeeee);
		TextView cancel = button("取消");
		TextView titleView = button(title);
		titleView.setTextColor(0xff333333);
		TextView ok = button("确定");
		bar.addView(cancel);
		// A width of 0 with weight 1 lets the title take the space between the two buttons.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1f));
		bar.addView(ok);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		LinearLayout dates = new LinearLayout(context);
		year = wheel(dates, 4);
		month = wheel(dates, 2);
		day = wheel(dates, 2);
		dateWheels = dates;
		// Weight 8 against 2 and 2 for hours and minutes; inside it, the year takes 4 of the 8 and
		// month and day take 2 each.
		wheels.addView(dates, new LinearLayout.LayoutParams(0, -2, 8f));
		hours = wheel(wheels, 2);
		min = wheel(wheels, 2);
		root.addView(wheels);

		// Offers the years firstYear through firstYear+9.
		year.setViewAdapter(new NumberAdapter(context, firstYear, YEARS));
		month.setViewAdapter(new NumberAdapter(context, 1, 12));
		// Counts of 24 and 60 give 00 to 23 and 00 to 59, so each index equals its value.
		hours.setViewAdapter(new NumberAdapter(context, 0, 24));
		min.setViewAdapter(new NumberAdapter(context, 0, 60));
		OnWheelChangedListener monthLength = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Only the year and the month change how many days a month has.
		year.addChangingListener(monthLength);
		month.addChangingListener(monthLength);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener runs.
				dismiss();
				// For example, items 2, 1 and 27 give year firstYear+2, month "02" and day "28",
				// and hour item 9 with minute item 5 gives "09:05".
				DateTimePickerPopUpWindow.this.listener.onOkButtonClick(
						String.format(Locale.US, "%04d-%02d-%02d", firstYear + year.getCurrentItem(), month.getCurrentItem() + 1, day.getCurrentItem() + 1),
						String.format(Locale.US, "%02d:%02d", hours.getCurrentItem(), min.getCurrentItem()));
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take the back key; together with outside-touchable and the
		// background drawable below, a tap outside or back dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background is what lets older platform versions dismiss the popup on an
		// outside touch; transparent keeps the look unchanged.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Shows date and time wheels set to now. */
	public void show(View parent, int gravity, int x, int y) {
		Calendar now = setToday();
		hours.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		min.setCurrentItem(now.get(Calendar.MINUTE));
		// Made visible again here because showHourMin may have hidden the date wheels earlier.
		dateWheels.setVisibility(View.VISIBLE);
		showAtLocation(parent, gravity, x, y);
	}

	/** Shows only the hour and minute wheels, set to the given time (the date is today). */
	public void showHourMin(View parent, int gravity, int hour, int minute) {
		// The date wheels still move to today, so the listener's date is today's date.
		setToday();
		// hour and minute are used as indexes directly, so they must lie in 0 to 23 and 0 to 59.
		hours.setCurrentItem(hour);
		min.setCurrentItem(minute);
		dateWheels.setVisibility(View.GONE);
		showAtLocation(parent, gravity, 0, 0);
	}

	private Calendar setToday() {
		Calendar now = Calendar.getInstance();
		// Index 0 is firstYear.
		year.setCurrentItem(0);
		// Calendar.MONTH counts from 0, the same as the wheel index.
		month.setCurrentItem(now.get(Calendar.MONTH));
		// The day adapter is rebuilt before the day is picked, so its count already matches the
		// current month when day.setCurrentItem runs.
		updateDays();
		day.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		return now;
	}

	private void updateDays() {
		Calendar month = Calendar.getInstance();
		// clear() drops the current time's fields, so only the year, the month and day 1 are set.
		// getActualMaximum then gives, for example, 29 for February of a leap year and 30 for
		// April.
		month.clear();
		month.set(firstYear + year.getCurrentItem(), this.month.getCurrentItem(), 1);
		day.setViewAdapter(new NumberAdapter(context, 1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private TextView button(String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(16);
		view.setTextColor(0xff4a90e2);
		view.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private WheelView wheel(LinearLayout row, float weight) {
		WheelView wheel = new WheelView(context);
		// A width of 0 lets the weight alone split the row.
		row.addView(wheel, new LinearLayout.LayoutParams(0, -2, weight));
		return wheel;
	}

	/** count numbers from first on, two digits at least. */
	private static class NumberAdapter extends AbstractWheelTextAdapter {
		private final int first, count;

		NumberAdapter(Context context, int first, int count) {
			super(context, TEXT_VIEW_ITEM_RESOURCE, 0);
			this.first = first;
			this.count = count;
			setTextSize(18);
		}

		@Override
		public CharSequence getItemText(int index) {
			// "%02d" pads to at least two digits, so first 0 with index 5 gives "05", while
			// four-digit years print whole.
			return String.format(Locale.US, "%02d", first + index);
		}

		@Override
		public int getItemsCount() {
			return count;
		}
	}
}
