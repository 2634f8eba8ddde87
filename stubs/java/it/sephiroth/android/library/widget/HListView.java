// Stand-in for the horizontal-list library's HListView (the library is not served here).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays every item of its adapter out side by side in one row; a drag scrolls the row, a tap on
 * an item calls the OnItemClickListener.
 */
public class HListView extends AdapterView<ListAdapter> {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private int mPendingSelection = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	private final GestureDetector mTapDetector;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX() - mRow.getLeft();
				for (int i = 0; i < mRow.getChildCount(); i++) {
					View child = mRow.getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** Setting an adapter (again) rebuilds the row and scrolls back to its start. */
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
		scrollTo(0, 0);
	}

	/** Item views are asked for again, each with the view it had as convertView. */
	private void fillRow() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// This stub builds a view for every item at once, while the library's HListView creates
		// only the visible ones and recycles the rest.
		for (int i = 0; i < count; i++) {
			View old = mRow.getChildAt(i);
			View view = mAdapter.getView(i, old, mRow);
			if (view != old) {
				if (old != null) {
					mRow.removeViewAt(i);
				}
				mRow.addView(view, i);
			}
		}
		if (mRow.getChildCount() > count) {
			mRow.removeViews(count, mRow.getChildCount() - count);
		}
		updateEmptyStatus();
	}

	public int getFirstVisiblePosition() {
		int left = getScrollX() - mRow.getLeft();
		for (int i = 0; i < mRow.getChildCount(); i++) {
			if (mRow.getChildAt(i).getRight() > left) {
				return i;
			}
		}
		return 0;
	}

	/** -1 until the row has been laid out. */
	public int getLastVisiblePosition() {
		int right = getScrollX() - mRow.getLeft() + getWidth();
		for (int i = mRow.getChildCount() - 1; i >= 0; i--) {
			if (mRow.getChildAt(i).getLeft() < right) {
				return i;
			}
		}
		return -1;
	}

	/** Scrolls so that the item at position is the first one; waits for the layout if one is due. */
	public void setSelection(int position) {
		mPendingSelection = position;
		if (!isLayoutRequested()) {
			applySelection();
		}
	}

	private void applySelection() {
		View child = mRow.getChildAt(mPendingSelection);
		if (child != null) {
			scrollTo(mRow.getLeft() + child.getLeft(), 0);
		}
		mPendingSelection = -1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingSelection >= 0) {
			applySelection();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
