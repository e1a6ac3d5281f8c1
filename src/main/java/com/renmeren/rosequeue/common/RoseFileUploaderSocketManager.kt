/*
 * Sends UTF-8 text as UDP datagrams to port 51064 on the loopback address, using a daemon worker
 * thread that only resolves that address and then idles. InitSocket starts the thread; the thread
 * sets serverAddress and mUDPRunning, which UDPSendMsg reads on the caller's thread. A send made
 * while serverAddress is still null transmits nothing and only restarts the thread, so InitSocket
 * should run before the first message. When the thread ends on certain errors, the handler reposts
 * MESSAGE_CHECK_UDP_RETRY and calls InitSocket again 1000 ms later.
 */
package com.renmeren.rosequeue.common

import android.os.Handler
import android.os.Message

import com.renmeren.rosequeue.utils.Logs

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.net.UnknownHostException

import kotlin.text.Charsets

class RoseFileUploaderSocketManager {
    private var listener: onReceivedListener? = null
    private var serverAddress: InetAddress? = null
    /**
     * InitSocket starts a thread only while this is false; it becomes true once the address is set
     * and is cleared only in the catch blocks.
     */
    private var mUDPRunning = false

    private val TAG = RoseFileUploaderSocketManager::class.java.simpleName
    private val UDP_PORT_SND = 51064
    private val UDP_PORT_RCV = 51063
    private val SRC_VOL_OFF = "0"
    private val UDP_IP = "127.0.0.1"
    private val mMusicSeq = 1

    fun InitSocket() {
        if (mUDPRunning == false) {
            mUDPClient = UDPSocketClient()
            // isDaemon must be set before start(), which otherwise throws
            // IllegalThreadStateException.
            mUDPClient!!.isDaemon = true
            mUDPClient!!.start()
        }
    }


    fun onDestory() {
        if (mUDPClient != null) {
            // An interrupt during sleep raises InterruptedException, which means no retry. An
            // interrupt caught by Thread.interrupted() breaks the loop with mUDPRunning still
            // true, so there is no retry in that case either.
            mUDPClient!!.interrupt()
        }
    }

    /**
     * The no-argument Handler() binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one.
     */
    var mEventHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // process incoming messages here
            if (msg.what == Define.MESSAGE_CHECK_UDP_RETRY) {
                Logs.d(TAG,"MESSAGE_CHECK_UDP_RETRY")
                InitSocket()
            }
        }
    }

    private var mUDPClient: UDPSocketClient? = null

    private fun UDPSocketRetry() {
        // Removing pending retries first keeps at most one queued, however many failures arrive.
        mEventHandler.removeMessages(Define.MESSAGE_CHECK_UDP_RETRY)
        mEventHandler.sendEmptyMessageDelayed(Define.MESSAGE_CHECK_UDP_RETRY, 1000)
    }

    inner class UDPSocketClient : Thread() {
        override fun run() {
            var needRetry = false
            val buf = ByteArray(60000)
            Logs.d(TAG,"UDPSocketClient : $UDP_PORT_SND")

            try {
                serverAddress = InetAddress.getByName(UDP_IP)
                mUDPRunning = true
                val packet = DatagramPacket(buf, buf.size)
                while (true) {
                    if (Thread.interrupted()) {
                        break
                    }
                    Thread.sleep(10)
                }
                needRetry = true
            } catch (e: UnknownHostException) {
                needRetry = true
                mUDPRunning = false
                e.printStackTrace()
            } catch (e: SocketException) {
                mUDPRunning = false
                e.printStackTrace()
            } catch (e: IOException) {
                needRetry = true
                mUDPRunning = false
                e.printStackTrace()
            } catch (e: NullPointerException) {
                needRetry = true
                mUDPRunning = false
                e.printStackTrace()
            } catch (e: InterruptedException) {
                needRetry = false
                mUDPRunning = false
                e.printStackTrace()
            }

            if (mUDPRunning == false && needRetry == true) {
                UDPSocketRetry()
            }
        }
    }

    fun UDPSendMsg(msg: String) {

        Logs.d(TAG, "UDPSendMsg :    " + msg)

        // The length is counted in bytes, not characters: "é" becomes 2 bytes.
        val buf: ByteArray = msg.toByteArray(Charsets.UTF_8)

        if (serverAddress == null) {
            if (mUDPClient != null) {
                mUDPClient!!.interrupt()
            }
            InitSocket()
        } else {
            try {
                // A new socket is opened for each call; use closes it even when send throws.
                DatagramSocket().use { socket ->
                    val packet = DatagramPacket(buf, buf.size, serverAddress, UDP_PORT_SND)
                    packet.length = buf.size
                    socket.send(packet)
                }
            } catch (e: UnknownHostException) {
                // Each failure gets one more attempt through the byte overload, which does not
                // retry again.
                UDPSendMsg(buf)
                e.printStackTrace()
            } catch (e: SocketException) {
                UDPSendMsg(buf)
                e.printStackTrace()
            } catch (e: IOException) {
                UDPSendMsg(buf)
                e.printStackTrace()
            }
        }
    }

    /**
     * Makes a single send attempt with the given bytes; failures are only logged.
     */
    fun UDPSendMsg(msg: ByteArray) {
        try {
            val socket = DatagramSocket()
            val packet = DatagramPacket(msg, msg.size, serverAddress, UDP_PORT_SND)
            packet.length = msg.size
            socket.send(packet)
            socket.close()
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        } catch (e: SocketException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun setListener(listener: onReceivedListener?) {
        this.listener = listener
    }

    interface onReceivedListener {
        fun receiveCmd(packet: DatagramPacket?)
    }

}
