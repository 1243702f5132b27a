/*
 * Stand-in for the wheel library's WheelView: shows the current item in the middle of five rows.
 * Dragging scrolls it one item per row height travelled, tapping a row above or below the middle
 * selects that row, and every change of the current item tells the changing listeners.
 */
package com.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private final int touchSlop;
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	/** The visible rows, laid out off screen and drawn by onDraw. */
	private LinearLayout itemsLayout;
	private int itemHeight;
	private float lastY, downY;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(0xff4a90e2);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		rebuild();
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item (clamped to the adapter's range) and tells the listeners of a change. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private void rebuild() {
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = adapter == null ? null : adapter.getItem(i, null, itemsLayout);
			if (item == null) {
				item = new View(getContext());
			}
			itemsLayout.addView(item, new LinearLayout.LayoutParams(-1, itemHeight > 0 ? itemHeight : -2));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (itemHeight == 0 && itemsLayout != null) {
			View middle = itemsLayout.getChildAt(VISIBLE_ITEMS / 2);
			middle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			itemHeight = middle.getMeasuredHeight();
			for (int i = 0; i < itemsLayout.getChildCount(); i++) {
				itemsLayout.getChildAt(i).getLayoutParams().height = itemHeight;
			}
		}
		int rowHeight = itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(width, resolveSize(rowHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemsLayout == null || itemHeight == 0) {
			return;
		}
		int top = (getHeight() - itemHeight * VISIBLE_ITEMS) / 2;
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
		itemsLayout.layout(0, 0, getWidth(), itemHeight * VISIBLE_ITEMS);
		canvas.save();
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();
		int middleTop = top + itemHeight * (VISIBLE_ITEMS / 2);
		canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
		canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || itemHeight == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = y;
			moved = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			// Dragging up by a row height brings the next item to the middle.
			int rows = (int) ((lastY - y) / itemHeight);
			if (rows != 0) {
				lastY -= rows * itemHeight;
				setCurrentItem(currentItem + rows);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				int row = (int) Math.floor((y - (getHeight() - itemHeight * VISIBLE_ITEMS) / 2f) / itemHeight);
				setCurrentItem(currentItem + row - VISIBLE_ITEMS / 2);
			}
			break;
		}
		return true;
	}
}
