/*
 * Runs the my-orders tab of the full app on a temporary copy of the demo data. signIn writes the
 * signed-in state into preferences and points the "firebase.data" property at the copy, and
 * startSignedIn then starts MainActivity as a launcher would. The signOut hook undoes the
 * activity, preferences, basket and property afterwards. waitFor and idle poll the main looper
 * until asynchronous loads show up in views. One test calls FirebaseDataRepository.convertHistory
 * directly to check how status codes and chosen modifiers carry over from the history.
 */
package com.galmevio.shifu.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseOrder;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.data.repository.impl.FirebaseDataRepository;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.utils.DeliveryHistoryStatusHelper;
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.fragment.impl.MyOrdersFragment;
import com.galmevio.shifu.view.fragment.impl.OrderDetailsFragment;
import com.galmevio.shifu.view.screens.review.createedit.CreateEditReviewActivity;
import com.github.salomonbrys.kodein.TypesKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import replacements.Replacements;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The my-orders tab on the demo brand, whose data holds two past orders of 380501112233: the
 * history, an order's details, repeating it into the basket.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    private static ActivityController<MainActivity> started;

    /** The app closes and the user signs out: the next test starts from the demo data. */
    @After
    public void signOut() {
        // Butterknife's click debouncing is shared by all views: it must be let go before the
        // next test.
        idle();
        // A test that never started the app leaves this null, so there is nothing to close.
        if (started != null) started.pause().stop().destroy();
        started = null;
        IPreferencesManager preferences = get(IPreferencesManager.class);
        // Clears sign-in, phone and city, so a later test signs in on its own.
        preferences.setAuthentication(false);
        preferences.setUserNumber("");
        preferences.setUserCityName("");
        get(BasketUseCase.class).removeAllPurchases();
        // Later tests then read the bundled demo data instead of this test's copy.
        System.clearProperty("firebase.data");
    }

    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    @Test
    public void theHistoryListsBothOrdersNewestFirstAndAnOrderIsRepeatedFromItsDetails() throws Exception {
        MainActivity activity = startSignedIn("380501112233");
        RecyclerView list = openMyOrders(activity);

        // Four texts per order (date, status, total, Details), with the 05.03 order placed above
        // the 01.03 one.
        assertEquals(Arrays.asList("05.03.2024 19:00", "In progress", "244 UAH", "Details",
                "01.03.2024 18:30", "Closed", "498 UAH", "Details"), texts(list));
        // A tap on the order unfolds its products.
        list.getChildAt(0).performClick();
        idle();
        // The unfolded products come right after the first order's four header texts, at indexes 4
        // to 9, before the second order's rows.
        assertEquals(Arrays.asList("California roll", "×1", "199UAH", "Green tea", "×1", "45UAH"),
                texts(list).subList(4, 10));

        list.getChildAt(0).findViewById(R.id.btnDetails).performClick();
        idle();
        // The details fragment replaces the orders list in the activity's container.
        Fragment details = activity.getSupportFragmentManager().findFragmentById(activity.getContainerId());
        assertTrue(details instanceof OrderDetailsFragment);
        waitFor(() -> ((ViewGroup) details.requireView().findViewById(R.id.productsContainer)).getChildCount() == 2);
        assertEquals("244 UAH", ((TextView) details.requireView().findViewById(R.id.tvSumAmount)).getText().toString());

        BasketUseCase basket = get(BasketUseCase.class);
        // The basket is emptied first, so it holds only what repeating the order adds.
        basket.removeAllPurchases();
        details.requireView().findViewById(R.id.btnRepeat).performClick();
        idle();
        List<String> inBasket = new ArrayList<>();
        for (Product product : basket.getProductList()) inBasket.add(product.getId() + " x" + product.getAmount());
        // The order's two lines (California roll and Green tea) are added as p2 and p5, one of
        // each.
        assertEquals(Arrays.asList("p2 x1", "p5 x1"), inBasket);

        details.requireView().findViewById(R.id.buttonCreateReview).performClick();
        // The review button starts CreateEditReviewActivity rather than opening a fragment.
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateEditReviewActivity.class.getName(), review.getComponent().getClassName());
    }

    @Test
    public void withNoOrdersTheEmptyTextLeadsToTheMenu() throws Exception {
        // This phone number has no orders in the demo data.
        MainActivity activity = startSignedIn("380509998877");
        openMyOrders(activity);
        View empty = activity.findViewById(R.id.emptyOrdersText);
        // The parent layout of the empty text is what turns visible when there are no orders.
        waitFor(() -> ((View) empty.getParent()).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_to_menu).performClick();
        idle();
        // The menu tab's checkbox is now checked.
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.ivMenu)).isChecked());
    }

    @Test
    public void theStatusShownFollowsTheHistorysCodeAndEachLineKeepsItsChosenModifiers() {
        List<ProductModifier> sizes = new ArrayList<>();
        // One size modifier, "large", which the second history order below picks by name.
        sizes.add(new ProductModifier("large", "", "0.5 l", 20, 0, 0, 1, 0, false, "", true, Double.MAX_VALUE, ""));
        Product tea = new Product();
        tea.setId("p5");
        tea.getGroupModifiers().add(new ProductGroupModifier("size", "", 1, 1, false, 0, sizes));
        Map<String, FirebaseOrder> history = new LinkedHashMap<>();
        // Orders with status codes 0, 1, 2 and 7, each holding p5 with amount code + 1, so the
        // codes can be told apart.
        for (int code : new int[]{0, 1, 2, 7}) {
            // The app's own orders store no modification list when none was chosen.
            history.put("o" + code, new FirebaseOrder("c", "", "2024-03-01 10:00:00", "o" + code,
                    Collections.singletonList(new FirebaseOrder.Product(code + 1, null, 4500, "p5")), "1", code, 4500));
        }
        List<String> shown = new ArrayList<>();
        // The LinkedHashMap keeps o0, o1, o2, o7 in insertion order, and the statuses asserted
        // below follow that order.
        for (MyOrdersParentModel order : new FirebaseDataRepository().convertHistory(Collections.singletonList(tea), history)) {
            assertEquals(1, order.getProductList().size());
            // Each order keeps its own count of the same product.
            assertEquals(Integer.parseInt(order.getOrderId().substring(1)) + 1, order.getProductList().get(0).getAmount());
            shown.add(RuntimeEnvironment.getApplication().getString(DeliveryHistoryStatusHelper.getTextResForStatus(order.getStatus())));
        }
        // Code 0 reads New, 1 In progress, 2 Closed and 7 Cancelled.
        assertEquals(Arrays.asList("New", "In progress", "Closed", "Cancelled"), shown);

        Map<String, FirebaseOrder> large = Collections.singletonMap("o9", new FirebaseOrder("c", "", "2024-03-01 10:00:00", "o9",
                Collections.singletonList(new FirebaseOrder.Product(1, Collections.singletonList(new FirebaseOrder.Modification(1, "large")), 6500, "p5")), "1", 2, 6500));
        Product line = new FirebaseDataRepository().convertHistory(Collections.singletonList(tea), large).get(0).getProductList().get(0);
        // The chosen "large" modification with amount 1 sets that modifier's amount on the first
        // group of the converted line.
        assertEquals(1, line.getGroupModifiers().get(0).getModifiers().get(0).getAmount());
    }

    @Test
    public void repeatingTakesWhatIsLeftAndReportsWhatIsOutOfStock() throws Exception {
        MainActivity activity = startSignedIn("380501112233");
        openMyOrders(activity);
        // Leftovers are set on the catalogue products before the order lines are built from them.
        Product philadelphia = EventGetProduct.Companion.getProduct("p1");
        Product california = EventGetProduct.Companion.getProduct("p2");
        philadelphia.setStorageLeftovers(0);
        california.setStorageLeftovers(1);
        MyOrdersParentModel order = new MyOrdersParentModel();
        // Asks for 2 of p1, which has none left, and 3 of p2, which has 1 left.
        order.setProductList(Arrays.asList(line(philadelphia, 2), line(california, 3)));
        BasketUseCase basket = get(BasketUseCase.class);
        basket.removeAllPurchases();

        Bundle repeat = new Bundle();
        repeat.putParcelable("order", order);
        // Setting an "order" result on the activity's fragment manager repeats the order, the same
        // path the details screen uses.
        activity.getSupportFragmentManager().setFragmentResult("order", repeat);
        waitFor(() -> !basket.getProductList().isEmpty());
        // p1 is skipped and p2 is capped at its single leftover, so the basket holds one line with
        // amount 1.
        assertEquals("p2", basket.getProductList().get(0).getId());
        assertEquals(1, basket.getProductList().get(0).getAmount());
        assertEquals(1, basket.getProductList().size());
        // The skipped product is reported with the out-of-stock toast.
        assertEquals(activity.getString(R.string.product_is_out_of_stock), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a separate order line from product and sets the amount on that line.
     */
    private static Product line(Product product, int amount) {
        Product line = new Product(product);
        line.setAmount(amount);
        return line;
    }

    /** Starts the app from the launcher on a fresh copy of the demo data, the given user signed in. */
    static MainActivity startSignedIn(String phone) throws Exception {
        // Sign-in comes first, so the preferences and the data path are in place before the
        // activity reads them.
        signIn(phone);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Replacements.start();
        // A MAIN/LAUNCHER intent, the same one the home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Stored in the static field so signOut can close this activity after the test.
        started = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = started.get();
        waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A fresh copy of the demo data, the given user signed in on it. */
    static void signIn(String phone) throws Exception {
        // Each call works on its own temporary copy, so anything the app writes never reaches the
        // bundled resource.
        File data = File.createTempFile("firebase", ".json");
        try (InputStream in = MyOrdersTest.class.getResourceAsStream("/firebase-data.json")) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file.
            Files.copy(in, data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("firebase.data", data.getPath());
        IPreferencesManager preferences = get(IPreferencesManager.class);
        preferences.setAuthentication(true);
        preferences.setUserNumber(phone);
        // The demo orders belong to Kyiv, the city stored here.
        preferences.setUserCityName("Kyiv");
    }

    static RecyclerView openMyOrders(MainActivity activity) throws Exception {
        // Opens the tab, waits for MyOrdersFragment to fill the container, then waits for either a
        // row or the empty text.
        activity.findViewById(R.id.myOrder).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(activity.getContainerId()) instanceof MyOrdersFragment);
        RecyclerView list = activity.findViewById(R.id.myOrderRecycler);
        waitFor(() -> list.getChildCount() > 0
                || ((View) activity.findViewById(R.id.emptyOrdersText).getParent()).getVisibility() == View.VISIBLE);
        return list;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each round idles the looper for one virtual second and then sleeps
        // 10 ms of real time, so background threads can move on. The final assertTrue fails if the
        // condition is still false after that.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        // Moves the main looper's clock forward by one second, running everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The visible texts under view, in screen order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * Like the menu tests' version, except that empty TextViews are skipped. This keeps the row
     * text lists free of blank labels.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

