/*
 * Robolectric tests that drive order reviews through the real screens and then read back what the
 * review API and the database hold. Sign-in, opening my orders, idling the main looper and polling
 * all come from MyOrdersTest, and each test ends with its sign-out. The first test opens the
 * create screen from an order's details and later reopens it with the same intent to edit. The
 * other two fire AlarmReceiver directly, open the activity that the posted notification targets,
 * and read the estimate stored under review, then today's day count, then the phone.
 */
package com.galmevio.shifu.orders;

import static com.galmevio.shifu.orders.MyOrdersTest.get;
import static com.galmevio.shifu.orders.MyOrdersTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Mark;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.NewReviewData;
import com.galmevio.shifu.data.net.api.firebaseAPI.utils.TimeSpanUtil;
import com.galmevio.shifu.notification.notification.AlarmReceiver;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.screens.review.createedit.CreateEditReviewActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * Reviews of past orders: the review with stars and photos written from an order's details and
 * edited later, and the two ratings that the review reminder opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderReviewsTest {
    /**
     * Phone without a leading plus, used as the key both for the review API calls and for the
     * estimate path in the database.
     */
    private static final String PHONE = "380501112233";

    @After
    public void signOut() {
        // Reuses MyOrdersTest's sign-out after each test, so every test here ends the same way
        // those tests do.
        new MyOrdersTest().signOut();
    }

    @Test
    public void aReviewNeedsEveryStarAndAnImpressionIsStoredAndThenEdited() throws Exception {
        MainActivity main = MyOrdersTest.startSignedIn(PHONE);
        // The first row of my orders is opened through its details button, and its create-review
        // button starts the review screen.
        MyOrdersTest.openMyOrders(main).getChildAt(0).findViewById(R.id.btnDetails).performClick();
        idle();
        main.findViewById(R.id.buttonCreateReview).performClick();
        // This intent is kept and reused for the editing screen further down, so both screens are
        // about the same order.
        Intent open = shadowOf(main).getNextStartedActivity();

        // setup() runs the activity through create, start and resume, and the idle that follows
        // lets its loading finish before the rows are read.
        Activity review = Robolectric.buildActivity(CreateEditReviewActivity.class, open).setup().get();
        idle();
        RecyclerView stars = review.findViewById(R.id.recyclerStarRating);
        // The star rows are read from the first two laid-out children, so their order as well as
        // their titles is checked.
        assertEquals(Arrays.asList("Food", "Delivery"), Arrays.asList(title(stars, 0), title(stars, 1)));
        review.findViewById(R.id.buttonCreate).performClick();
        // With no star chosen, create only shows the fill-in toast.
        assertEquals(review.getString(R.string.create_review_fill_in), ShadowToast.getTextOfLatestToast());
        stars.getChildAt(0).findViewById(R.id.buttonStar4).performClick();
        stars.getChildAt(1).findViewById(R.id.buttonStar5).performClick();
        review.findViewById(R.id.buttonCreate).performClick();
        // Even with both rows rated, the toast comes back while no impression button has been
        // pressed and the comment is empty, and nothing is stored yet.
        assertEquals(review.getString(R.string.create_review_fill_in), ShadowToast.getTextOfLatestToast());
        assertTrue(reviews().isEmpty());

        // The positive impression button is the one that later reads back as impression 1.
        review.findViewById(R.id.buttonPositive).performClick();
        ((EditText) review.findViewById(R.id.commentInput)).setText("Tasty");
        // Two photos are picked and shown beside the add slot; one is taken off again, the other
        // is uploaded to the iThinkers server when the review is sent.
        ViewPager2 photos = review.findViewById(R.id.viewpagerPhoto);
        // Each pass taps the add button at position 0, catches the picker intent that was started
        // for a result, and answers it with a 3-byte temporary jpg file.
        for (int i = 0; i < 2; i++) {
            photo(photos, 0).findViewById(R.id.buttonAddPhoto).performClick();
            Intent pick = shadowOf(review).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("photo", ".jpg");
            Files.write(picture.toPath(), new byte[]{1, 2, 3});
            shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            idle();
        }
        // Two picks leave three items in the pager's adapter; deleting from position 0 leaves two,
        // and only one photo is stored.
        assertEquals(3, photos.getAdapter().getItemCount());
        photo(photos, 0).findViewById(R.id.buttonDeletePhoto).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());
        review.findViewById(R.id.buttonCreate).performClick();
        // Sending is asynchronous; the screen finishing marks that the review was written.
        MyOrdersTest.waitFor(review::isFinishing);

        // The review map is keyed by order; the estimate test stores a review under this same key.
        NewReviewData stored = reviews().get("1709661600000");
        assertEquals(1, stored.getPhotos().size());
        // An uploaded photo is stored as a URL that starts with the media base given in the
        // ithinkers.media.url system property.
        assertTrue(stored.getPhotos().get(0).startsWith(System.getProperty("ithinkers.media.url")));
        // Marks keep the row order and the star numbers that were tapped: Food 4, Delivery 5.
        assertEquals(Arrays.asList(new Mark("Food", 4), new Mark("Delivery", 5)), stored.getMarks());
        assertEquals(1, stored.getImpression());
        assertEquals("Tasty", stored.getComment());

        // The order's review opens again with what was stored, to be changed.
        Activity edit = Robolectric.buildActivity(CreateEditReviewActivity.class, open).setup().get();
        // Reopened with the same intent, the screen is filled from the stored review and the
        // button reads save instead of create.
        idle();
        assertEquals("Tasty", ((EditText) edit.findViewById(R.id.commentInput)).getText().toString());
        assertEquals(edit.getString(R.string.create_review_save), ((TextView) edit.findViewById(R.id.buttonCreate)).getText().toString());
        ((EditText) edit.findViewById(R.id.commentInput)).setText("Tasty, but cold");
        edit.findViewById(R.id.buttonCreate).performClick();
        MyOrdersTest.waitFor(edit::isFinishing);
        assertEquals("Tasty, but cold", reviews().get("1709661600000").getComment());
        // Only the comment was changed, so the Food mark stays at 4 after saving.
        assertEquals(4, reviews().get("1709661600000").getMarks().get(0).getMark());
    }

    @Test
    public void theOrderReviewReminderRatesFoodAndCourier() throws Exception {
        // The order_review reminder opens the food and courier rating screen.
        Activity screen = fromReminder("order_review");
        View send = screen.findViewById(R.id.btn_send_review);
        screen.findViewById(R.id.bnt_rate_food_five).performClick();
        idle();
        // A food rating alone leaves send disabled; a courier rating is also needed.
        assertFalse(send.isEnabled());
        screen.findViewById(R.id.bnt_rate_courier_one).performClick();
        idle();
        screen.findViewById(R.id.bnt_rate_courier_five).performClick();
        idle();
        // Picking courier five unchecks courier one, so each row keeps at most one choice.
        assertFalse(((android.widget.ToggleButton) screen.findViewById(R.id.bnt_rate_courier_one)).isChecked());
        assertTrue(send.isEnabled());
        send.performClick();
        MyOrdersTest.waitFor(screen::isFinishing);

        DataSnapshot stored = storedEstimate();
        // Firebase returns whole numbers as Long, which is why the expected values are 5L.
        assertEquals(5L, stored.child("food").getValue());
        assertEquals(5L, stored.child("courier").getValue());
        // After sending, the screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEstimateReminderSendsTheRatingsAndTheSuggestion() throws Exception {
        Activity screen = fromReminder("ordering");
        NewReviewData review = new NewReviewData();
        review.setComment("Tasty");
        // A review is stored first, so the test can show afterwards that the estimate does not
        // overwrite it.
        assertTrue(get(IReviewApi.class).addNewReview(PHONE, "1709661600000", review).blockingGet());
        ((RatingBar) screen.findViewById(R.id.ratingSushi)).setRating(5);
        ((RatingBar) screen.findViewById(R.id.ratingCallCenter)).setRating(3);
        ((RatingBar) screen.findViewById(R.id.ratingService)).setRating(4);
        ((RatingBar) screen.findViewById(R.id.ratingRecommend)).setRating(5);
        ((EditText) screen.findViewById(R.id.editQuery)).setText("More soups");
        // The estimate is sent as four star ratings and the suggestion text.
        screen.findViewById(R.id.estimateBtn).performClick();
        MyOrdersTest.waitFor(screen::isFinishing);

        DataSnapshot stored = storedEstimate();
        // The stored fields map as follows: sushi to food, call center to callCenter, service to
        // courier, recommend to nsp, and the query text to suggestions.
        assertEquals(Arrays.asList(5L, 3L, 4L, 5L, "More soups"), Arrays.asList(stored.child("food").getValue(),
                stored.child("callCenter").getValue(), stored.child("courier").getValue(), stored.child("nsp").getValue(),
                stored.child("suggestions").getValue()));
        // The order review stored for the same day and phone stays beside it.
        assertEquals("Tasty", reviews().get("1709661600000").getComment());
    }

    /** The reminder of the given type is shown; tapping it opens its screen. */
    private static Activity fromReminder(String type) throws Exception {
        // Only a signed-in phone has a place to store the estimate.
        MyOrdersTest.signIn(PHONE);
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is called directly with the notificationType extra, as the alarm would
        // deliver it.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("notificationType", type));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's content PendingIntent gives back the intent it wraps.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(open.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, open).setup().get();
        idle();
        return activity;
    }

    private static Map<String, NewReviewData> reviews() {
        // Takes the first emission of the phone's reviews, a map from order key to review.
        return get(IReviewApi.class).getNewReviews(PHONE).blockingFirst();
    }

    private static DataSnapshot storedEstimate() {
        // The one-element array lets the listener lambda hand the snapshot out. The array is read
        // right after the listener is added, so the database must answer inside that call.
        DataSnapshot[] stored = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child("review").child(String.valueOf(TimeSpanUtil.INSTANCE.currentDayCount()))
                .child(PHONE).addListenerForSingleValueEvent(snapshot -> stored[0] = snapshot);
        return stored[0];
    }

    private static String title(RecyclerView stars, int row) {
        // Only rows that are laid out are children of the RecyclerView, so the row index must be
        // visible on screen.
        return ((TextView) stars.getChildAt(row).findViewById(R.id.textTitle)).getText().toString();
    }

    private static View photo(ViewPager2 pager, int position) {
        // A ViewPager2's first child is its inner RecyclerView, and the holder comes from there by
        // adapter position.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }
}
