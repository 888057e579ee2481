/*
 * Animates one page turn over two caller-supplied bitmaps. onDraw always paints the next page, and
 * while a drag or the Scroller runs it also paints the current page shifted by mTouchX minus
 * mCornerX, with a shadow strip at its moving edge. doTouchEvent records the finger's x. On
 * release or cancel it starts the Scroller from there toward the side the turn heads to, and
 * computeScroll feeds the Scroller's x back into mTouchX until it finishes. setBitmaps must come
 * before the first draw, and calcCornerXY before a drag, since the corner sets the direction, the
 * page offset and the shadow's side.
 */
package com.velvirix.ssss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Page-turn view. A turn starts from the page corner nearest the touch: the current page slides
 * off with the finger, a shadow along its edge, and uncovers the next page; on release a Scroller
 * finishes the turn. With no turn running it shows the page turned to last.
 */
public class Pager extends View {
	/**
	 * Shadow strip width in px and the release animation length in ms handed to startScroll.
	 */
	private static final int SHADOW_WIDTH = 24, TURN_DURATION = 400;

	private final int mWidth, mHeight;
	private final Scroller mScroller;
	private final GradientDrawable mShadowRight = new GradientDrawable(
			GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x66000000, 0 });
	private final GradientDrawable mShadowLeft = new GradientDrawable(
			GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x66000000, 0 });
	/**
	 * Drawn by onDraw without a null check and never recycled here, so setBitmaps must run before
	 * the view is first drawn.
	 */
	private Bitmap mCurPageBitmap, mNextPageBitmap;
	/**
	 * Always 0 (left corner) or mWidth (right corner), set only by calcCornerXY.
	 */
	private int mCornerX = 0;
	/**
	 * X of the current page's moving edge: the finger while dragging, the Scroller's position
	 * during the release animation.
	 */
	private float mTouchX = 0;
	private boolean mDragging = false;

	public Pager(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	public void setBitmaps(Bitmap current, Bitmap next) {
		mCurPageBitmap = current;
		mNextPageBitmap = next;
	}

	/** Picks the corner the turn starts from: the left one for a touch on the left half. */
	public void calcCornerXY(float x, float y) {
		// With width 480, x 200 gives corner 0 and x 240 gives corner 480, since the test is
		// strictly less than 240.
		mCornerX = x < mWidth / 2f ? 0 : mWidth;
	}

	/** True when the turn starts from the left corner, i.e. it goes back. */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			mDragging = true;
			mTouchX = event.getX();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragging = false;
			// Both ends put the current page fully off screen. From the left corner the page is
			// drawn at mTouchX, so it leaves to the right at mWidth. From the right corner it is
			// drawn at mTouchX minus mWidth, so it leaves to the left at 0. With width 480 and
			// release at 300 from the right corner, this scrolls from 300 by -300 over 400 ms.
			int nEndX = DragToRight() ? mWidth : 0;
			mScroller.startScroll((int) mTouchX, 0, nEndX - (int) mTouchX, 0, TURN_DURATION);
		}
		invalidate();
		// Returns true for every action, including ones it does not handle.
		return true;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset stays true until the animation ends. postInvalidate makes the next
		// draw call computeScroll again, which is what steps the turn frame by frame.
		if (mScroller.computeScrollOffset()) {
			mTouchX = mScroller.getCurrX();
			postInvalidate();
		}
	}

	/** Ends a running turn at once at its end. */
	public void abortAnimation() {
		mDragging = false;
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		// With no drag and a finished Scroller the current page is not painted, so only the next
		// page shows.
		if (!mDragging && mScroller.isFinished())
			return;
		// The current page's edge on the turning corner's side follows the finger.
		canvas.drawBitmap(mCurPageBitmap, mTouchX - mCornerX, 0, null);
		GradientDrawable shadow = DragToRight() ? mShadowLeft : mShadowRight;
		// The strip always lies on the uncovered next page, darkest against the current page's
		// edge. From the left corner it spans mTouchX-24 to mTouchX; from the right corner it
		// spans mTouchX to mTouchX+24.
		int nLeft = DragToRight() ? (int) mTouchX - SHADOW_WIDTH : (int) mTouchX;
		shadow.setBounds(nLeft, 0, nLeft + SHADOW_WIDTH, mHeight);
		shadow.draw(canvas);
	}
}
