package com.galmevio.shifu.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;


import com.galmevio.shifu.R;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.ProductDetailsActivity;
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity;
import com.galmevio.shifu.view.utils.constants.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The product details and modifier screens on the demo brand's data (stubs' firebase-data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    @After
    public void tearDown() {
        ProductModifierRulesTest.resetRx();
    }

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
        assertEquals("Want · 249 ₴", text(activity, R.id.cntAddToBaser));

        activity.findViewById(R.id.cntAddToBaser).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, basket.getProductList().size());
        assertEquals("p1", basket.getProductList().get(0).getId());
        assertEquals(1, basket.getProductList().get(0).getAmount());
        assertEquals("1", text(activity, R.id.quantity));
        assertEquals(249.0, basket.getTotalSum().doubleValue(), 0.001);
    }

    @Test
    public void theModifierScreenPutsTheChosenSizeInTheBasket() {
        Product tea = ProductModifierRulesTest.demoProduct("p5");
        BasketUseCase basket = ProductModifierRulesTest.get(BasketUseCase.class);
        basket.removeAllPurchases();
        Intent intent = ProductModifierActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), tea);

        ProductModifierActivity activity = Robolectric.buildActivity(ProductModifierActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup sizes = activity.findViewById(R.id.rg_modifiers_container);
        assertEquals(2, sizes.getChildCount());
        assertEquals("0.5 l (20₴)", ((TextView) sizes.getChildAt(1).findViewById(R.id.name)).getText().toString());

        sizes.getChildAt(1).performClick();
        activity.findViewById(R.id.btnAdd).performClick();

        assertEquals(1, basket.getProductList().size());
        assertEquals(65.0, basket.getProductList().get(0).getPrice(), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static String text(ProductDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
