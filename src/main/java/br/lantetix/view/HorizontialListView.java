package br.lantetix.view;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontal row of adapter items (the colour palette). Every item is a child, in adapter order;
 * mNextX is how far the row is scrolled to the left.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	/**
	 * Scroll offset in pixels; the first item starts at x = -mNextX.
	 */
	public int mNextX = 0;

	private ListAdapter mAdapter;
	private boolean mDataChanged = true;
	private boolean mArrastando = false;
	private GestureDetector mGesture;

	private View mAnterior;
	private View mProximo;

	private final DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	private final GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			mArrastando = true;
			// distanceX is positive when the finger moves left, which scrolls the row on to the
			// right; setPosicao clamps the result.
			setPosicao(mNextX + Math.round(distanceX));
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect area = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(area);
				if (area.contains((int) e.getX(), (int) e.getY())) {
					// The child index is the adapter position, since every item is a child in
					// adapter order.
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, mOnGesture);
		// A tap held for long still counts as a tap on the item.
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mDataChanged = true;
		mNextX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so the item at the given position starts at the left edge, as far as possible.
	 */
	@Override
	public void setSelection(int position) {
		int x = 0;
		// Sums the widths of the items before position; e.g. widths 50 and 60 with position 2 give
		// 110. A position past the end lands at the end once clamped.
		for (int i = 0; i < position && i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		setPosicao(x);
	}

	/**
	 * Scrolls to x, kept between 0 and the end of the row.
	 */
	public void setPosicao(int x) {
		mNextX = limitar(x);
		requestLayout();
	}

	/**
	 * Remembers the arrows; from then on the previous one shows only when scrolled away from the
	 * start, and the next one only when not yet at the end.
	 */
	public void insertPrevNext(Activity activity, int prevId, int nextId) {
		mAnterior = activity.findViewById(prevId);
		mProximo = activity.findViewById(nextId);
		atualizarSetas();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mDataChanged) {
			// Every item is rebuilt from the adapter with no recycling; getView always gets null
			// as convertView.
			removeAllViewsInLayout();
			if (mAdapter != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					View child = mAdapter.getView(i, null, this);
					ViewGroup.LayoutParams params = child.getLayoutParams();
					// Items without params take their own width and fill the row's height.
					if (params == null) {
						params = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
					}
					addViewInLayout(child, i, params, true);
				}
			}
			mDataChanged = false;
		}

		int altura = getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			// Width is left free and height is exactly the row's; maximo and the layout below rely
			// on these measured widths.
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(altura, MeasureSpec.EXACTLY));
		}

		// Clamped again, since the data or the view's width may have changed since the last
		// scroll.
		mNextX = limitar(mNextX);

		int x = -mNextX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int largura = child.getMeasuredWidth();
			child.layout(x, 0, x + largura, child.getMeasuredHeight());
			x += largura;
		}

		atualizarSetas();
	}

	/**
	 * The detector sees every event first; the children still get them, so the item's own
	 * onClick fires along with the item click.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each new touch starts as a tap until onScroll marks it as a drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mArrastando = false;
		}
		boolean tratado = mGesture.onTouchEvent(ev);
		// The event counts as handled if either the children or the detector took it.
		return super.dispatchTouchEvent(ev) || tratado;
	}

	/**
	 * Once the row is being dragged, the pressed item gets a cancel instead of a click.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mArrastando;
	}

	private int maximo() {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// How far the items reach past the visible width; e.g. four items of 100 in 250 px give
		// 150. It is 0 when all fit.
		return Math.max(0, total - getWidth());
	}

	private int limitar(int x) {
		return Math.max(0, Math.min(x, maximo()));
	}

	private void atualizarSetas() {
		if (mAnterior != null) {
			mAnterior.setVisibility(mNextX > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (mProximo != null) {
			// Uses >= so a row that fits entirely, where maximo is 0, hides the next arrow.
			mProximo.setVisibility(mNextX >= maximo() ? View.INVISIBLE : View.VISIBLE);
		}
	}

}
