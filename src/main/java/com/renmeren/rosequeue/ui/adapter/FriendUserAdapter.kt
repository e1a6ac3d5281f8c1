/*
 * Shows a list of member rows, optionally behind one header row, and lets the user send, cancel,
 * accept or deny a friend request, or remove a friend, from each row. Rows are bound from mArr,
 * which callers fill with setData and empty with clear, and every row index is shifted by
 * headerCnt. A button click turns the row's friendStatus into one network call through
 * getUserFriendCall or getUserFriendDeleteCall, and both share the getDataObservable subscription.
 * When a call succeeds, every action except the friend request calls onRefresh, which asks
 * mModeListener to reload the mode at mCurrentPosition in mModeArr, so the owner must set that
 * listener for the list to update.
 */
package com.renmeren.rosequeue.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.ModeItem
import com.renmeren.rosequeue.data.QueueModeItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberAPI
import com.renmeren.rosequeue.network.rosemember.RoseMemberItem
import com.renmeren.rosequeue.network.rosemember.RoseMemberResponseData
import com.renmeren.rosequeue.network.rosemember.RoseMemberServiceGenerator
import com.renmeren.rosequeue.ui.activity.TotalHomeTypeActivity
import com.renmeren.rosequeue.ui.dialog.CustomBaseDialog
import com.renmeren.rosequeue.ui.fragment.FriendFragment
import com.renmeren.rosequeue.utils.Util

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The progress bar and the disposable come from the owner; the adapter only hides the bar on error
 * and replaces the disposable on each call.
 */
class FriendUserAdapter(
    val mContext: Context,
    var mPbLoading: ProgressBar?,
    var getDataObservable: Disposable?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private val NORMAL = 1
    private val HEADER = 2

    /**
     * Only changes which text HeaderViewHolder shows.
     */
    var isSearchMode : Boolean = false
    var mModeArr = arrayListOf<ModeItem>()
    /**
     * Members shown as rows; mArr[i] sits at adapter position i + headerCnt.
     */
    private val mArr = arrayListOf<RoseMemberItem>()
    /**
     * Number of rows placed before the members; getItemViewType treats only the value 1 as a
     * header at position 0.
     */
    private var headerCnt = 0
    private var mType: QueueModeItem.TYPE?= null
    /**
     * Index into mModeArr that onRefresh reloads; a value outside the list makes onRefresh do
     * nothing.
     */
    var mCurrentPosition: Int = 0

    interface OnClickListener {
        fun onClick(
            pos: Int,
            roseMemberItem: RoseMemberItem,
            type: QueueModeItem.TYPE
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder? = null
        if (viewType == NORMAL) {
            var v = LayoutInflater.from(mContext!!)
                .inflate(R.layout.row_user_friend_tab_item, parent, false)
            vh = UserFriendViewHolder(v)
        }else if(viewType == HEADER){
            var v = LayoutInflater.from(mContext!!)
                .inflate(R.layout.row_user_search_item, parent, false)
            vh = HeaderViewHolder(v)
        }
        // Any view type other than NORMAL or HEADER leaves vh null, so the !! throws.
        return vh!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserFriendViewHolder) {
            // With headerCnt 1, position 3 binds mArr[2].
            holder.update(mArr[position - headerCnt])
        } else if (holder is HeaderViewHolder) {
            holder.onUpdate()
        }
    }

    private inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tvSearch = itemView.findViewById<TextView>(R.id.tv_search_content)
        fun onUpdate() {
            var message = mContext.getString(R.string.friend_suggest)
            // Search mode swaps the suggestion text for its search variant each time the header
            // binds.
            if(isSearchMode)
                message = mContext.getString(R.string.friend_suggest_search)

            tvSearch.text = message
        }
    }

    inner class UserFriendViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val ivThumb = itemView.findViewById<ImageView>(R.id.iv_thumb)
        private val ivThumbBack = itemView.findViewById<ImageView>(R.id.iv_thumb_back)
        private val tvNickNm = itemView.findViewById<TextView>(R.id.tv_nick_nm)
        private val tvBio = itemView.findViewById<TextView>(R.id.tv_bio)
        private val tvOrderNm = itemView.findViewById<TextView>(R.id.tv_order)
        private val rlThumb = itemView.findViewById<RelativeLayout>(R.id.rl_thumb)
        private val rlOrder = itemView.findViewById<RelativeLayout>(R.id.ll_right_friend_order)
        private val llaccept: RelativeLayout

        fun update(info: RoseMemberItem) {
            // Reset first because row views are recycled; only FRIEND_RECEIVED shows the accept
            // button again.
            llaccept.visibility = View.GONE
            tvNickNm.text = info.name ?: ""
            // The status string picks the label of the right-hand action button; the click handler
            // in init dispatches on the same strings, so both must change together.
            when(info.friendStatus) {
                "NO_RELATIONSHIP" -> tvOrderNm.text = mContext.getString(R.string.rose_user_apply)
                "FRIEND" -> tvOrderNm.text = mContext.getString(R.string.rose_user_delete)
                "FRIEND_REQUESTED" -> tvOrderNm.text = mContext.getString(R.string.cancel)
                "FRIEND_RECEIVED" -> {
                    // A received request turns the main button into reject and reveals the accept
                    // button beside it.
                    tvOrderNm.text = mContext.getString(R.string.rose_user_reject)
                    llaccept.visibility = View.VISIBLE
                    llaccept.isSelected = true
                }
            }

            // A null or empty comment hides the bio line instead of leaving an empty gap.
            if(info.comment != null && info.comment!!.isNotEmpty()) {
                tvBio.visibility = View.VISIBLE
                tvBio.text = info.comment
            }else
                tvBio.visibility = View.GONE

            ivThumbBack.setImageResource(R.drawable.defualt_outline)
            val options = RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.lv_vip_image)
                .error(R.drawable.lv_vip_image)
            // A null profileImage loads the placeholder drawable instead; thumbnail(0.7f) first
            // shows the image at 70% size while the full one loads.
            Glide.with(mContext).load(info.profileImage ?: R.drawable.lv_vip_image).apply(options)
                .transition(DrawableTransitionOptions().crossFade())
                .thumbnail(0.7f)
                .into(ivThumb)
        }

        init {
            // One listener serves every status and reads friendStatus at click time, so the action
            // follows the item bound at that position when clicked.
            itemView.findViewById<RelativeLayout>(R.id.rl_user_friend_order)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // adapterPosition is -1 when the row is no longer bound, so getOrNull
                        // yields null and the return, allowed because also is inline, leaves
                        // onClick.
                        mArr.getOrNull(adapterPosition - headerCnt).also {
                            if(it == null)
                                return
                            when(it.friendStatus) {
                                "NO_RELATIONSHIP" -> {
                                    // friend Request
                                    val roseMember = RoseMemberItem()
                                    // The request body carries only the target member's id,
                                    // wrapped in RoseMemberResponseData.member.
                                    roseMember.id = it.id
                                    val member = RoseMemberResponseData()
                                    member.member = roseMember

                                    // Unlike the other actions, success here only shows a toast
                                    // and does not call onRefresh.
                                    getUserFriendCall("friend/request", member, object : FriendFragment.OnApiCallListener{
                                        override fun onFinish() {
                                            Util.showToast(mContext, R.string.rose_user_friend_request_msg)
                                        }
                                    })
                                }
                                "FRIEND" -> {
                                    // Removal waits for the dialog's confirm; the item used is the
                                    // one captured at click time, and its id must be non-null or
                                    // the !! throws.
                                    val dialog = CustomBaseDialog(mContext, CustomBaseDialog.TYPE.TYPE_DIALOG_FRIEND_DELETE)
                                    dialog.setListener(object : CustomBaseDialog.OnClickListener{
                                        override fun onClick() {
                                            // delete
                                            getUserFriendDeleteCall("friend", it!!.id!!, object : FriendFragment.OnApiCallListener{
                                                override fun onFinish() {
                                                    onRefresh()
                                                    Util.showToast(mContext, R.string.rose_user_friend_delete_msg)
                                                }
                                            })
                                        }
                                    })
                                    dialog.show()
                                }
                                "FRIEND_REQUESTED" -> {
                                    // Cancelling a sent request uses the same delete call as
                                    // removing a friend, with path friend/request instead of
                                    // friend.
                                    val dialog = CustomBaseDialog(mContext, CustomBaseDialog.TYPE.TYPE_DIALOG_FRIEND_CANCEL)
                                    dialog.setListener(object : CustomBaseDialog.OnClickListener{
                                        override fun onClick() {
                                            // cancel
                                            getUserFriendDeleteCall("friend/request", it.id!!, object : FriendFragment.OnApiCallListener{
                                                override fun onFinish() {
                                                    onRefresh()
                                                    Util.showToast(mContext, R.string.rose_user_friend_cancel_msg)
                                                }
                                            })
                                        }
                                    })
                                    dialog.show()
                                }
                                "FRIEND_RECEIVED" -> {
                                    // friend deny
                                    val roseMember = RoseMemberItem()
                                    roseMember.id = it.id
                                    val member = RoseMemberResponseData()
                                    member.member = roseMember
                                    // Denying posts the id-only body to friend/deny and then
                                    // reloads the current mode.
                                    getUserFriendCall("friend/deny", member, object : FriendFragment.OnApiCallListener{
                                        override fun onFinish() {
                                            onRefresh()
                                            Util.showToast(mContext, R.string.rose_user_friend_reject_msg)
                                        }
                                    })
                                }
                            }
                        }
                    }
                })

            // Assigned here, after the action listener, because it is a val without initializer;
            // update relies on it being set before the first bind.
            llaccept = itemView.findViewById<RelativeLayout>(R.id.rl_user_friend_accpet)
            llaccept.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // friend Accept
                        mArr.getOrNull(adapterPosition - headerCnt).also {
                            if(it == null)
                                return
                            val roseMember = RoseMemberItem()
                            roseMember.id = it.id
                            val member = RoseMemberResponseData()
                            member.member = roseMember

                            // Approval posts to friend/approve with the same id-only body used for
                            // request and deny.
                            getUserFriendCall("friend/approve", member, object : FriendFragment.OnApiCallListener{
                                override fun onFinish() {
                                    onRefresh()
                                    Util.showToast(mContext, R.string.rose_user_friend_accept_msg)
                                }
                            })
                        }
                    }
            })

            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Same headerCnt offset as onBindViewHolder; the bounds check skips header
                    // positions and rows that are no longer bound.
                    val position = this@UserFriendViewHolder.adapterPosition - headerCnt

                    if(position < 0 || mArr.size <= position) return

                    val item = mArr[position]

                    // Opens the member's detail screen, passing the item itself under the member
                    // extra together with fixed type and title extras.
                    val intent = Intent(mContext, TotalHomeTypeActivity::class.java)
                    intent.putExtra("type", "user_info")
                    intent.putExtra("title", mContext.getString(R.string.rose_user_info))
                    intent.putExtra("member", item)
                    mContext.startActivity(intent)
                }

            })
        }
    }

    fun setData(pArr: ArrayList<RoseMemberItem>){
        // Appends rather than replaces; call clear first to show a fresh list.
        mArr.addAll(pArr)
        notifyDataSetChanged()
    }

    fun clear(){
        mArr.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Header rows are counted on top of the members.
        return mArr!!.size + headerCnt
    }

    /**
     * Reloads by asking for the current mode again through onModeResponse; an empty mModeArr or a
     * mCurrentPosition past its end skips the reload.
     */
    fun onRefresh(){
        if(mModeArr.isNotEmpty() && mModeArr.size > mCurrentPosition){
            onModeResponse(mModeArr.get(mCurrentPosition), mCurrentPosition)
        }
    }



    /** The fragment's load of a mode, which onRefresh asks for again. */
    var mModeListener: ((ModeItem?, Int) -> Unit)? = null

    /**
     * Does nothing while mModeListener is unset.
     */
    fun onModeResponse(item: ModeItem?, position: Int) { mModeListener?.invoke(item, position) }

    /**
     * Calls requestFriendDelete with the member header map, pPath and the member id, subscribing
     * on the io scheduler and delivering the result on the main thread.
     */
    fun getUserFriendDeleteCall(pPath: String, pMemberId: Int, pListener: FriendFragment.OnApiCallListener) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // Disposing the previous subscription keeps only the latest friend call active; an earlier
        // call still pending never reaches its onFinish.
        getDataObservable?.dispose()
        getDataObservable =
            rx.requestFriendDelete(
                Util.getRoseMemberHeaderMap(
                    mContext
                ),
                pPath, pMemberId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    pListener.onFinish()
                }, { exception -> onError(exception) })

    }


    /**
     * Same flow as getUserFriendDeleteCall, but sends pMember as the body to pPath; used for
     * request, approve and deny.
     */
    fun getUserFriendCall(pPath: String, pMember: RoseMemberResponseData, pListener: FriendFragment.OnApiCallListener) {
        val rx = RoseMemberServiceGenerator.createService(RoseMemberAPI.RoseClientRx::class.java)
        // Shares getDataObservable with getUserFriendDeleteCall, so a new call of either kind
        // cancels the one before it.
        getDataObservable?.dispose()
        getDataObservable =
            rx.requestFriendTabUpdate(
                Util.getRoseMemberHeaderMap(
                    mContext
                ),
                pPath, pMember
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    pListener.onFinish()
                }, { exception -> onError(exception) })

    }

    /**
     * On failure pListener is not called, so no refresh or toast happens; only the progress bar is
     * hidden.
     */
    fun onError(exception: Throwable) {
        exception.printStackTrace()
        mPbLoading?.visibility = View.GONE
    }

    override fun getItemViewType(position: Int): Int {
        // With headerCnt 0 every position is NORMAL.
        if(headerCnt == 1 && position == 0)
            return HEADER

        return NORMAL
    }

    fun setType(pType: QueueModeItem.TYPE){
        mType = pType
    }
}
