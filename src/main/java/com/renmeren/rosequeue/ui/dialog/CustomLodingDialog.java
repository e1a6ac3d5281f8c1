/*
 * Loading dialog whose views are built in onCreate, so they exist only once the dialog is first
 * shown. The Type given at construction picks the title and message and decides whether the close
 * button is shown. The close button runs the cancel listener, if one is set, and then dismisses.
 */
package com.renmeren.rosequeue.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeren.rosequeue.R;
import com.renmeren.rosequeue.common.BaseDialog;

public class CustomLodingDialog extends BaseDialog implements View.OnClickListener {
    public enum Type{
        PLAYLIST_SYNC
    }
	private TextView mTvTitle;
    private TextView mTvContent;
    private Type mType;
    private Context mContext;
    private onCancelListener mListener;

    public CustomLodingDialog(Context context, Type type) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mType = type;

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loding);

		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mTvContent = (TextView)findViewById(R.id.tv_dialog_content);
        ImageView btnClose = (ImageView)findViewById(R.id.iv_popup_close);
        btnClose.setOnClickListener(this);
        // Runs after the views are found, since initType writes to mTvTitle and mTvContent.
        initType();
	}

    private void initType(){
        switch(mType) {
            // This type hides the close button, so the cancel path in onClick can't be reached
            // from that button.
            case PLAYLIST_SYNC:
                ((ImageView)findViewById(R.id.iv_popup_close)).setVisibility(View.GONE);
                mTvTitle.setText(R.string.sync_title);
                mTvContent.setText(R.string.sync_ing);
                break;
            default:
                break;
        }
    }

    public void setMainText(String pText){
        // Before onCreate has run, mTvContent is null and the text is dropped rather than kept.
        if(mTvContent != null) {
            mTvContent.setText(pText);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_popup_close){
            if(mListener != null){
                mListener.onCancel();
            }
            dismiss();
        }
    }

    public void setListener(onCancelListener pListener){
        mListener = pListener;
    }

    public interface onCancelListener{
        void onCancel();
    }
}
