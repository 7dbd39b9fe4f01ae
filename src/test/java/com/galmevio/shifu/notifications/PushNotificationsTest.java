/*
 * Feeds messages to PushNotificationService as the messaging library would hand them over, then
 * checks the notification tray and the stored notification list. It also writes sent notifications
 * into the database under "pushNotifications" and follows the unread badge on the settings tab as
 * it appears, is repeated on the settings screen, and clears once PushNotificationActivity opens.
 * launch starts the app on the demo data with its first city's spot_id set to "7".
 */
package com.galmevio.shifu.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.notification.push.PushNotificationService;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.NotificationListActivity;
import com.galmevio.shifu.view.activity.impl.PushNotificationActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Push messages through the app's messaging service, and the unread count of the brand's sent
 * notifications for a guest, on the demo brand's data with its city's spot id changed to "7".
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    @Test
    public void messagesAreShownInTheTrayAndStoredForTheList() throws Exception {
        // The app is launched before the service is created.
        launch();
        PushNotificationService service = Robolectric.setupService(PushNotificationService.class);
        service.onMessageReceived(message("m1", "Rolls week started", "p1"));
        service.onMessageReceived(message("m2", "New soups", null));
        // m3 carries no body and no product. The assertions below expect it to reach neither the
        // tray nor the list.
        service.onMessageReceived(message("m3", null, null));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Three messages arrive but only two notifications are posted, because the body-less one
        // is not shown.
        assertEquals(2, shadowOf(manager).size());
        // The first notification's content intent opens MainActivity.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // The list shows two entries, the same two messages that reached the tray.
        AppStart.waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
    }

    @Test
    public void aGuestSeesTheUnreadCountOfTheCityItIsShownIn() throws Exception {
        MainActivity activity = launch();
        for (String id : new String[]{"101", "102"}) {
            Map<String, Object> sent = new HashMap<>();
            sent.put("id", id);
            sent.put("title", "News " + id);
            sent.put("message", "Text " + id);
            // Each write goes under the notification's own id, so the two ids give an unread count
            // of 2.
            FirebaseDatabase.getInstance().getReference("pushNotifications").child(id).setValue(sent);
        }
        TextView badge = activity.findViewById(R.id.settingsCounter);
        // The badge must be visible and read "2" before the settings tab is opened.
        AppStart.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));

        activity.findViewById(R.id.settings).performClick();
        // The settings screen repeats the same count.
        AppStart.waitFor(() -> "2".equals(text(activity, R.id.textViewNewNotificationCount)));

        Robolectric.buildActivity(PushNotificationActivity.class).setup();
        // Opening the notifications screen marks them read, and the badge is hidden (GONE).
        AppStart.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    private static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null for a missing or hidden view, so waitFor keeps polling until the count is
        // actually shown.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /** A message as the library hands it to the service: its bundle's notification and data keys. */
    private static RemoteMessage message(String id, String body, String productId) {
        // "gcm.n.e" set to "1" marks the bundle as a notification message, whose body the library
        // reads from "gcm.notification.body". "product_id" travels as a data key.
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", id);
        bundle.putString("from", "/topics/news");
        bundle.putString("gcm.n.e", "1");
        if (body != null) bundle.putString("gcm.notification.body", body);
        if (productId != null) bundle.putString("product_id", productId);
        return new RemoteMessage(bundle);
    }

    private static MainActivity launch() throws Exception {
        // Only the first city's spot_id changes. The rest of the demo data stays as bundled.
        return AppStart.launch(data -> data.getAsJsonObject("settings").getAsJsonArray("city").get(0).getAsJsonObject().addProperty("spot_id", "7"));
    }
}
