package com.renmeren.rosequeue.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical RecyclerView whose fling can be switched off (setFlingScrollMove), as its callers
 * do.
 */
public class FastScrollRecyclerView extends RecyclerView {
    private boolean mFlingScrollMove = true;

    public FastScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
}
