package com.galmevio.shifu.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.OrderAcceptedActivity;
import com.galmevio.shifu.view.activity.impl.OrderingActivity;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import durdinapps.rxfirebase2.RxFirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import replacements.Replacements;

/**
 * The checkout on the demo brand, from the basket's checkout button to the accepted order.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /** Signed in, the given products in the basket, the checkout opened from the basket tab. */
    static OrderingActivity checkout(Consumer<JsonObject> change, String... productIds) throws Exception {
        Replacements.start();
        MainActivity main = AppStart.launch(data -> {
            get(IPreferencesManager.class).setUserCityName("Kyiv");
            get(IPreferencesManager.class).setUserNumber("380501112233");
            data.add("clients", JsonParser.parseString("{\"380501112233\": {\"name\": \"Olena\"}}"));
            change.accept(data);
        });
        BasketUseCase basket = get(BasketUseCase.class);
        basket.removeAllPurchases();
        for (String id : productIds) {
            for (Product product : ProductListSingleton.getInstance().getAllProducts()) {
                if (product.getId().equals(id)) basket.addProduct(product, true);
            }
        }
        main.findViewById(R.id.basket).performClick();
        AppStart.waitFor(() -> main.findViewById(R.id.btnCheckout) != null);
        main.findViewById(R.id.btnCheckout).performClick();
        AppStart.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderingActivity.class.getName(), next.getComponent().getClassName());
        OrderingActivity activity = Robolectric.buildActivity(OrderingActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main thread (Butterknife's click listeners take one click per pass). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(OrderingActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Presses OK on the bottom dialog (wheel pickers) shown last. */
    static void pickFirst() throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
    }

    static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void acceptAlert() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The user's orders as the Firebase stand-in keeps them. */
    static DataSnapshot storedOrders() {
        return RxFirebaseDatabase.observeSingleValueEvent(
                FirebaseDatabase.getInstance().getReference("EAppCRM/shifu/orders/380501112233")).blockingGet();
    }

    @Test
    public void aPickupOrderIsPlacedAtTheChosenSpotAndTimeAndShownAsAccepted() throws Exception {
        OrderingActivity activity = checkout(data -> { }, "p1", "p4");
        click(activity, R.id.btnPoints);
        pickFirst();
        assertEquals("Shifu Khreshchatyk", ((TextView) activity.findViewById(R.id.points)).getText().toString());
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        assertEquals("Cash", ((TextView) activity.findViewById(R.id.paymentMethods)).getText().toString());
        click(activity, R.id.confirmationBtn);
        assertTrue(lastAlert(), lastAlert().contains("Place the order"));
        acceptAlert();
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderAcceptedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get(BasketUseCase.class).getProductList().isEmpty());
        DataSnapshot order = storedOrders().getChildren().iterator().next();
        assertEquals("1", order.child("spotId").getValue(String.class));
    }

    /** Picks the item at the position in the bottom dialog's wheel shown last and presses OK. */
    static void pick(int position) throws InterruptedException {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(R.id.view);
        ((NumberPicker) content.getChildAt(0)).setValue(position);
        pickFirst();
    }

    static void type(OrderingActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Types into the street field and takes the first suggestion, as a tap on it would. */
    static void chooseStreet(OrderingActivity activity, String typed) throws InterruptedException {
        AutoCompleteTextView street = activity.findViewById(com.ithinkers.konteynerbeer.R.id.street);
        street.requestFocus();
        street.setText(typed);
        AppStart.waitFor(() -> street.getAdapter() != null && street.getAdapter().getCount() > 0
                && street.getAdapter().getItem(0).toString().toLowerCase().contains(typed.toLowerCase()));
        street.setText(street.getAdapter().getItem(0).toString());
        idle();
    }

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
        OrderingActivity activity = checkout(data -> { }, "p1", "p4");
        deliverTo(activity, "khresh", "22", "5");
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
        type(activity, R.id.etChange, "500");
        click(activity, R.id.confirmationBtn);
        acceptAlert();
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderAcceptedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DataSnapshot order = storedOrders().getChildren().iterator().next();
        String comment = order.child("comment").getValue(String.class);
        assertTrue(comment, comment.contains("Khreshchatyk St") && comment.contains("Ring twice") && comment.contains("500"));
        List<String> products = new ArrayList<>();
        for (DataSnapshot product : order.child("products").getChildren()) {
            products.add(product.child("productId").getValue(String.class) + "x" + product.child("count").getValue(Long.class));
        }
        assertTrue(products.toString(), products.containsAll(Arrays.asList("p1x1", "p4x1", "sticksx2", "tip20x1", "deliveryx1")));
    }

    @Test
    public void aNovaPoshtaOrderGoesToTheBranchFoundInTheChosenCity() throws Exception {
        OrderingActivity activity = checkout(data -> { }, "p1");
        click(activity, R.id.btnDeliveryPochta);
        AutoCompleteTextView city = activity.findViewById(com.ithinkers.konteynerbeer.R.id.street);
        city.requestFocus();
        city.setText("Ky");
        AppStart.waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 1 && city.isPopupShowing());
        city.setListSelection(0);
        city.performCompletion();
        AutoCompleteTextView branch = activity.findViewById(com.ithinkers.konteynerbeer.R.id.houseNumber);
        AppStart.waitFor(() -> branch.getAdapter() != null && branch.getAdapter().getCount() == 2);
        branch.setText(branch.getAdapter().getItem(1).toString());
        click(activity, R.id.btnPoints);
        pickFirst();
        click(activity, R.id.btnTime);
        pickFirst();
        click(activity, R.id.btnPaymentMethods);
        pickFirst();
        click(activity, R.id.confirmationBtn);
        acceptAlert();
        AppStart.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String comment = storedOrders().getChildren().iterator().next().child("comment").getValue(String.class);
        assertTrue(comment, comment.contains("Nova Poshta м.Kyiv, Branch No. 2: Bohatyrska St, 11"));
    }

    @Test
    public void savedAddressesAreKeptPickedAndDeleted() throws Exception {
        OrderingActivity activity = checkout(data -> { }, "p1", "p4");
        click(activity, R.id.btnDelivery);
        chooseStreet(activity, "khresh");
        type(activity, com.ithinkers.konteynerbeer.R.id.houseNumber, "22");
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
        saved.measure(0, 0);
        saved.layout(0, 0, 1000, 1000);
        View row = saved.getChildAt(0);
        assertEquals("Home", ((TextView) row.findViewById(R.id.address_name)).getText().toString());
        row.performClick();
        AppStart.waitFor(() -> ((TextView) again.findViewById(R.id.delivery_zone)).getText().toString().equals("Centre"));
        assertEquals("5", ((TextView) again.findViewById(com.ithinkers.konteynerbeer.R.id.apartment)).getText().toString());

        row.findViewById(R.id.address_delete).performClick();
        AppStart.waitFor(() -> saved.getAdapter().getItemCount() == 0);
    }
}
