package com.galmevio.shifu.notification.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.impl.EstimateActivity
import com.galmevio.shifu.view.activity.impl.OrderReviewActivity

/**
 * Shows the reminders set with AlarmManager: the basket left unordered ("basket") and, after an
 * order, the request for a review ("ordering", "order_review", "mono_review"; extra order_id).
 * Tapping one opens the app with the same extras ("basket" opens the basket tab); "ordering" opens
 * the estimate and "order_review" the order review.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val type = intent.getStringExtra("notificationType") ?: return
        val text = context.getString(if (type == "basket") R.string.basket_reminder else R.string.order_review_reminder)
        val open = when (type) {
            "ordering" -> Intent(context, EstimateActivity::class.java)
            "order_review" -> Intent(context, OrderReviewActivity::class.java)
            else -> context.packageManager.getLaunchIntentForPackage(context.packageName)
        }?.apply {
            putExtras(intent)
            if (type == "basket") putExtra("basket", type)
        } ?: return
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, type.hashCode(), open, flags))
            .build()
        manager.notify(type.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL = "reminders"
    }
}
