/*
 * Robolectric tests of the data layer read from /firebase-test.json, which the "firebase.data"
 * property points at before each test. Settings, the repository and the data API come from the
 * KodeinX container through get. Tests that read the menu or write user data first wait for the
 * constants, then check the mapped results; the last test subscribes to the version flow and
 * changes a value in the database.
 */
package com.galmevio.shifu.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseDataApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.IFirebaseSettings;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.Settings;
import com.galmevio.shifu.domain.model.shifu.firebaseModel.UpdateControll;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class FirebaseLayerTest {

    @Before
    public void startFromTheTestData() {
        // The property is set before the database instance is fetched, so the instance is obtained
        // while the test file is in place.
        System.setProperty("firebase.data", getClass().getResource("/firebase-test.json").getPath());
        FirebaseDatabase.getInstance();
    }

    private <T> T get(Class<T> type) {
        // Resolves the type from the Kodein container with a type token and a null tag.
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    @Test
    public void settingsLoadIntoTheAppsClassesAndConstants() {
        Settings settings = get(IFirebaseSettings.class).settings().blockingFirst();
        assertEquals("Lviv", settings.getCity().get(0).getName());

        Constants constants = KodeinX.INSTANCE.constants().blockingFirst();
        assertEquals("b", constants.getBrandId());
        assertEquals("s1", constants.getCurrentSpotId());
        assertEquals("uk", constants.getDefaultLanguage());
        // Both delivery terminals of the test data count as active.
        assertEquals(2, constants.getActiveDeliveryTerminals().size());
    }

    @Test
    public void theMenuHoldsTheSpotsProductsUnderTheirCategories() {
        KodeinX.INSTANCE.constants().blockingFirst();
        List<Category> menu = get(IDataRepository.class).getMenu().blockingGet();

        assertEquals(1, menu.size());
        Category soups = menu.get(0);
        assertEquals("Супи", soups.getName());
        assertEquals(1, soups.getProducts().size());
        // The category's own product keeps price 50; its subcategory's borshch has old price 120
        // and price 90, compared within 0.001.
        assertEquals(50.0, soups.getProducts().get(0).getPrice(), 0);
        Product borshch = soups.getSubCategories().get(0).getProducts().get(0);
        assertEquals("Борщ", borshch.getName());
        assertEquals(120.0, borshch.getOldPrice(), 0);
        assertEquals(90.0, borshch.getPrice(), 0.001);
    }

    @Test
    public void aWriteIsReadBackUnderTheFormattedPhone() {
        KodeinX.INSTANCE.constants().blockingFirst();
        IFirebaseDataApi api = get(IFirebaseDataApi.class);
        assertFalse(api.isFirstOrderCreated("380501112233").blockingGet());
        // Writing under a formatted number is read back under its digits alone, so the API reduces
        // "+38 (050) 111-22-33" to the same key as "380501112233".
        assertTrue(api.setFirstOrderCreated("+38 (050) 111-22-33", true).blockingGet());
        assertTrue(api.isFirstOrderCreated("380501112233").blockingGet());

        assertTrue(api.disablePromoCodeForUser("380501112233", "SUMMER").blockingGet());
        assertTrue(api.isPromoCodeAlreadyUsed("380501112233", "SUMMER").blockingGet());
        // Promo use is kept per code: marking SUMMER used leaves WINTER unused for the same phone.
        assertFalse(api.isPromoCodeAlreadyUsed("380501112233", "WINTER").blockingGet());
    }

    @Test
    public void theKillSwitchListenerSeesAChange() {
        TestSubscriber<UpdateControll> versions = get(IFirebaseSettings.class).currentVersionFlowable().test();
        FirebaseDatabase.getInstance().getReference("updateControl/blockApp").setValue(true);

        // Checked straight after the write with no wait: one value for the initial state, one for
        // the change.
        versions.assertValueCount(2);
        assertFalse(versions.values().get(0).getBlockApp());
        assertTrue(versions.values().get(1).getBlockApp());
    }
}
