/*
 * Robolectric tests of the product details, wish list and modifier screens on the demo brand's
 * data, built from intents that carry a product from ProductModifierRulesTest's demoProduct. The
 * basket and wish list come from the same container through ProductModifierRulesTest.get, so each
 * test clears or sets what it needs first. Clicks change the basket at once, and the tests read
 * the basket and the screens' views right after. tearDown resets Rx through the same helper class.
 */
package com.galmevio.shifu.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.dbSQL.impl.WishListDataBase;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.ProductDetailsActivity;
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity;
import com.galmevio.shifu.view.activity.impl.WishListActivity;
import com.galmevio.shifu.view.utils.constants.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The product details and modifier screens on the demo brand's data (stubs' firebase-data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    @After
    public void tearDown() {
        ProductModifierRulesTest.resetRx();
    }

    /**
     * The basket is emptied first because it comes from the shared container and may hold products
     * from earlier tests.
     */
    @Test
    public void showsTheProductAndPutsItInTheBasket() {
        Product roll = ProductModifierRulesTest.demoProduct("p1");
        ProductModifierRulesTest.get(IPreferencesManager.class).setUserNumber("380501112233");
        BasketUseCase basket = ProductModifierRulesTest.get(BasketUseCase.class);
        basket.removeAllPurchases();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra(Constants.Companion.getPRODUCT_ID(), roll);

        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();

        assertEquals("Philadelphia roll", text(activity, R.id.productName));
        assertEquals("Salmon, cream cheese, cucumber", text(activity, R.id.product_description));
        // The add button shows the price, 249 UAH for p1.
        assertEquals("249 UAH", text(activity, R.id.btn_add_to_basket));

        activity.findViewById(R.id.btn_add_to_basket).performClick();
        // The add is finished through the main looper, so it is idled before the basket is read.
        ShadowLooper.idleMainLooper();

        assertEquals(1, basket.getProductList().size());
        assertEquals("p1", basket.getProductList().get(0).getId());
        assertEquals(1, basket.getProductList().get(0).getAmount());
        assertEquals("1", text(activity, R.id.tv_amount));
        assertEquals(249.0, basket.getTotalSum().doubleValue(), 0.001);

        activity.findViewById(R.id.btn_plus).performClick();
        assertEquals("2", text(activity, R.id.tv_amount));
        // Each plus or minus changes the basket at once: two rolls total 2 × 249 = 498.
        assertEquals(498.0, basket.getTotalSum().doubleValue(), 0.001);
        activity.findViewById(R.id.btn_minus).performClick();
        activity.findViewById(R.id.btn_minus).performClick();
        // A second minus takes the amount from 1 to 0, which removes the product and shows the add
        // button again.
        assertEquals(0, basket.getProductList().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add_to_basket).getVisibility());
    }

    @Test
    public void wishedProductsAreUnwishedFromTheirDetailsAndClearedFromTheWishList() {
        ProductModifierRulesTest.get(IPreferencesManager.class).setUserNumber("380501112233");
        WishListDataBase wishes = ProductModifierRulesTest.get(WishListDataBase.class);
        // The catalogue as the splash loads it: the details screen works on these instances.
        List<Product> catalogue = ProductListSingleton.getInstance().getAllProducts();
        // Cleared and refilled so the catalogue holds exactly p1, p2 and p3.
        catalogue.clear();
        for (String id : new String[]{"p1", "p2", "p3"}) catalogue.add(ProductModifierRulesTest.demoProduct(id));
        for (String id : new String[]{"p1", "p2", "p3"}) {
            ProductDetailsActivity details = open(id);
            // The wish button toggles, so one tap per product wishes all three.
            details.findViewById(R.id.wish_add_details).performClick();
            details.finish();
        }
        // A second tap on p2 unwishes it, leaving p1 and p3 in the order they were added.
        open("p2").findViewById(R.id.wish_add_details).performClick();
        assertEquals(Arrays.asList("p1", "p3"), wishes.getProductList());

        WishListActivity list = Robolectric.buildActivity(WishListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.wish_recycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        ((ViewGroup) list.findViewById(R.id.flexibleToolBar)).getChildAt(2).performClick();
        // The toolbar's third child clears the whole list, after which the empty view is shown.
        assertTrue(wishes.getProductList().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.wish_empty).getVisibility());
    }

    /**
     * Product p5 has two sizes; choosing the second, "0.5 l (20UAH)", puts the product in the
     * basket at 65.0, then the screen returns RESULT_OK and finishes.
     */
    @Test
    public void theModifierScreenPutsTheChosenSizeInTheBasket() {
        Product tea = ProductModifierRulesTest.demoProduct("p5");
        BasketUseCase basket = ProductModifierRulesTest.get(BasketUseCase.class);
        basket.removeAllPurchases();
        Intent intent = ProductModifierActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), tea);

        ProductModifierActivity activity = Robolectric.buildActivity(ProductModifierActivity.class, intent).setup().get();
        // The size views are added through the main looper, so it is idled before they are
        // counted.
        ShadowLooper.idleMainLooper();
        ViewGroup sizes = activity.findViewById(R.id.rg_modifiers_container);
        assertEquals(2, sizes.getChildCount());
        assertEquals("0.5 l (20UAH)", ((TextView) sizes.getChildAt(1).findViewById(R.id.name)).getText().toString());

        sizes.getChildAt(1).performClick();
        activity.findViewById(R.id.btnAdd).performClick();

        assertEquals(1, basket.getProductList().size());
        assertEquals(65.0, basket.getProductList().get(0).getPrice(), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The details of a product of the demo menu as the menu opens them, with the live product. */
    private static ProductDetailsActivity open(String id) {
        // Each call builds a new screen; the caller finishes it when done.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra(Constants.Companion.getPRODUCT_ID(), ProductModifierRulesTest.demoProduct(id));
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    private static String text(ProductDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
