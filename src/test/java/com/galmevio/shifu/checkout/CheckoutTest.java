/*
 * Drives the app's checkout from end to end under Robolectric. Each test launches the app on demo
 * data, which a JSON callback may edit, signs the user in, fills the basket and opens
 * OrderingActivity through the basket tab's checkout button. Static helpers then press buttons,
 * confirm the wheel-picker dialogs with OK, type into fields and wait for alerts. They drain the
 * main looper after each step, because the click handlers and what they post run there. Results
 * are checked on the screens the checkout starts, on the orders stored in the Firebase database
 * and on the requests the Replacements objects record. lastMain carries the main screen from
 * checkout() to tests that go back to its tabs, while Replacements and the Kodein container are
 * static and shared by every test.
 */
package com.galmevio.shifu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.OrderAcceptedActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.customView.TimePickerPopupWindow;
import com.galmevio.shifu.view.utils.WorkingHoursUtil;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import durdinapps.rxfirebase2.RxFirebaseDatabase;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import replacements.Replacements;

/**
 * The checkout on the demo brand, from the basket's checkout button to the accepted order.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * The MainActivity launched by the most recent checkout() call, kept so a test can return to
     * its tabs after working on the checkout screen.
     */
    static MainActivity lastMain;

    /**
     * Resolves an instance of the type from the Kodein container that the app launch fills, so it
     * is only usable after AppStart.launch or AppStart.demoData has run.
     */
    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /** Signed in, the given products in the basket, the checkout opened from the basket tab. */
    static OrderingActivity checkout(Consumer<JsonObject> change, String... productIds) throws Exception {
        // Uses the default demo brand's data file and passes the callback and product ids through
        // unchanged.
        return checkout("/firebase-data.json", change, productIds);
    }

    /** The same on a demo brand's data. */
    static OrderingActivity checkout(String brand, Consumer<JsonObject> change, String... productIds) throws Exception {
        // Replacements are started before the app is launched, so they are running when the app
        // starts.
        Replacements.start();
        // The callback gets the demo data as a JsonObject: the preferences name the city and
        // phone, and a clients entry registers that phone. The test's own change runs last, so it
        // can override either of these.
        MainActivity main = lastMain = AppStart.launch(brand, data -> {
            get(IPreferencesManager.class).setUserCityName("Kyiv");
            get(IPreferencesManager.class).setUserNumber("380501112233");
            data.add("clients", JsonParser.parseString("{\"380501112233\": {\"name\": \"Olena\"}}"));
            change.accept(data);
        });
        // A POS brand's back end knows the user once signed up, after the start signs the unknown user out.
        User user = new User();
        user.setPhone("380501112233");
        user.setFirstName("Olena");
        user.setLastName("Kovalenko");
        user.setEmail("olena@example.com");
        user.setDbo("1990-03-09");
        user.setCardNumber("");
        // Runs only when the repository does not know the phone. It waits until the start has
        // cleared the stored number, then creates the user for Kyiv and restores city and number,
        // so the app sees a signed-in user again.
        if (!await(get(IDataRepository.class).isUserExists(user.getPhone()))) {
            AppStart.waitFor(() -> get(IPreferencesManager.class).getUserNumber().isEmpty());
            await(get(IDataRepository.class).createUser(user, "Kyiv"));
            get(IPreferencesManager.class).setUserCityName("Kyiv");
            get(IPreferencesManager.class).setUserNumber(user.getPhone());
        }
        // The basket is emptied first, so products left by an earlier test do not add to the sums.
        // Each id adds every product with that id, once per occurrence in productIds, and an id
        // with no matching product adds nothing.
        BasketUseCase basket = get(BasketUseCase.class);
        basket.removeAllPurchases();
        for (String id : productIds) {
            for (Product product : ProductListSingleton.getInstance().getAllProducts()) {
                if (product.getId().equals(id)) basket.addProduct(product, true);
            }
        }
        // The checkout button exists only once the basket tab's view is shown, hence the wait. The
        // intent it starts is checked and then used to build OrderingActivity, as the real launch
        // would.
        main.findViewById(R.id.basket).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.btnCheckout) != null);
        main.findViewById(R.id.btnCheckout).performClick();
        AppStart.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderingActivity.class.getName(), next.getComponent().getClassName());
        OrderingActivity activity = Robolectric.buildActivity(OrderingActivity.class, next).setup().get();
        // Drains the posts queued during the activity's setup before the test touches its views.
        idle();
        return activity;
    }

    /**
     * Subscribes a TestObserver and waits until a value or an error has arrived. An error fails
     * the test; otherwise the first emitted value is returned.
     */
    static <T> T await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        AppStart.waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** Runs what is due on the main thread (Butterknife's click listeners take one click per pass). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view with the id, then drains the main looper so the handler and anything it
     * posts have run before the next step.
     */
    static void click(OrderingActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses OK on the bottom dialog (wheel pickers) shown last. */
    static void pickFirst() throws InterruptedException {
        // Assumes the latest dialog is a picker with an OK button. Whatever its wheel shows is
        // taken: the first entry unless pick has moved it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    static String lastAlert() {
        // Returns an empty string rather than null when there is no dialog or it has no message
        // view, so waitFor predicates can compare it without a null check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Waits for the alert with the text. */
    static void alertShows(String text) throws InterruptedException {
        // Waits for an exact match of the text, then dismisses the dialog, so the next check is
        // made on a newly shown alert.
        AppStart.waitFor(() -> lastAlert().equals(text));
        ShadowDialog.getLatestDialog().dismiss();
    }

    static void acceptAlert() throws InterruptedException {
        // Waits until the latest dialog is a showing AlertDialog, then presses its positive button
        // and drains the looper so the accepted action runs.
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The user's orders as the Firebase stand-in keeps them. */
    /** The order just placed: the newest of the user's stored orders (the demo data has two past ones). */
    static DataSnapshot placedOrder() {
        // Reads the user's orders once and keeps the last child in the snapshot's key order.
        // Returns null when the user has no orders.
        DataSnapshot placed = null;
        for (DataSnapshot order : RxFirebaseDatabase.observeSingleValueEvent(
                FirebaseDatabase.getInstance().getReference("EAppCRM/shifu/orders/380501112233")).blockingGet().getChildren()) {
            placed = order;
        }
        return placed;
    }

    /** Opens the accepted screen that the checkout started: it shows the order's chosen time. */
    static void acceptedWithTheChosenTime(OrderingActivity activity) throws InterruptedException {
        // The accepted screen is built from the intent the checkout started. Its description must
        // contain the time text that the checkout showed in R.id.time.
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent accepted = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderAcceptedActivity.class.getName(), accepted.getComponent().getClassName());
        OrderAcceptedActivity shown = Robolectric.buildActivity(OrderAcceptedActivity.class, accepted).setup().get();
        idle();
        String time = ((TextView) activity.findViewById(R.id.time)).getText().toString();
        assertTrue(((TextView) shown.findViewById(R.id.textDescription)).getText().toString().contains(time));
    }

    /**
     * The change sets the price of p4's first spot to 8950 kopecks. With p1 at 24900, the stored
     * total becomes 24900 + 8950 = 33850.
     */
    @Test
    public void aPickupOrderIsPlacedAtTheChosenSpotAndTimeAndShownAsAccepted() throws Exception {
        OrderingActivity activity = checkout(data -> data.getAsJsonObject("EAppCRM").getAsJsonObject("shifu").getAsJsonObject("nomenclature")
                .getAsJsonObject("products").getAsJsonObject("p4").getAsJsonArray("spots").get(0).getAsJsonObject().addProperty("price", "8950"), "p1", "p4");
        // Each picker is confirmed on its first entry; the demo data makes these the spot and the
        // cash payment checked here.
        click(activity, R.id.btnPoints);
        pickFirst();
        assertEquals("Shifu Khreshchatyk", ((TextView) activity.findViewById(R.id.points)).getText().toString());
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        assertEquals("Cash", ((TextView) activity.findViewById(R.id.paymentMethods)).getText().toString());
        click(activity, R.id.confirmationBtn);
        // Confirming only opens the question; the order is placed once the alert is accepted.
        AppStart.waitFor(() -> lastAlert().contains("Place the order"));
        acceptAlert();
        acceptedWithTheChosenTime(activity);
        // Placing the order empties the basket.
        assertTrue(get(BasketUseCase.class).getProductList().isEmpty());
        DataSnapshot order = placedOrder();
        assertEquals("1", order.child("spotId").getValue(String.class));
        // Its sum has kopecks (the soup at 89.50 UAH); my orders lists it with that sum.
        assertEquals(33850, (long) order.child("totalSum").getValue(Long.class));
        List<MyOrdersParentModel> history = await(get(IDataRepository.class).getMyOrders("380501112233"));
        // Two past demo orders plus this one make three. Its price is totalSum / 100, so 33850
        // becomes 338.5.
        assertEquals(3, history.size());
        assertTrue(history.stream().anyMatch(placed -> placed.getPrice() == 338.5));
        // The clock was checked against the city's time zone; the review link came from Expirenza.
        assertTrue(Replacements.worldTime.zones().contains("Europe/Kyiv"));
        // String.valueOf turns a null link into "null", which keeps the wait going instead of
        // throwing.
        AppStart.waitFor(() -> String.valueOf(get(IPreferencesManager.class).getReviewLink()).startsWith(Replacements.expirenza.url() + "r/"));
    }

    /** The first spot and time, cash, the order confirmed. */
    static void pointTimeAndCashConfirmed(OrderingActivity activity) throws InterruptedException {
        // Confirms the first spot, first time slot and first payment method in that order, then
        // accepts the confirmation. It does not wait for the accepted screen; callers do that.
        click(activity, R.id.btnPoints);
        pickFirst();
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        click(activity, R.id.confirmationBtn);
        acceptAlert();
    }

    @Test
    public void aPosDemoBrandAsShippedTakesACashOrder() throws Exception {
        // The empty change keeps the POS brand's data as it is shipped, and r1 is a product of
        // that brand.
        OrderingActivity activity = checkout("/rkeeper-brand.json", data -> { }, "r1");
        pointTimeAndCashConfirmed(activity);
        acceptedWithTheChosenTime(activity);
        // The order the POS replacement recorded last must carry r1 as its first item.
        JsonObject order = Replacements.rKeeper.orders().get(Replacements.rKeeper.orders().size() - 1);
        assertEquals("r1", order.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString());
    }

    /** Picks the item at the position in the bottom dialog's wheel shown last and presses OK. */
    static void pick(int position) throws InterruptedException {
        // The wheel is the first child of the dialog's R.id.view container. setValue selects the
        // entry at the position before OK, so pick(2) on the sticks wheel leads to a sticks line
        // with count 2 in the order.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.view);
        ((NumberPicker) content.getChildAt(0)).setValue(position);
        pickFirst();
    }

    /**
     * Sets the text directly, which fires the field's text watchers as typing would, then drains
     * the looper.
     */
    static void type(OrderingActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Types into the street field and takes the first suggestion, as a tap on it would. */
    static void chooseStreet(OrderingActivity activity, String typed) throws InterruptedException {
        AutoCompleteTextView street = activity.findViewById(com.ithinkers.konteynerbeer.R.id.street);
        street.requestFocus();
        street.setText(typed);
        // The first suggestion must contain the typed text, ignoring case, so suggestions left
        // over from earlier typing are not taken. For example, typing "khresh" waits for an entry
        // that contains it.
        AppStart.waitFor(() -> street.getAdapter() != null && street.getAdapter().getCount() > 0
                && street.getAdapter().getItem(0).toString().toLowerCase().contains(typed.toLowerCase()));
        street.setText(street.getAdapter().getItem(0).toString());
        idle();
    }

    /**
     * Opens delivery, fills street, house and apartment, and presses select. The wait ends once a
     * geocoding request has reached the Google Maps replacement.
     */
    static void deliverTo(OrderingActivity activity, String typed, String house, String apartment) throws InterruptedException {
        click(activity, R.id.btnDelivery);
        chooseStreet(activity, typed);
        type(activity, com.ithinkers.konteynerbeer.R.id.houseNumber, house);
        type(activity, com.ithinkers.konteynerbeer.R.id.apartment, apartment);
        click(activity, com.ithinkers.konteynerbeer.R.id.btn_select);
        AppStart.waitFor(() -> Replacements.googleMaps.requests().stream().anyMatch(r -> r.startsWith("/maps/api/geocode")));
        idle();
    }

    @Test
    public void aDeliveryOrderCarriesTheAddressZoneSticksTipsChangeAndComment() throws Exception {
        // The empty change keeps the default demo prices for p1 and p4.
        OrderingActivity activity = checkout(data -> { }, "p1", "p4");
        deliverTo(activity, "khresh", "22", "5");
        // The zone name appears only after the address has been selected and resolved, so it is
        // waited for.
        AppStart.waitFor(() -> ((TextView) activity.findViewById(R.id.delivery_zone)).getText().toString().equals("Centre"));
        type(activity, com.ithinkers.konteynerbeer.R.id.entrance, "2");
        type(activity, com.ithinkers.konteynerbeer.R.id.flor, "3");
        click(activity, R.id.btnCountStick);
        pick(2);
        ((CompoundButton) activity.findViewById(R.id.leaveTips)).setChecked(true);
        idle();
        ((CompoundButton) activity.findViewById(R.id.checkBoxNotCall)).setChecked(true);
        type(activity, R.id.orderComment, "Ring twice");
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        // The change amount typed here must reappear in the order's comment.
        type(activity, R.id.etChange, "500");
        // The shipping line must show the 50 UAH delivery charge before the order is confirmed.
        assertEquals("Shipping cost: 50.00 UAH", ((TextView) activity.findViewById(R.id.deliveryTextView)).getText().toString());
        click(activity, R.id.confirmationBtn);
        AppStart.waitFor(() -> lastAlert().contains("Place the order"));
        String confirmed = lastAlert();
        acceptAlert();
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderAcceptedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The sum confirmed is the sum sent, its delivery line included.
        DataSnapshot order = placedOrder();
        // The alert text is compared with totalSum in kopecks, shown with two decimals in the US
        // locale; 33850 would give "Place the order for 338.50 UAH?". The dialog and the stored
        // order must agree to the kopeck.
        assertEquals(String.format(Locale.US, "Place the order for %.2f UAH?", order.child("totalSum").getValue(Long.class) / 100.0), confirmed);
        String comment = order.child("comment").getValue(String.class);
        // The street, the user's comment and the change amount all end up in the order's single
        // comment string.
        assertTrue(comment, comment.contains("Khreshchatyk St") && comment.contains("Ring twice") && comment.contains("500"));
        List<String> products = new ArrayList<>();
        // Each product line becomes "productId" + "x" + count, and containsAll ignores order and
        // any extra lines.
        for (DataSnapshot product : order.child("products").getChildren()) {
            products.add(product.child("productId").getValue(String.class) + "x" + product.child("count").getValue(Long.class));
        }
        assertTrue(products.toString(), products.containsAll(Arrays.asList("p1x1", "p4x1", "sticksx2", "tip20x1", "deliveryx1")));
    }

    @Test
    public void theDeliveryPriceThatTheConfirmationWorksOutIsShownOnTheCheckout() throws Exception {
        // On the iiko brand, this change makes the street required, prices the delivery zone
        // automatically and sets a single Kyiv zone with its limit, delivery and free-delivery
        // sums.
        OrderingActivity activity = checkout("/iiko-brand.json", data -> {
            JsonObject checkout = AppStart.brand(data).getAsJsonObject("checkoutScreen");
            checkout.addProperty("isCheckStreetRequired", true);
            checkout.getAsJsonObject("deliverySettings").addProperty("autoDeliveryZonePrice", true);
            checkout.getAsJsonObject("deliverySettings").add("deliveryZone", JsonParser.parseString(
                    "[{\"name\": \"Kyiv\", \"terminalForDelivery\": \"tg-center\", \"deliveryLimit\": 200, \"delivery\": 0, \"deliveryFreeLimit\": 500}]"));
        }, "p-dragon");
        click(activity, R.id.btnDelivery);
        chooseStreet(activity, "sahaid");
        type(activity, com.ithinkers.konteynerbeer.R.id.houseNumber, "10");
        type(activity, com.ithinkers.konteynerbeer.R.id.apartment, "4");
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        click(activity, R.id.confirmationBtn);
        AppStart.waitFor(() -> lastAlert().contains("Place the order"));
        // iiko prices the delivery at 50 UAH below its free sum; the screen shows what the dialog asks for.
        assertEquals("Place the order for 310.00 UAH?", lastAlert());
        // The shipping line and the total on the screen must match what the confirmation worked
        // out: the dish plus 50.00 UAH of delivery, 310.00 UAH.
        assertEquals("Shipping cost: 50.00 UAH", ((TextView) activity.findViewById(R.id.deliveryTextView)).getText().toString());
        assertEquals("310.00 UAH", ((TextView) activity.findViewById(R.id.totalSum)).getText().toString());
    }

    @Test
    public void deliverysFirstTimeSlotIsTheBrandsDeliveryIntervalAway() throws Exception {
        OrderingActivity activity = checkout(data -> {
            // Every delivery terminal gets 00:00-23:59 hours under dayNumber 0, so opening hours
            // do not push the first slot later than the delivery interval.
            for (com.google.gson.JsonElement spot : AppStart.brand(data).getAsJsonArray("deliveryTerminals")) {
                spot.getAsJsonObject().add("workingHours", JsonParser.parseString("[{\"dayNumber\": 0, \"begin\": \"00:00\", \"end\": \"23:59\"}]"));
            }
        }, "p1", "p3");
        // The start is taken before the time picker opens, so it is no later than the time the
        // checkout counts from. The bound checked is 60 × 60 × 1000 − 1000 = 3,599,000 ms.
        long start = System.currentTimeMillis();
        click(activity, R.id.btnDelivery);
        click(activity, R.id.btnTime);
        pickFirst();
        // The demo brand's checkout delivers in 60 minutes at the soonest (a second's leeway for the clock check).
        assertTrue(activity.getSelectedTime() - start >= 60 * 60 * 1000 - 1000);
    }

    @Test
    public void aNovaPoshtaOrderGoesToTheBranchFoundInTheChosenCity() throws Exception {
        // The empty change keeps the default demo data, with p1 in the basket.
        OrderingActivity activity = checkout(data -> { }, "p1");
        click(activity, R.id.btnDeliveryPochta);
        AutoCompleteTextView city = activity.findViewById(com.ithinkers.konteynerbeer.R.id.street);
        city.requestFocus();
        city.setText("Ky");
        // The test waits for exactly one city suggestion and a showing popup, because
        // performCompletion takes the list selection only from a popup that is showing.
        AppStart.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 1 && city.isPopupShowing());
        city.setListSelection(0);
        city.performCompletion();
        AutoCompleteTextView branch = activity.findViewById(com.ithinkers.konteynerbeer.R.id.houseNumber);
        // The branch list loads once the city is completed. Entry 1, the second branch, is the one
        // the order's comment must then name.
        AppStart.waitFor(() -> branch.getAdapter() != null && branch.getAdapter().getCount() == 2);
        branch.setText(branch.getAdapter().getItem(1).toString());
        pointTimeAndCashConfirmed(activity);
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String comment = placedOrder().child("comment").getValue(String.class);
        assertTrue(comment, comment.contains("Nova Poshta м.Kyiv, Branch No. 2: Bohatyrska St, 11"));
    }

    @Test
    public void savedAddressesAreKeptPickedAndDeleted() throws Exception {
        OrderingActivity activity = checkout(data -> { }, "p1", "p4");
        click(activity, R.id.btnDelivery);
        chooseStreet(activity, "khresh");
        type(activity, com.ithinkers.konteynerbeer.R.id.houseNumber, "22");
        // Saving opens a dialog in which the address gets a name and an apartment.
        click(activity, R.id.btn_save);
        Dialog save = ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.addressDialog)).setText("Home");
        ((TextView) save.findViewById(R.id.numberApartmentDialog)).setText("5");
        save.findViewById(R.id.saveAddress).performClick();
        idle();

        // The checkout opened again lists it; picking it fills the address and finds its zone.
        OrderingActivity again = Robolectric.buildActivity(OrderingActivity.class).setup().get();
        idle();
        click(again, R.id.btnDelivery);
        RecyclerView saved = again.findViewById(R.id.savedAddressesRecyclerView);
        AppStart.waitFor(() -> saved.getAdapter().getItemCount() == 1);
        // The RecyclerView creates its row views only during layout, so it is measured and laid
        // out here; without this, getChildAt(0) would be null.
        saved.measure(0, 0);
        saved.layout(0, 0, 1000, 1000);
        View row = saved.getChildAt(0);
        assertEquals("Home", ((TextView) row.findViewById(R.id.address_name)).getText().toString());
        // Tapping the saved row fills in its apartment and triggers the zone lookup for its
        // address.
        row.performClick();
        AppStart.waitFor(() -> ((TextView) again.findViewById(R.id.delivery_zone)).getText().toString().equals("Centre"));
        assertEquals("5", ((TextView) again.findViewById(com.ithinkers.konteynerbeer.R.id.apartment)).getText().toString());

        // The settings tab's row shows them too.
        lastMain.findViewById(R.id.settings).performClick();
        AppStart.waitFor(() -> lastMain.findViewById(R.id.saveAddress) != null);
        idle();
        lastMain.findViewById(R.id.saveAddress).performClick();
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Home: Khreshchatyk St 22", list.getListView().getAdapter().getItem(0).toString());
        list.dismiss();

        // The row view from before is still bound, and its delete button must empty the list.
        row.findViewById(R.id.address_delete).performClick();
        AppStart.waitFor(() -> saved.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theCheckoutSaysWhatIsMissingAndKeepsOrdersInsideTheZonesAndAboveTheirMinimum() throws Exception {
        OrderingActivity activity = checkout(data -> { }, "p1", "p4");
        // With nothing chosen, the missing time is reported first; once a time is picked, the
        // missing pickup point is reported.
        click(activity, R.id.confirmationBtn);
        alertShows("Choose the time");
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.confirmationBtn);
        alertShows("Choose the pickup point");

        // After switching to delivery and picking a time, the address is asked for first, then the
        // apartment once street and house are filled.
        click(activity, R.id.btnDelivery);
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.confirmationBtn);
        alertShows("Enter the delivery address");
        chooseStreet(activity, "khresh");
        type(activity, com.ithinkers.konteynerbeer.R.id.houseNumber, "22");
        click(activity, R.id.confirmationBtn);
        alertShows("Enter the apartment");

        type(activity, com.ithinkers.konteynerbeer.R.id.apartment, "5");
        // An obolon street is outside every zone. The sahaid street falls in a zone whose minimum
        // is above the basket's 249 + 89 = 338 UAH.
        chooseStreet(activity, "obolon");
        click(activity, com.ithinkers.konteynerbeer.R.id.btn_select);
        alertShows("We do not deliver to this address");
        // Podil takes orders from 500 UAH; the basket holds 338.
        chooseStreet(activity, "sahaid");
        click(activity, com.ithinkers.konteynerbeer.R.id.btn_select);
        alertShows("The minimum order for delivery is 500.00 UAH");
        // The confirmation repeats the minimum check, so dismissing the alert from select does not
        // let the order through.
        click(activity, R.id.confirmationBtn);
        alertShows("The minimum order for delivery is 500.00 UAH");
    }

    @Test
    public void aSpotClosedTodayTakesOrdersOnlyForItsNextOpenDayWithinItsHours() throws Exception {
        Calendar now = Calendar.getInstance();
        // Maps Calendar's Sunday = 1 … Saturday = 7 onto Monday = 1 … Sunday = 7. For example,
        // Wednesday (4) becomes 3 and Sunday becomes 7.
        int today = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
        OrderingActivity activity = checkout(data -> {
            JsonObject brand = AppStart.brand(data);
            brand.getAsJsonObject("checkoutScreen").addProperty("isOrderAutoTimeEnabled", true);
            // Today's entry, 00:00-00:00, marks the spot closed today, and the dayNumber 0 entry
            // gives 09:30-21:15. With automatic time turned on, confirming without picking a time
            // checks today's hours.
            brand.getAsJsonArray("deliveryTerminals").get(0).getAsJsonObject().add("workingHours", JsonParser.parseString(
                    "[{\"dayNumber\": " + today + ", \"begin\": \"00:00\", \"end\": \"00:00\"}, {\"dayNumber\": 0, \"begin\": \"09:30\", \"end\": \"21:15\"}]"));
        }, "p1");
        click(activity, R.id.btnPoints);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        click(activity, R.id.confirmationBtn);
        alertShows("We are closed today");

        click(activity, R.id.btnTime);
        // The slots are read from the wheel's displayed values without confirming a choice.
        NumberPicker picker = (NumberPicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.view)).getChildAt(0);
        String[] slots = picker.getDisplayedValues();
        // Slots begin with a dd.MM date, and none of them may be today's.
        String todayDate = new SimpleDateFormat("dd.MM", Locale.getDefault()).format(now.getTime());
        for (String slot : slots) {
            // The last five characters are the zero-padded HH:mm, so comparing strings orders
            // times correctly; for example, "09:45" >= "09:30".
            String time = slot.substring(slot.length() - 5);
            assertTrue(slot, !slot.startsWith(todayDate) && time.compareTo("09:30") >= 0 && time.compareTo("21:15") <= 0);
        }
        // The last slot falls exactly at the closing time.
        assertTrue(slots[slots.length - 1], slots[slots.length - 1].endsWith("21:15"));
    }

    @Test
    public void bonusesPayAtMostTheBalanceAndNeverForBlockedProducts() throws Exception {
        // Turns bonuses on, also for pickup orders, and bars p1 from being paid with bonuses.
        OrderingActivity activity = checkout(data -> {
            JsonObject brand = AppStart.brand(data);
            brand.getAsJsonObject("loyaltySettings").addProperty("isBonuses", true);
            brand.getAsJsonObject("loyaltySettings").addProperty("allowBonusesForPickup", true);
            brand.getAsJsonObject("checkoutScreen").add("blockBonusesPaymentForProductsId", JsonParser.parseString("[\"p1\"]"));
        }, "p1", "p4");
        // The balance is set on this object, and the later change to 1000 is made on the same
        // object, which the next typing then uses.
        User user = new User();
        user.setBonus("60");
        activity.setUser(user);
        ((CompoundButton) activity.findViewById(R.id.removeBonus)).setChecked(true);
        TextView spent = activity.findViewById(R.id.tvBonusesCount);
        type(activity, R.id.etRemoveCountBonus, "40");
        assertEquals("40", spent.getText().toString());
        // 500 is clipped to the balance of 60.
        type(activity, R.id.etRemoveCountBonus, "500");
        assertEquals("60", spent.getText().toString());
        // Miso soup (89 UAH) is all the bonuses may pay for.
        user.setBonus("1000");
        type(activity, R.id.etRemoveCountBonus, "500");
        assertEquals("89", spent.getText().toString());
    }

    @Test
    public void anOrderByPhoneDialsTheSpot() throws Exception {
        OrderingActivity activity = checkout(data -> { }, "p1");
        ((Toolbar) activity.findViewById(com.ithinkers.konteynerbeer.R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_call, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+380441234567", dial.getDataString());
    }

    @Test
    public void reservationPeriodsFollowTheSpotsHoursDayByDay() throws Exception {
        // Only loads the demo data; no checkout is opened for this test.
        AppStart.demoData(data -> { });
        Constants constants = KodeinX.INSTANCE.constants().blockingFirst();
        // Podil: 10:00-22:00, Sundays 11:00-21:00; a table is kept for an hour at least.
        List<TimePickerPopupWindow.Period> periods = WorkingHoursUtil.INSTANCE.getWorkingHoursPeriods(0, 3600, "2", constants, false).blockingGet();
        assertEquals(7, periods.size());
        // The US locale gives English day names, and substring(4) drops the "Sun " prefix to leave
        // the time.
        SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm", Locale.US);
        for (TimePickerPopupWindow.Period period : periods) {
            String start = format.format(period.getStart()), end = format.format(period.getEnd());
            boolean sunday = start.startsWith("Sun");
            assertEquals(start, sunday ? "11:00" : "10:00", start.substring(4));
            assertEquals(end, sunday ? "20:00" : "21:00", end.substring(4));
        }
    }

    @Test
    public void onTheMapThePinsStreetAndItsZoneComeFromThePosition() throws Exception {
        // Lets the delivery address be chosen on a map.
        OrderingActivity activity = checkout(data -> AppStart.brand(data).getAsJsonObject("checkoutScreen")
                .getAsJsonObject("deliverySettings").addProperty("isChooseAddressOnMap", true), "p1", "p4");
        // Fine location is granted and a GPS fix is simulated, so the map starts from a known
        // position.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.4475);
        here.setLongitude(30.5225);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        click(activity, R.id.btnDelivery);
        click(activity, R.id.btnAddress);
        TextView pinStreet = activity.findViewById(R.id.streetMap);
        AppStart.waitFor(() -> pinStreet.getText().toString().equals("Khreshchatyk St"));
        // The map panel is shown while the address is picked and hidden once it has been selected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_map).getVisibility());
        type(activity, R.id.apartmentMap, "5");
        click(activity, R.id.btnSelectMapAddress);
        AppStart.waitFor(() -> ((TextView) activity.findViewById(R.id.delivery_zone)).getText().toString().equals("Centre"));
        assertEquals(View.GONE, activity.findViewById(R.id.address_map).getVisibility());
    }
}
