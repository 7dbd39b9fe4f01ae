/*
 * Runs every inherited IikoJobs test on the iiko-brand.json data, plus one basket test in which a
 * discount that the server computes marks the basket's lemonade line as discounted.
 */
package com.galmevio.shifu.iiko;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.SystemDiscount;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.impl.OrdersBasketPresenter;
import com.galmevio.shifu.view.fragment.impl.OrdersBasketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The iiko brand's jobs (ApiSettings.IikoData: the iiko API), and the basket's iiko discount. */
@RunWith(RobolectricTestRunner.class)
public class IikoBrandTest extends IikoJobs {
    @Override
    protected String brand() {
        return "iiko-brand.json";
    }

    @Test
    public void aDiscountIikoCalculatesMakesTheBasketsLineFree() throws Exception {
        start(preferences -> { });
        BasketUseCase basket = get(BasketUseCase.class);
        Product lemonade = product("p-lemonade", 0);
        basket.addProduct(lemonade, true);
        basket.addProduct(lemonade, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow finishes the transaction synchronously, so the basket screen exists before the
        // presenter applies the discount.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrdersBasketFragment()).commitNow();
        SystemDiscount discount = new SystemDiscount();
        discount.setId("free-lemonade");

        get(OrdersBasketPresenter.class).onDiscountSelected(discount);
        // The discount arrives asynchronously, so the test polls until some line is marked as
        // discounted.
        AppStart.waitFor(() -> basket.getProductList().stream().anyMatch(Product::isDiscount));
        Product free = basket.getProductList().stream().filter(Product::isDiscount).findFirst().get();
        // 120 is the full price of two lemonades at 60 each, the price that one lemonade has in
        // IikoJobs' pickup order.
        assertEquals(120.0, free.getProgramDiscount(), 0);
        assertEquals("free-lemonade", free.getProgramId());
    }
}
