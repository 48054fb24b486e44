/*
 * Shows a full-screen splash layout with no title or action bar and, through a Handler, opens
 * HomeActivity after a delay.
 */
package com.milenor.snews

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {
    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.splashscreen)
        supportActionBar?.hide()
        // The Handler is bound to the main thread's looper, so run executes on the UI thread.
        handler = Handler()
        // After 3000 ms HomeActivity opens and the splash finishes so Back skips it; leaving early
        // cancels the post in onDestroy.
        handler.postDelayed(object : Runnable {
            override fun run() {
                val intent = Intent(this@SplashActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, 3000)
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
