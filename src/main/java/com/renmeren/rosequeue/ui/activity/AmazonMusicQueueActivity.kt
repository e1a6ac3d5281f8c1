/*
 * Shows the play queue held by a separate Amazon Music playback service and lets the user jump to
 * an entry. onCreate binds that service, and both its connect callback and a broadcast receiver
 * for two queue actions lead into updateList. updateList reads the queue data and current position
 * over the binder, converts the data into a list of AmazonMusicItem using a Gson type token, and
 * hands the list to the adapter. Tapping a row sends its index back to the service, and onDestroy
 * releases both the receiver and the binding.
 */
package com.renmeren.rosequeue.ui.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renmeren.roseamazonmusic.IAmazonMusicMediaPlayService
import com.renmeren.rosequeue.R
import com.renmeren.rosequeue.data.amazonmusic.AmazonMusicItem
import com.renmeren.rosequeue.ui.adapter.AmazonMusicQueueAdapter
import com.renmeren.rosequeue.ui.view.ControlPlayView
import com.renmeren.rosequeue.utils.Util
import com.google.gson.reflect.TypeToken

class AmazonMusicQueueActivity : BasePlayActivity() {
    private val receiver = Receiver()

    private var mTvSubTitle: TextView? = null
    private var mTvEmpty: TextView? = null
    private var mPbLoading: ProgressBar? = null
    private var mRvList: RecyclerView? = null

    private var connAmazon: ServiceConnection? = null

    private var mAdapter: AmazonMusicQueueAdapter? = null

    private var mAmazonService: IAmazonMusicMediaPlayService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amazon_queue_player)

        controlPlayView = findViewById<ControlPlayView>(R.id.cus_control)

        // The three base binders are started before the Amazon one, but the onQueueBinder,
        // onScenrioBinder and onAudioBinder overrides below are empty, so the list depends only on
        // the Amazon binding.
        initQueueBinder()
        initAudioBinder()
        initScenrioBinder()
        initAmazonBinder()
        initReceiver()
    }

    override fun init() {
        super.init()

        mTvSubTitle = findViewById(R.id.tv_sub_header)
        mTvEmpty = findViewById(R.id.tv_empty)
        mPbLoading = findViewById(R.id.pb_loading)

        mRvList = findViewById(R.id.rv_list)

        // The adapter and layout manager are set up only when the layout contains rv_list. The
        // click listener forwards the tapped index to the service, and a tap does nothing while
        // the service is not bound.
        if(mRvList != null){
            mAdapter = AmazonMusicQueueAdapter(object : AmazonMusicQueueAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    mAmazonService?.setCurrentPosition(position)
                }
            })

            mRvList?.layoutManager = LinearLayoutManager(this)
            mRvList?.adapter = mAdapter
        }
    }

    override fun onQueueBinder() {
    }

    override fun onScenrioBinder() {

    }

    override fun onAudioBinder() {

    }

    private fun initAmazonBinder() {
        val intent = Intent()
        // The service is bound by explicit component in another package, so the binding succeeds
        // only when that app and its service are installed.
        intent.component = ComponentName("com.renmeren.roseamazonmusic", "com.renmeren.roseamazonmusic.service.AmazonMusicMediaPlayService")

        connAmazon = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                mAmazonService = null
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                mAmazonService = IAmazonMusicMediaPlayService.Stub.asInterface(service)

                // The first list load happens here rather than in onCreate, because queueData can
                // only be read once the binder is available.
                updateList()
            }
        }
        bindService(intent, connAmazon as ServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun initReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("amazon_music_play")
        // These literal strings, spelling included, are matched again in Receiver, so a change
        // here must be made there too; both actions trigger the same full reload.
        intentFilter.addAction("amazon_music_queue_chagne")

        registerReceiver(receiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        if (connAmazon != null) {
            unbindService(connAmazon!!)
        }
    }

    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "amazon_music_play", "amazon_music_queue_chagne" -> {
                    updateList()
                }
            }
        }
    }

    private fun updateList() {
        mPbLoading?.visibility = View.VISIBLE

        // This is null when the service is not bound yet or returns no queue, and either case
        // takes the empty branch.
        val queue = mAmazonService?.queueData

        if (queue != null) {
            // The fallback to 0 applies only when the service reference has become null between
            // the two calls.
            val position = mAmazonService?.currentPlayPosition() ?: 0

            val originalData = ArrayList<AmazonMusicItem>()
            val type = object : TypeToken<ArrayList<AmazonMusicItem>>() {}.type
            val data: ArrayList<AmazonMusicItem> = Util.readTextFile(queue, originalData, type)

            // The parsed list is both shown and counted; for example, three entries with position
            // 1 give the subtitle "(3)" and scroll to the second row.
            mAdapter?.setData(data, position)
            mRvList?.scrollToPosition(position)
            mTvSubTitle?.text = "(${data.size})"

            mPbLoading?.visibility = View.GONE
        } else {
            mTvSubTitle?.text = ""
            mTvEmpty?.visibility = View.VISIBLE
            mPbLoading?.visibility = View.GONE
        }
    }
}
