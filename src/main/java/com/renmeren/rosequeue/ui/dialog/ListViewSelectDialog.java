/*
 * Single-choice list dialog: the constructor turns a string array into SelectPopupItem rows, shows
 * them in a RecyclerView and marks the row at the given focus index. The inner adapter is a
 * non-static class, so a row tap writes the dialog's own mfoucs and redraws every row. The bound
 * row at mfoucs is colored, marked and given focus. Apply hands mfoucs to the OnFinishListener
 * unless it is -1, then dismisses; close and cancel just dismiss.
 */
package com.renmeren.rosequeue.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosequeue.R;
import com.renmeren.rosequeue.common.BaseDialog;
import com.renmeren.rosequeue.common.FastScrollRecyclerView;
import com.renmeren.rosequeue.common.SelectPopupItem;

import java.util.ArrayList;

public class ListViewSelectDialog extends BaseDialog implements View.OnClickListener {
    private final String LOG_TAG = "ListViewSelectDialog";

    private String Head;
    /**
     * Index of the chosen row, shared by the dialog and its adapter; -1 means nothing is chosen
     * and apply reports nothing.
     */
    private int mfoucs;
    private String[] mItemList;
    private TextView mTvTitle;
    private TextView mTvApplyBtn;
    private TextView mTvCancelBtn;
    private ImageView mIvClose;
    private Context mContext;
    private RecyclerView mRvList;
    private ListViewSelectDialogAdapter mAdapter;
    private ArrayList<SelectPopupItem> mArr;
    private OnFinishListener mListener;
    
    public ListViewSelectDialog(Context context, String Headmsg, String[] Listmsg, int focus) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        Head = Headmsg;
        mItemList = Listmsg;
        mfoucs = focus;
        // init builds mArr before initList gives it to the adapter, so the order of these two
        // calls matters.
        init();
        initList();
    }

    private void init() {
        // Makes the volume keys adjust media volume while the dialog is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.dialog_listview_select);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(Head);
        mTvApplyBtn = (TextView) findViewById(R.id.tv_apply_btn);
        mTvCancelBtn = (TextView) findViewById(R.id.tv_cancel_btn);
        mIvClose = (ImageView) findViewById(R.id.iv_popup_close);

        mTvCancelBtn.setText(R.string.close);

        mTvApplyBtn.setOnClickListener(this);
        mTvCancelBtn.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        mArr = new ArrayList<SelectPopupItem>();
        // Each array entry becomes one row in the same order, so a row's adapter position equals
        // its index in Listmsg, which is what FinishPopup receives.
        for(int i = 0; i < mItemList.length; i++){
            SelectPopupItem item = new SelectPopupItem(mItemList[i]);
            mArr.add(item);
        }
    }

    private void initList(){
        mRvList = (RecyclerView) findViewById(R.id.rv_select_content_list);
        ((FastScrollRecyclerView) mRvList).setFlingScrollMove(false);
        LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(layoutManagerVertical);
        mAdapter = new ListViewSelectDialogAdapter(mContext);
        // The adapter keeps this same list object, not a copy.
        mAdapter.setData(mArr);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View pView) {
        int id = pView.getId();

        if  (id == R.id.tv_apply_btn) {
            // Example: focus 2 passed in and no tap gives FinishPopup(2); tapping row 0 first
            // gives FinishPopup(0).
            if(mfoucs != -1){
                mListener.FinishPopup(mfoucs);
            }
            dismiss();
        } else if  (id == R.id.iv_popup_close || id == R.id.tv_cancel_btn) {
            dismiss();
        }
    }
    public void setContext(Context context){
        mContext = context;
    }

    public void setListener(OnFinishListener pListener){
        mListener = pListener;
    }

    public interface OnFinishListener {
        void FinishPopup(int pIndex);
    }

    /**
     * Reads and writes the outer dialog's mfoucs directly, so the selection lives in one field for
     * both.
     */
    public class ListViewSelectDialogAdapter extends RecyclerView.Adapter<ListViewSelectDialogAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<SelectPopupItem> mArr;

        public ListViewSelectDialogAdapter(Context pContext){
            mContext = pContext;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ListViewSelectDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_select_listview_item, parent, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;

        }

        public void setData(ArrayList<SelectPopupItem> pList){
            mArr = pList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return (mArr != null)? mArr.size(): 0;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ListViewSelectDialogAdapter.ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final SelectPopupItem item = mArr.get(position);

            // Rows are recycled, so the else branch must reset the color and icon, or an old
            // selection would show on a reused row.
            if(mfoucs == position){
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.ivSelect.setSelected(true);
                holder.itemView.requestFocus();
            } else{
                holder.tvTitle.setTextColor(Color.WHITE);
                holder.ivSelect.setSelected(false);
            }

            holder.tvTitle.setText(item.getTitle());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivSelect;
            public TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives -1 when the row is no longer bound, which
                        // leaves nothing chosen and makes apply report nothing.
                        mfoucs = getAdapterPosition();
                        // Uses a full refresh rather than two item updates, because the old chosen
                        // row must also be redrawn and its index was just overwritten.
                        notifyDataSetChanged();

                    }
                });

            }

        }
    }
}
