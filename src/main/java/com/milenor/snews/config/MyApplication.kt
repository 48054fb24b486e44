/*
 * Sets up process-wide state when the app starts: a connectivity broadcast receiver, the Mobile
 * Ads SDK with the app id from resources, and a static reference to the Application. The
 * companion's preference helpers go through that reference, so they work only after onCreate has
 * run; before that getInstance returns null and the !! throws. Categories are stored as one JSON
 * string and read back either as full Types or as a JSONArray of names.
 */
package com.milenor.snews.config

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import com.google.android.gms.ads.MobileAds
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.milenor.snews.R
import com.milenor.snews.model.Types
import org.json.JSONArray

class MyApplication : Application() {
    var types: List<Types>? = null

    /**
     * Stores the listener in ConnectivityReceiver's companion field, so only one listener is held
     * at a time and passing null clears it.
     */
    fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener?) {
        ConnectivityReceiver.connectivityReceiverListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(ConnectivityReceiver(), intentFilter)
        MobileAds.initialize(this, this.applicationContext.resources.getString(R.string.admob_app_id))
        setInstance(this)
    }

    companion object {
        /**
         * JvmField exposes isConnected to Java callers as a plain static field.
         */
        @JvmField
        var isConnected = false
        private var instance: MyApplication? = null
        private val gson = Gson()

        private fun setInstance(app: MyApplication) {
            instance = app
        }

        @Synchronized
        fun getInstance(): MyApplication? {
            return instance
        }

        /**
         * Saves the categories as JSON under "type" in the "newsapp" preferences. getSP and
         * getTypesSP read the same key.
         */
        fun updateSP(type: List<Types>) {
            val sharedPreferences: SharedPreferences = getInstance()!!.getSharedPreferences("newsapp", Context.MODE_PRIVATE)
            sharedPreferences.edit().putString("type", gson.toJson(type, object : TypeToken<List<Types?>?>() {}.type)).apply()
        }

        /**
         * Expects updateSP to have saved categories first; for saved categories named Sports and
         * World it returns the JSONArray ["Sports","World"].
         */
        fun getSP(): JSONArray {
            val sharedPreferences: SharedPreferences = getInstance()!!.getSharedPreferences("newsapp", Context.MODE_PRIVATE)
            val json = sharedPreferences.getString("type", "")
            val list: List<Types> = gson.fromJson(json, object : TypeToken<List<Types?>?>() {}.type)
            val stringList: MutableList<String> = ArrayList()
            for (types in list) {
                stringList.add(types.name)
            }
            return JSONArray(stringList)
        }

        /**
         * Returns null when nothing is saved yet.
         */
        fun <T> getTypesSP(): List<T>? {
            val sharedPreferences: SharedPreferences = getInstance()!!.getSharedPreferences("newsapp", Context.MODE_PRIVATE)
            val json = sharedPreferences.getString("type", "")
            // Elements are decoded with the Types element type, whatever T is.
            return gson.fromJson<List<T>>(json, object : TypeToken<List<Types?>?>() {}.type)
        }
    }
}
