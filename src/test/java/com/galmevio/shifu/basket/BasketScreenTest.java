/*
 * Works on shared singletons: the Kodein container, ProductListSingleton and the default EventBus
 * keep their state from one test to the next. For that reason the @Before method empties them and
 * runs Rx on trampoline schedulers, and @After undoes the scheduler hooks and sticky events. Each
 * test fills BasketUseCase, hosts OrdersBasketFragment through showBasket, then drives the list's
 * buttons or the presenter directly. It then reads the total view, presenter.getSum, the latest
 * dialog's text or the sticky promo code event.
 */
package com.galmevio.shifu.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter;
import com.galmevio.shifu.view.event_manager.callback.EnablePromoCodeInputEvent;
import com.galmevio.shifu.view.fragment.impl.OrdersBasketFragment;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.database.FirebaseDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The basket tab: what BasketUseCase holds shows in the basket with its total; amounts change and
 * lines go through the list's buttons; the presenter's rules (discounts, modifiers, minimum sum,
 * promo codes).
 */
@RunWith(RobolectricTestRunner.class)
public class BasketScreenTest {
    private BasketUseCase basket;
    private OrdersBasketPresenter presenter;
    private Constants constants;
    /**
     * product() sets the name equal to the id, so row() finds these lines by "a" and "b".
     */
    private final Product soup = product("a", 50);
    private final Product borshch = product("b", 90);

    @Before
    public void signedInWithTheBasketBrand() {
        // Trampoline schedulers run io, computation and main-thread work at once on the calling
        // thread, so a click's effect is in place when the next assertion runs.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Set before FirebaseDatabase.getInstance() so that the database comes up on this test's
        // resource.
        System.setProperty("firebase.data", getClass().getResource("/basket-test.json").getPath());
        FirebaseDatabase.getInstance();
        // Blocks until the constants stream emits once, so settings such as the minimum sum are
        // loaded before a test checks them.
        KodeinX.INSTANCE.constants().blockingFirst();
        basket = get(BasketUseCase.class);
        presenter = get(OrdersBasketPresenter.class);
        constants = get(Constants.class);
        get(IPreferencesManager.class).setUserNumber("380501112233");
        // The product list singleton outlives each test, so it is reset to exactly these two
        // products.
        ProductListSingleton.getInstance().getAllProducts().clear();
        ProductListSingleton.getInstance().getAllProducts().addAll(Arrays.asList(soup, borshch));
        // Both the in-memory basket and its stored copy are cleared, because the container hands
        // every test the same BasketUseCase.
        basket.removeAllPurchases();
        basket.clearBasketDB();
        // The previous test may have left MINUS30 applied, and a stale gift would change every
        // sum.
        constants.setPromoCodeGift(null);
        constants.setFirstOrderGift(null);
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // Without this, an EnablePromoCodeInputEvent posted in one test would still answer
        // promoInput() in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void productsInTheBasketShowWithTheirTotalAndTheirAmountsChange() {
        // Adding borshch twice raises its amount to 2 on one line, so the total is 50 + 2 × 90 =
        // 230.
        basket.addProduct(soup, true);
        basket.addProduct(borshch, true);
        basket.addProduct(borshch, true);
        View view = showBasket();

        assertEquals("230 UAH", text(view, R.id.totalSum));
        RecyclerView list = view.findViewById(R.id.basketProducts);
        // the promo code row, then the two lines
        assertEquals(3, list.getAdapter().getItemCount());

        // Minus takes borshch from 2 to 1, so the total is 50 + 90 = 140.
        row(list, "b").findViewById(R.id.btn_minus).performClick();
        idle();
        assertEquals(1, borshch.getAmount());
        assertEquals("140 UAH", text(view, R.id.totalSum));

        // Plus takes soup to 2, so the total is 2 × 50 + 90 = 190.
        row(list, "a").findViewById(R.id.btn_plus).performClick();
        idle();
        assertEquals(2, soup.getAmount());
        assertEquals("190 UAH", text(view, R.id.totalSum));

        // Removing the soup line leaves only borshch, at 90.
        row(list, "a").findViewById(R.id.ivRemoveProduct).performClick();
        idle();
        assertEquals(Collections.singletonList(borshch), basket.getProductList());
        assertEquals("90 UAH", text(view, R.id.totalSum));
    }

    @Test
    public void modifiersCountInTheSumWhichMustReachTheMinimumAndDiscountsComeOff() {
        Product pizza = product("p", 60);
        // The sum of 90 that follows is the pizza's 60 plus 2 × 15 from this modifier.
        pizza.getModifiers().add(new ProductModifier("m", "", "cheese", 15, 2, 0, 5, 0, false, "", true, Double.MAX_VALUE, ""));
        basket.addProduct(pizza, true);
        showBasket();
        assertEquals(90, presenter.getSum(), 0.001);

        // below the brand's minimum of 100
        presenter.onBtnCheckoutClick();
        assertTrue(latestDialogText().contains("100"));

        // With borshch the sum is 90 + 90 = 180. SALE10 then takes off 18, a tenth of 180, which
        // gives 162.
        basket.addProduct(borshch, true);
        presenter.onBtnApplyPromoCodeClick("SALE10");
        assertEquals(180 - 18, presenter.getSum(), 0.001);
    }

    @Test
    public void aPromoCodeMustBeKnownAndCurrentAndKeepsItsOrderLimit() {
        basket.addProduct(borshch, true);
        basket.addProduct(soup, true);
        showBasket();

        // Both codes are refused: the sticky input event carries an error, and the sum stays at 90
        // + 50 = 140.
        presenter.onBtnApplyPromoCodeClick("OLD");
        assertTrue(promoInput().getError());
        presenter.onBtnApplyPromoCodeClick("NOPE");
        assertTrue(promoInput().getError());
        assertEquals(140, presenter.getSum(), 0.001);

        // MINUS30 takes 30 off 140 and is stored as the promo code gift.
        presenter.onBtnApplyPromoCodeClick("MINUS30");
        assertTrue(promoInput().getPromoCodeActivated());
        assertEquals("MINUS30", constants.getPromoCodeGift().getId());
        assertEquals(110, presenter.getSum(), 0.001);

        // the code needs an order of 200
        presenter.onBtnCheckoutClick();
        assertTrue(latestDialogText().contains("200"));

        // Deleting the gift clears it from Constants and brings the sum back to 140.
        presenter.onBtnDeletePromoCodeGiftClick();
        assertNull(constants.getPromoCodeGift());
        assertEquals(140, presenter.getSum(), 0.001);
    }

    private View showBasket() {
        // A bare AppCompatActivity is enough to host the fragment. commitNow attaches it at once,
        // and idle() runs the main-looper work that fills the list and the total.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OrdersBasketFragment fragment = new OrdersBasketFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.requireView();
    }

    private static View row(RecyclerView list, String productId) {
        // Forces a measure and layout at 1080 × 1920 so the RecyclerView binds its rows as
        // children. A row it has not laid out cannot be found, and the AssertionError below is
        // thrown.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.productName);
            if (name != null && productId.contentEquals(name.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + productId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static EnablePromoCodeInputEvent promoInput() {
        // Returns the latest sticky event on the default bus, or null if none has been posted
        // since the last reset.
        return EventBus.getDefault().getStickyEvent(EnablePromoCodeInputEvent.class);
    }

    private static String latestDialogText() {
        // Idles first so that a dialog posted by the presenter is showing. The platform message id
        // is tried before the app's own R.id.message.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message == null) message = dialog.findViewById(R.id.message);
        return message.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T get(Class<T> type) {
        // Resolves from the container shared across tests, so the instances are the ones the
        // fragment and presenter use.
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    private static Product product(String id, double price) {
        Product product = new Product();
        product.setId(id);
        product.setName(id);
        product.setProductPrice(price);
        return product;
    }
}
