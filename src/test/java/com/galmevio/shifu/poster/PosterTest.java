package com.galmevio.shifu.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.repository.impl.PosterDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import replacements.Replacements;

/**
 * The app on the Poster demo brand (stubs' firebase-poster.json), its back end the Poster
 * replacement's account "shifu-poster" (stubs' poster-data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {

    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /** Starts the app on the Poster brand's data, changed as the test needs, and waits for the tab bar. */
    static MainActivity launch(Consumer<JsonObject> change) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Replacements.start();
        AppStart.demoData("/firebase-poster.json", change);
        MainActivity activity = AppStart.launcher(null).get();
        AppStart.waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);
        return activity;
    }

    static Product product(String id) {
        return ProductListSingleton.getInstance().getAllProducts().stream().filter(p -> p.getId().equals(id)).findFirst().get();
    }

    @Test
    public void theSplashLoadsTheMenuFromPoster() throws Exception {
        launch(data -> { });
        assertTrue(get(IDataRepository.class) instanceof PosterDataRepository);
        assertTrue(ProductListSingleton.getInstance().getCategoriesList().stream().anyMatch(c -> c.getCategoryName().equals("Pizza")));
        // Spot 1's price, in hundredths at Poster.
        assertEquals(190.0, product("21").getProductPrice(), 0);
        // The variants of a product are its one modifier group, priced per variant.
        assertEquals(240.0, product("10").getGroupModifiers().get(0).getModifiers().get(1).getPrice(), 0);
    }
}
