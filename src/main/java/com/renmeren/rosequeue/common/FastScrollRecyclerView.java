package com.renmeren.rosequeue.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosequeue.R;

/**
 * A vertical RecyclerView with a fast scroller along its right edge: a track, and a thumb that
 * shows where the list stands and can be dragged to scroll it. The colours, the top margin and
 * the auto hide come from the FastScrollRecyclerView attributes.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mThumbColor;
    private int mThumbInactiveColor;
    private int mScrollerWidth;
    private int mMinThumbHeight;
    private int mMarginTop;
    private boolean mAutoHide;
    private int mAutoHideDelay;

    private boolean mShowing;
    private boolean mDragging;
    private boolean mFlingScrollMove = true;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                mShowing = false;
                invalidate();
            }
        }
    };

    public FastScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mScrollerWidth = Math.round(6 * density);
        mMinThumbHeight = Math.round(48 * density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FastScrollRecyclerView, defStyleAttr, 0);
        try {
            mThumbColor = a.getColor(R.styleable.FastScrollRecyclerView_fastScrollThumbColor, 0xFFFFFFFF);
            mThumbInactiveColor = a.getColor(R.styleable.FastScrollRecyclerView_fastScrollThumbInactiveColor, 0x99FFFFFF);
            mTrackPaint.setColor(a.getColor(R.styleable.FastScrollRecyclerView_fastScrollTrackColor, 0x33FFFFFF));
            mMarginTop = a.getDimensionPixelSize(R.styleable.FastScrollRecyclerView_fastScrollMarginTop, 0);
            mAutoHide = a.getBoolean(R.styleable.FastScrollRecyclerView_fastScrollAutoHide, true);
            mAutoHideDelay = a.getInt(R.styleable.FastScrollRecyclerView_fastScrollAutoHideDelay, 1500);
        } finally {
            a.recycle();
        }
        mShowing = !mAutoHide;
    }

    /**
     * With false, a fling does not carry the list on after the finger leaves it; the list moves
     * only as far as it is dragged or focused.
     */
    public void setFlingScrollMove(boolean isMove) {
        mFlingScrollMove = isMove;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!mFlingScrollMove) return false;
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy != 0) show();
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (!mShowing || !canScroll()) return;

        float left = getWidth() - mScrollerWidth;
        mRect.set(left, mMarginTop, getWidth(), getHeight());
        c.drawRect(mRect, mTrackPaint);

        float top = thumbTop();
        mRect.set(left, top, getWidth(), top + thumbHeight());
        mThumbPaint.setColor(mDragging ? mThumbColor : mThumbInactiveColor);
        c.drawRoundRect(mRect, mScrollerWidth / 2f, mScrollerWidth / 2f, mThumbPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isOnTrack(e)) {
            startDrag(e);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isOnTrack(e)) {
                startDrag(e);
                return true;
            }
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollToThumbAt(e.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                show();
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent e) {
        mDragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        stopScroll();
        scrollToThumbAt(e.getY());
        show();
    }

    /**
     * Scrolls so that the thumb's middle sits under y.
     */
    private void scrollToThumbAt(float y) {
        float travel = getHeight() - mMarginTop - thumbHeight();
        if (travel <= 0) return;
        float fraction = Math.max(0f, Math.min(1f, (y - mMarginTop - thumbHeight() / 2f) / travel));
        int target = Math.round(fraction * scrollableRange());
        scrollBy(0, target - computeVerticalScrollOffset());
        invalidate();
    }

    private void show() {
        mShowing = true;
        removeCallbacks(mHideRunnable);
        if (mAutoHide && !mDragging) postDelayed(mHideRunnable, mAutoHideDelay);
        invalidate();
    }

    private boolean isOnTrack(MotionEvent e) {
        return canScroll() && e.getX() >= getWidth() - 3 * mScrollerWidth && e.getY() >= mMarginTop;
    }

    private boolean canScroll() {
        return scrollableRange() > 0;
    }

    private int scrollableRange() {
        return computeVerticalScrollRange() - computeVerticalScrollExtent();
    }

    private float thumbHeight() {
        float trackHeight = getHeight() - mMarginTop;
        float range = computeVerticalScrollRange();
        float proportional = range > 0 ? trackHeight * computeVerticalScrollExtent() / range : trackHeight;
        return Math.min(trackHeight, Math.max(mMinThumbHeight, proportional));
    }

    private float thumbTop() {
        int scrollable = scrollableRange();
        float fraction = scrollable > 0 ? (float) computeVerticalScrollOffset() / scrollable : 0f;
        return mMarginTop + fraction * (getHeight() - mMarginTop - thumbHeight());
    }
}
