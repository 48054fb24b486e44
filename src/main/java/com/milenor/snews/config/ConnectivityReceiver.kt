/*
 * Turns each connectivity broadcast into one callback: onReceive passes isConnected's answer to
 * the one listener kept in the companion object, and nothing happens while that listener is null.
 */
package com.milenor.snews.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Receives CONNECTIVITY_ACTION and tells the listener whether the device is connected now.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected())
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun isConnected(): Boolean {
            val cm = MyApplication.getInstance()!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives null here, and null == true is false, so that case reports
            // disconnected.
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}
