/*
 * Acts as the app's home screen. On creation it asks Firebase for the instance ID token, turns on
 * messaging auto-init and subscribes to the "global" topic. It then puts a MainActivity fragment
 * into frame_container. The bottom navigation, hidden at start, would swap that container between
 * MainActivity and CategoryFragment through loadFragment. Each onResume registers the activity
 * with MyApplication as the connectivity listener, so a reported loss of connection opens
 * NetworkCheckDialog.
 */
package com.milenor.snews

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.milenor.snews.config.ConnectivityReceiver
import com.milenor.snews.config.MyApplication
import com.milenor.snews.config.NetworkCheckDialog
import com.milenor.snews.model.Types

class HomeActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        supportActionBar?.title = "S News"

        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        // The token arrives later on the listener. A failed task is logged and left there, so only
        // a successful one reaches the token read.
        firebaseInstanceId.instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        Log.e("TAG", "getInstanceId failed", task.exception)
                        return
                    }

                    // Get new Instance ID token
                    val token = task.result?.token

                    val msg = getString(R.string.msg_token_fmt, token)
                }
            })

        val firebaseMessaging = FirebaseMessaging.getInstance()
        // With auto-init on, Firebase Messaging can generate its registration token on its own.
        firebaseMessaging.isAutoInitEnabled = true

        // Subscribing lets messages sent to the "global" topic reach this install; the result is
        // not acted on.
        FirebaseMessaging.getInstance().subscribeToTopic("global")
            .addOnCompleteListener(object : OnCompleteListener<Void?> {
                override fun onComplete(task: Task<Void?>) {
                    task.isSuccessful
                }
            })

        val navView = findViewById<BottomNavigationView>(R.id.nav_view)

        MyApplication.getTypesSP<Types>()
        // Each call passes a new instance, so every tap below rebuilds that fragment and its news
        // load.
        loadFragment(MainActivity())

        // With the bar GONE its items can't be tapped, so the listener below runs only if the bar
        // is shown again.
        navView.visibility = View.GONE

        navView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Returning true marks the tapped item as selected; any other id returns false and
                // leaves the selection as it was.
                when (item.itemId) {
                    R.id.dashboard -> {
                        loadFragment(MainActivity())
                        return true
                    }

                    R.id.category -> {
                        loadFragment(CategoryFragment())
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun loadFragment(fragment: Fragment) {
        // load fragment
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment is in frame_container, and addToBackStack(null)
        // records the swap unnamed so Back can undo it. commit only schedules the transaction on
        // the main thread.
        transaction.replace(R.id.frame_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Only a drop acts; a reconnect leaves any open dialog in place.
        if (!isConnected)
            showNetworkDialog()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set on each resume, so the activity becomes the listener again whenever
        // it returns to the front.
        MyApplication.getInstance()?.setConnectivityListener(this)
    }

    private fun showNetworkDialog() {
        val fm = supportFragmentManager
        // Each call shows a fresh dialog instance with an empty tag.
        NetworkCheckDialog.newInstance(this).show(fm, "")
    }

    override fun onBackPressed() {
        // super pops a fragment when the back stack has one, but finish() then closes the activity
        // in every case.
        super.onBackPressed()
        finish()
    }
}
