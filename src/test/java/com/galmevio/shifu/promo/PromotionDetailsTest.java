/*
 * Opens the promotion details screen the way a banner tap does and checks its texts and product
 * list, once with a hand-built intent and product list and once through the demo brand's
 * promotions tab. Products shown are the intent's ids that match products in ProductListSingleton,
 * so the first test puts known products there before starting the screen. Both tests idle the main
 * looper for a second after setup so delayed list work has run before the views are read.
 */
package com.galmevio.shifu.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The promotion details screen as a banner tap opens it: the banner's texts and its products.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionDetailsTest {

    @Test
    public void showsTheBannerAndItsProducts() {
        // Registers Picasso's content provider so Picasso has an application context when the
        // screen loads its images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        List<Product> all = ProductListSingleton.getInstance().getAllProducts();
        // The shared singleton list is cleared first so products left by other tests cannot match
        // the requested ids.
        all.clear();
        all.add(product("p1", "Philadelphia roll"));
        all.add(product("p2", "Green tea"));
        // Of the requested ids only "p2" exists in the singleton; "p9" has no product, so the list
        // is expected to hold one row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDetailsActivity.class)
                .putStringArrayListExtra("productsId", new ArrayList<>(Arrays.asList("p2", "p9")))
                .putExtra("title", "Tea week")
                .putExtra("description", "Every tea 20% off")
                .putExtra("largePhoto", "")
                .putExtra("smallPhoto", "")
                .putExtra("isAvailable", true)
                .putExtra("order", 1);

        PromotionDetailsActivity activity = Robolectric.buildActivity(PromotionDetailsActivity.class, intent).setup().get();
        // Advances the main looper by a second so posted and delayed UI work, such as filling the
        // list, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Tea week", text(activity.findViewById(R.id.bannerTitle)));
        assertEquals("Every tea 20% off", text(activity.findViewById(R.id.bannerDescription)));
        RecyclerView products = activity.findViewById(R.id.productsRV);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("Green tea", text(products.getChildAt(0).findViewById(R.id.productName)));
    }

    @Test
    public void theDemoBrandsPromotionsTabShowsItsBannerWhoseDetailsListTheDiscountedProductAtItsPrice() throws Exception {
        // Goes through the full app launch with the demo brand, so the banner and its products
        // come from the demo data, not from the test.
        MainActivity main = AppStart.launch(data -> { });
        main.findViewById(R.id.promotions).performClick();
        // The details button only exists once the promotions screen has drawn its banner, so the
        // test waits for it.
        AppStart.waitFor(() -> main.findViewById(R.id.btn_details) != null);
        assertEquals("Rolls week", text(main.findViewById(R.id.title)));
        main.findViewById(R.id.btn_details).performClick();

        // Robolectric does not start activities by itself, so the intent the button fired is taken
        // from the shadow and built into the details screen here.
        PromotionDetailsActivity details = Robolectric.buildActivity(PromotionDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView products = details.findViewById(R.id.productsRV);
        assertEquals("California roll", text(products.getChildAt(0).findViewById(R.id.productName)));
        // The price row shows the product's discounted price with the currency appended.
        assertEquals("199 UAH", text(products.getChildAt(0).findViewById(R.id.productPrice)));
    }

    private static Product product(String id, String name) {
        Product product = new Product();
        product.setId(id);
        product.setName(name);
        return product;
    }

    /**
     * Casts to TextView, so it fails with a ClassCastException if an id points at another kind of
     * view.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
