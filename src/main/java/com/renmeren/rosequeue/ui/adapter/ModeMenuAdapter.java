/*
 * Shows a list of ModeItem rows in a RecyclerView, keeps one row marked as selected, and keeps
 * remote or keyboard focus on the last focused row across refreshes. setData replaces the list and
 * records which index counts as selected. A row click tells the listener first, then moves the
 * selected flag from mBeforePosition to the clicked row and redraws everything. Focus changes
 * write mFocusPosition, which onBindViewHolder reads to request focus again after each
 * notifyDataSetChanged.
 */
package com.renmeren.rosequeue.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosequeue.R;
import com.renmeren.rosequeue.data.ModeItem;

import java.util.ArrayList;

public class ModeMenuAdapter extends RecyclerView.Adapter<ModeMenuAdapter.ModeMenuViewHolder> {
    private String TAG = "ModeMenuAdapter";
    private Context mContext;
    private ArrayList<ModeItem> mArr= new ArrayList<>();
    /**
     * Index whose item was last marked selected; the click handler clears this item's flag, so it
     * must stay within mArr or be negative.
     */
    private int mBeforePosition = 0;
    /**
     * Adapter position of the row that last gained focus, or -1 before any row has; only the row
     * bound at this position requests focus.
     */
    private int mFocusPosition = -1;
    onItemClickListener listener;

    public ModeMenuAdapter(Context pContext, onItemClickListener pListener){
        mContext = pContext;
        listener = pListener;
    }


    @Override
    public ModeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.row_mode_menu_item, parent, false);
        return new ModeMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModeMenuViewHolder holder, int position) {
        ModeItem item = mArr.get(position);

        if(item.isSelected()){
            holder.rl.setSelected(true);
        } else {
            holder.rl.setSelected(false);
        }

        // A full refresh rebinds every row, so asking the row at mFocusPosition for focus here
        // brings focus back to it; with -1 no row asks.
        if(mFocusPosition != -1 && mFocusPosition == position){
            holder.itemView.requestFocus();
        }

        holder.tvTitle.setText(item.getName());

    }

    @Override
    public int getItemCount() {
        return (mArr != null)? mArr.size(): 0;
    }

    public void setData(ArrayList<ModeItem> pArr, int pCurrentPosition){
        mBeforePosition = pCurrentPosition;
        // A negative position returns before the list is replaced, yet it is still stored above,
        // so the old rows stay shown and the next click clears no earlier flag.
        if(pCurrentPosition < 0){
            return;
        }
        mArr.clear();
        mArr.addAll(pArr);
        notifyDataSetChanged();
    }

    public ArrayList<ModeItem> getArr(){
        return mArr;
    }

    public void setBeforePosition(int pPosition){
        mBeforePosition = pPosition;
    }

    public void setFocusPosition(int pPosition){
        mFocusPosition = pPosition;
    }

    public class ModeMenuViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl;
        public TextView tvTitle;

        public ModeMenuViewHolder(View itemView) {
            super(itemView);
            rl = (RelativeLayout) itemView.findViewById(R.id.ll_featured_item);
            tvTitle= (TextView)itemView.findViewById(R.id.tv_advice_menu_nm);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        // getAdapterPosition can be -1 while the row is not bound, and storing
                        // that value turns off refocusing in onBindViewHolder.
                        mFocusPosition = getAdapterPosition();
                    }

                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if(listener != null && position >= 0){
                        // The listener hears the index before the flags move, so getArr still
                        // holds the old selection during the call.
                        listener.onSelectMenu(position);
                        // Clears the previous selection before marking the new one;
                        // a negative mBeforePosition means no row is selected, so nothing is cleared.
                        if(mBeforePosition >= 0){
                            mArr.get(mBeforePosition).setSelected(false);
                        }
                        mArr.get(position).setSelected(true);
                        mBeforePosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

        }

    }

    public interface onItemClickListener{
        void onSelectMenu(int pPosition);
    }
}
