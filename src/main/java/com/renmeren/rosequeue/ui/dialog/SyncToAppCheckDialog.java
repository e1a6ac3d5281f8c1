/*
 * Asks which way to sync between the rose side and a streaming app, showing each side's count in
 * both direction rows. mAppType picks the app name used in the message and labels, from one of
 * three play types. The two rows act as a radio pair through mType and checkType, and apply passes
 * mType to the onFinishListener before dismissing. Cancel and the close icon dismiss without
 * calling the listener.
 */
package com.renmeren.rosequeue.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosequeue.R;
import com.renmeren.rosequeue.common.BaseDialog;

public class SyncToAppCheckDialog extends BaseDialog implements View.OnClickListener {
    public enum TYPE{
        ROSE_TO_APP,
        APP_TO_ROSE
    };
    private Context mContext;
    /**
     * Direction preselected when the dialog opens, and the one apply sends if the user taps
     * neither row.
     */
    private TYPE mType = TYPE.APP_TO_ROSE;
    private String mAppType;

    private RelativeLayout mRlRoseToApp;
    private RelativeLayout mRlAppToRose;
    private TextView mTvRoseToApp;
    private TextView mTvAppToRose;
    private TextView mTvContent;

    private int mRoseCnt;
    private int mAppCnt;

    private onFinishListener mListener;

    /**
     * Does not call init, so this constructor sets no layout, texts or click handlers.
     */
    public SyncToAppCheckDialog(Context context) {
        super(context);
    }

    public SyncToAppCheckDialog(Context context, String appType, int roseCnt, int appCnt) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mAppType = appType;
        mRoseCnt = roseCnt;
        mAppCnt = appCnt;
        init(context);
    }

    private void init(Context pContext){
        setContentView(R.layout.dialog_sync_to_check);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.sync_title);
        mRlRoseToApp = (RelativeLayout)findViewById(R.id.rl_rose_to_app);
        mRlAppToRose = (RelativeLayout)findViewById(R.id.rl_app_to_rose);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mTvRoseToApp = (TextView)findViewById(R.id.tv_rose_to_app);
        mTvAppToRose = (TextView)findViewById(R.id.tv_app_to_rose);

        // mAppType is matched against the play type's enum name, so it must be non-null since
        // equals is called on it. A type that matches none of the three branches leaves the
        // message and row labels as the layout defines them.
        if(mAppType.equals(ControlConst.PLAY_TYPE.TIDAL.toString())){
            mTvContent.setText(String.format(mContext.getString(R.string.sync_check_comment), mContext.getString(R.string.app_tidal)));
            // Example: roseCnt 12 and appCnt 30 give the rose string, then (12) ->, then the app
            // name, then (30) for this row, and the reverse order for the other row.
            mTvRoseToApp.setText(mContext.getString(R.string.rose) + "(" + mRoseCnt + ") -> " +mContext.getString(R.string.app_tidal) + "(" + mAppCnt + ")");
            mTvAppToRose.setText(mContext.getString(R.string.app_tidal) + "(" + mAppCnt + ") -> " + mContext.getString(R.string.rose) + "(" + mRoseCnt + ")");
        } else if(mAppType.equals(ControlConst.PLAY_TYPE.QOBUZ.toString())){
            mTvContent.setText(String.format(mContext.getString(R.string.sync_check_comment), mContext.getString(R.string.app_qobuz)));
            mTvRoseToApp.setText(mContext.getString(R.string.rose) + "(" + mRoseCnt + ") -> " +mContext.getString(R.string.app_qobuz) + "(" + mAppCnt + ")");
            mTvAppToRose.setText(mContext.getString(R.string.app_qobuz) + "(" + mAppCnt + ") -> " + mContext.getString(R.string.rose) + "(" + mRoseCnt + ")");
        } else if(mAppType.equals(ControlConst.PLAY_TYPE.BUGS.toString())){
            mTvContent.setText(String.format(mContext.getString(R.string.sync_check_comment), mContext.getString(R.string.app_bugs)));
            mTvRoseToApp.setText(mContext.getString(R.string.rose) + "(" + mRoseCnt + ") -> " +mContext.getString(R.string.app_bugs) + "(" + mAppCnt + ")");
            mTvAppToRose.setText(mContext.getString(R.string.app_bugs) + "(" + mAppCnt + ") -> " + mContext.getString(R.string.rose) + "(" + mRoseCnt + ")");
        }

        // Marks the default row before the listeners are attached, so the dialog opens with the
        // preselected direction already shown.
        checkType();

        mRlRoseToApp.setOnClickListener(this);
        mRlAppToRose.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_cancel_btn)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_apply_btn)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.iv_popup_close)).setOnClickListener(this);
    }

    private void checkType(){
        // Exactly one of the two rows is selected at any time, since mType holds one of two
        // values.
        mRlRoseToApp.setSelected(mType == TYPE.ROSE_TO_APP);
        mRlAppToRose.setSelected(mType == TYPE.APP_TO_ROSE);
    }

    @Override
    public void onClick(View pView) {
        int id = pView.getId();
        if (id == R.id.rl_rose_to_app) {
            // Tapping a row selects its direction; tapping the selected row again keeps it.
            mType = TYPE.ROSE_TO_APP;

            checkType();

        } else if (id == R.id.rl_app_to_rose) {
            mType = TYPE.APP_TO_ROSE;

            checkType();

        } else if (id == R.id.tv_cancel_btn || id == R.id.iv_popup_close) {
            dismiss();
        } else if (id == R.id.tv_apply_btn) {
            if(mListener != null){
                // The listener is optional; without it, apply just dismisses.
                mListener.onFinish(mType);
            }
            dismiss();
        }
    }

    public void setListener(onFinishListener pListener){
        mListener = pListener;
    }

    public interface onFinishListener{
        void onFinish(TYPE pType);
    }
}
