/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a News item shown as a
 * notification. Tapping the notification opens DetailsActivity with the News in its extras. Every
 * push posts under notification id 1 and PendingIntent request code 0, so a new push replaces the
 * previous notification and its tap extras.
 */
package com.milenor.snews.config

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.milenor.snews.DetailsActivity
import com.milenor.snews.R
import com.milenor.snews.model.News

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private var action: String? = null
    /**
     * A new registration token is only logged; nothing here sends it anywhere.
     */
    override fun onNewToken(token: String) {
        Log.d("TAG", "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Null when the message has no notification payload or no click action.
        action = remoteMessage.notification?.clickAction
        Log.e("data---->", remoteMessage.data["Discription"].toString())
        // Each field is read from the data map by key; a missing key yields null, which toString
        // turns into the text "null" instead of failing.
        this.sendNotification(News(remoteMessage.data["Category"].toString(), remoteMessage.data["Discription"].toString(),
                remoteMessage.data["Image"].toString(), remoteMessage.data["Title"].toString(), remoteMessage.data["News_Date"].toString()
                ,remoteMessage.data["Upload_view"].toString(),remoteMessage.data["news_resource"].toString()
        ))
    }


    private fun sendNotification(news: News) {
        val builder = NotificationCompat.Builder(this@MyFirebaseMessagingService).setSmallIcon(R.drawable.ic_snewsfinallogo).setContentTitle("News")
                .setStyle(NotificationCompat.BigTextStyle().bigText(news.title)).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentText(news.title)
        val intent = Intent(this@MyFirebaseMessagingService, DetailsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("news", news)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a tap
        // opens the latest news, not an older one.
        builder.setContentIntent(PendingIntent.getActivity(this@MyFirebaseMessagingService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
        builder.setAutoCancel(true)
        // Ringtone failures are logged and swallowed, so the notification is still posted.
        try {
            // Play the notification sound
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r = RingtoneManager.getRingtone(this, defaultSoundUri)
            r.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Android 8.0 and later require a channel; creating channel "1" again on later pushes
        // leaves the existing one in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("1", "global", NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            builder.setChannelId("1")
            manager.createNotificationChannel(channel)
        }
        manager.notify(1, builder.build())
    }
}
