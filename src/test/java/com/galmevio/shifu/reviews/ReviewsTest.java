/*
 * Adds a product's reviews through the real screens, with the demo brand's Firebase data and Rx
 * made synchronous, then checks both the stored reviews and the average shown. add() opens the add
 * screen from the list's toolbar, fills the rating and text, and sends from the add screen's
 * toolbar; both taps are the toolbar's third child. A zero-star attempt is rejected with a dialog,
 * which the test closes and then pops the add screen so the next add starts from the list. The two
 * accepted reviews, 2 and 5 stars, must give an average of (2 + 5) / 2 = 3.5.
 */
package com.galmevio.shifu.reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.IReviewApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.review.entities.Review;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.view.activity.impl.ReviewsActivity;
import com.github.salomonbrys.kodein.TypesKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A product's reviews on the demo brand's data: a signed-in user adds reviews through the add
 * screen; they are stored in the Firebase stand-in and shown with the new average.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    /**
     * Resolves a binding from the app's Kodein container by type, with a null tag.
     */
    private static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /**
     * Removes the synchronous scheduler hooks so they do not leak into later tests.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void addedReviewsAreStoredAndShownWithTheNewAverage() {
        // Clears any data file left by another test so the default demo data is used.
        System.clearProperty("firebase.data");
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        IPreferencesManager preferences = get(IPreferencesManager.class);
        // Marks the user as signed in, since adding a review needs an authenticated user and a
        // name.
        preferences.setAuthentication(true);
        preferences.setUserName("Olena");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewsActivity.class).putExtra("product_id", "p1");
        FragmentActivity activity = Robolectric.buildActivity(ReviewsActivity.class, intent).setup().get();

        add(activity, 0, "No stars");
        // The zero-star send shows a dialog instead of storing anything; the stored count of 2
        // below depends on it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The rejected add screen is still on the back stack; popping it puts the list back as the
        // first fragment for the next add().
        activity.getSupportFragmentManager().popBackStackImmediate();

        add(activity, 2, "Too salty");
        add(activity, 5, "Great");

        List<Review> stored = get(IReviewApi.class).getDetailedReviews("p1").blockingFirst();
        assertEquals(2, stored.size());
        // Only the 2-star and 5-star reviews count, so the stored average is 3.5.
        assertEquals(3.5, get(IReviewApi.class).getAverageReviews().blockingGet().get("p1").getValue(), 0.001);
        // The comma is replaced because the displayed number may use a locale decimal comma.
        assertEquals("3.5", ((TextView) activity.findViewById(R.id.text_view_average_value)).getText().toString().replace(',', '.'));
    }

    /** Opens the add screen from the reviews' toolbar, rates, writes and sends. */
    private static void add(FragmentActivity activity, int stars, String comment) {
        // Child 2 of the list fragment's toolbar opens the add screen.
        toolbarItem(activity.getSupportFragmentManager().getFragments().get(0), 2);
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The add screen is the newest fragment, so it is taken from the end of the list.
        Fragment addScreen = fragments.get(fragments.size() - 1);
        ((RatingBar) addScreen.requireView().findViewById(R.id.rating_bar)).setRating(stars);
        ((EditText) addScreen.requireView().findViewById(R.id.et_review)).setText(comment);
        // On the add screen the same toolbar position sends the review.
        toolbarItem(addScreen, 2);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks a child of the fragment's flexible toolbar by position; it depends on the toolbar's
     * child order.
     */
    private static void toolbarItem(Fragment fragment, int item) {
        ((ViewGroup) fragment.requireView().findViewById(R.id.flexible_tool_bar)).getChildAt(item).performClick();
    }
}
