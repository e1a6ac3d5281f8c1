/*
 * Progress dialog that shows either a count with a seek bar or a spinner alone; misShowProgress
 * picks which one, once, during init.
 */
package com.renmeren.rosequeue.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renmeren.rosequeue.R;
import com.renmeren.rosequeue.common.BaseDialog;

public class CountCheckDialog extends BaseDialog {
	private boolean misShowProgress = true;

	private TextView mTvCnt;
	private ProgressBar mPbLoading;
	private SeekBar mSbProgress;

	private int mMax = 0;
	private int mCnt = 0;
	/**
	 * Items per setCntAdd call; the shown count is mCnt times this, and it stays 0 unless the
	 * three-argument constructor sets it.
	 */
	private int mCallCnt = 0;
	
	public CountCheckDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * This constructor and the one-argument one call init, which sets the layout.
	 */
	public CountCheckDialog(Context context, boolean isShowProgress) {
		super(context);
		misShowProgress = isShowProgress;
		init(context);
	}

	/**
	 * Leaves misShowProgress true, so this form always shows the count and the bar.
	 */
	public CountCheckDialog(Context context, int max, int callCnt) {
		super(context, R.style.CustomDialogTheme);
		mMax = max;
		mCallCnt = callCnt;
		init(context);
	}
	
	private void init(Context pContext)
	{
		setContentView(R.layout.dialog_count_check);
		
		mTvCnt = (TextView)findViewById(R.id.tv_cnt);
		mPbLoading = (ProgressBar)findViewById(R.id.pb_loading);

		mSbProgress = (SeekBar)findViewById(R.id.sb_progress);
		// progress bar is display-only; swallow touches
		mSbProgress.setOnTouchListener((view,event)->{
			return true;
		});

		if(misShowProgress){
			mPbLoading.setVisibility(View.GONE);
			mTvCnt.setVisibility(View.VISIBLE);
			mSbProgress.setVisibility(View.VISIBLE);
		} else {
			mPbLoading.setVisibility(View.VISIBLE);
			mTvCnt.setVisibility(View.GONE);
			mSbProgress.setVisibility(View.GONE);
		}

		update();
	}

	public void setCntAdd(){
		mCnt++;
		update();
	}

	private void update(){
		// Example: max 100 and callCnt 20; after three setCntAdd calls cnt is 60, the text reads
		// 60/100 and the secondary progress is 40.
		final int cnt = mCnt * mCallCnt;
		mTvCnt.setText(cnt + "/" + mMax);
		mSbProgress.setMax(mMax);
		mSbProgress.setSecondaryProgress(mMax - cnt);
	}
	
	public void setData(String s)
	{
	}

	/**
	 * Only stores the value; the text and bar take it on the next update, which setCntAdd runs.
	 */
	public void setMax(int max){
		mMax = max;
	}
	
}
