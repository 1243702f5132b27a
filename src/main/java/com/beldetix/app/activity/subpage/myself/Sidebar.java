/*
 * Draws a column of 27 equal-height cells, A to Z and then "#", and maps the height of a finger to
 * one of those cells. onDraw and onTouchEvent divide the view height the same way, so a drawn
 * letter and the cell that selects it always line up. Scrolling happens only after setListView has
 * been called and only when the list's adapter implements SectionIndexer. Otherwise touches are
 * still consumed but do nothing.
 */
package com.beldetix.app.activity.subpage.myself;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A-Z strip beside the contact list. Touching a letter scrolls the list to the first contact
 * of that letter; the list's adapter is read at touch time as a SectionIndexer.
 */
public class Sidebar extends View {

	/**
	 * The array order is the cell order from top to bottom. The adapter's sections must be these
	 * same strings for a letter to match.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar(Context context) {
		super(context);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a height of 540 gives 20-pixel cells. Each letter is centred horizontally with
		// its baseline 0.2 of a cell above the cell's bottom, so "A" sits at y 16.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Capping the size by both cell height and view width keeps letters inside a narrow strip
		// as well as a short one.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example with 20-pixel cells: y 45 gives index 2, which is "C". A y just above the
			// view, such as -10, truncates toward zero and still selects "A". A y at or below the
			// bottom gives 27 or more and is ignored.
			int index = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
			if (index >= 0 && index < LETTERS.length) {
				scrollToLetter(LETTERS[index]);
			}
			// Returning true for the down event is what lets this view receive the later move
			// events of the same gesture.
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void scrollToLetter(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		// The first matching section wins. A letter without a matching section leaves the list
		// where it is.
		for (int i = 0; i < sections.length; i++) {
			if (letter.equals(sections[i])) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
