/*
 * Turns each incoming cloud message that has a body into a tray notification and a stored record.
 * The body comes from the notification payload, else from the data map's "body"; a message with
 * neither is dropped before anything is shown or saved. The notification id is also the
 * PendingIntent request code, so each distinct id keeps its own tap intent with that message's
 * keys. After notifying, the body is saved through the repository from Kodein, flagged new, with
 * the send time when there is one and the receive time otherwise.
 */
package com.galmevio.shifu.notification.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.galmevio.shifu.R
import com.galmevio.shifu.data.dbSQL.dbObject.PushNotification
import com.galmevio.shifu.data.repository.INotificationRepository
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.activity.impl.MainActivity
import com.github.salomonbrys.kodein.instance
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the brand's push messages: each one with a text is shown in the tray, opening
 * MainActivity with the message's keys as extras (what MainActivity.handleIntentExtras reads), and
 * stored as new for the notification list.
 */
class PushNotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val body = message.notification?.body ?: message.data["body"] ?: return
        val open = Intent(this, MainActivity::class.java).putExtras(message.toIntent())
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Message id when present, else the body, so two id-less messages with equal bodies share
        // an id and the later replaces the earlier in the tray.
        val id = (message.messageId ?: body).hashCode()
        manager.notify(id, NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(message.notification?.title ?: message.data["title"] ?: getString(R.string.app_name))
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, id, open, flags))
            .build())

        val repository: INotificationRepository = KodeinX.kodein.instance()
        repository.addNotification(PushNotification().apply {
            isNew = true
            messageId = message.messageId
            notificationBody = body
            notificationTime = if (message.sentTime > 0) message.sentTime else System.currentTimeMillis()
        })
    }

    companion object {
        private const val CHANNEL = "push"
    }
}
