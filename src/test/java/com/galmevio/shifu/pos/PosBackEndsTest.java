/*
 * Robolectric tests that start the whole app for one POS back end at a time, using a brand JSON
 * resource and the replacement servers that Replacements.start() brings up. A Consumer may edit
 * the brand data before launch. Services come from the Kodein container through get, and each
 * Single is drained by await. Every test follows the same path: the menu from
 * ProductListSingleton, then signIn to create and read back a client, then order to post a cash
 * delivery, then myOrders to read the history. The cache test launches twice and stops its own
 * server between the two launches.
 */
package com.galmevio.shifu.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import replacements.Replacements;
import rkeeper.RKeeperServer;

/**
 * Each POS back end from the app's start on its demo brand, on its replacement server: the menu
 * loads, the new client is created and found, an order is placed and my orders lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class PosBackEndsTest {
    /**
     * Phone with a leading plus; smartTouch stores it as a card number without the plus.
     */
    private static final String PHONE = "+380501112233";

    @Test
    public void rKeeperDelivery() throws Exception {
        // The change sets staticBonusPercent to 5 in the loyalty settings, and it comes back as
        // the user's discount percent of 5.0.
        MainActivity activity = start("/rkeeper-brand.json", data -> AppStart.brand(data).getAsJsonObject("loyaltySettings").addProperty("staticBonusPercent", 5));
        assertEquals("Rolls", menu().get(0).getName());
        User user = signIn();
        assertEquals("taras@example.com", user.getEmail());
        assertEquals(5.0, user.getDiscountPercent(), 0);
        // Signed in as the registration leaves it, the menu's add button puts the roll in the basket.
        get(IPreferencesManager.class).setUser(user);
        activity.findViewById(R.id.btn_add_to_basket).performClick();
        shadowOf(getMainLooper()).idle();
        // The tap puts product r1 first in the basket.
        assertEquals("r1", get(BasketUseCase.class).getProductList().get(0).getId());

        // Two of r1 are ordered; the order id and sum are whatever the rKeeper server answers.
        PostOrderResponse response = order(user, "r1", 2);
        assertEquals("1", response.getOrderId());
        assertEquals(498.0, response.getSum(), 0.001);
        // A cash order reaches rKeeper as payType "0"; the mapping test shows CARD written as "1".
        assertEquals("0", Replacements.rKeeper.orders().get(0).get("payType").getAsString());
        MyOrdersParentModel history = myOrders().get(0);
        assertEquals(498.0, history.getPrice(), 0.001);
        assertEquals("Philadelphia roll", history.getProductList().get(0).getName());
    }

    @Test
    public void fastOperator() throws Exception {
        start("/fastoperator-brand.json", data -> { });
        Product margherita = product("101");
        // Product 101 arrives with a group modifier named Extras.
        assertEquals("Extras", margherita.getGroupModifiers().get(0).getName());
        User user = signIn();
        assertEquals(50.0, user.getBonusBalance(), 0);
        assertEquals("1990-03-09", user.getDbo());
        // The street's department is found; such an answer carries no Error.
        PostOrderToIiko.Address street = new PostOrderToIiko.Address();
        street.setStreet("Khreshchatyk");
        // The address check passes for a street whose department the server knows.
        assertTrue(await(get(IDataRepository.class).isAddressAvailable(user, street)));

        // The group's first modifier is chosen once before ordering.
        margherita.getGroupModifiers().get(0).getModifiers().get(0).setAmount(1);
        assertTrue(order(user, "101", 2).getStatus());
        MyOrdersParentModel history = myOrders().get(0);
        assertEquals(350.0, history.getPrice(), 0.001);
        assertEquals("NEW", history.getStatus());
        // The order sets 10 bonuses, so a balance of 50 drops to 40 once the client is read again.
        assertEquals(40.0, await(get(IDataRepository.class).getUser(PHONE)).getBonusBalance(), 0);
    }

    @Test
    public void frontPad() throws Exception {
        start("/frontpad-brand.json", data -> { });
        // Only the presence of Rolls is checked, not its position in the menu.
        assertTrue(menu().stream().anyMatch(category -> category.getName().equals("Rolls")));
        User user = signIn();

        assertEquals("5001", order(user, "p1", 2).getOrderId());
        // FrontPad receives the order as form fields indexed per line, such as product[0] and
        // product_kol[0].
        Map<String, String> received = Replacements.frontPad.orders().get(0);
        assertEquals("p1", received.get("product[0]"));
        assertEquals("2", received.get("product_kol[0]"));
        assertEquals(PHONE, received.get("phone"));
    }

    @Test
    public void smartTouch() throws Exception {
        start("/smarttouch-brand.json", data -> { });
        assertEquals("Soups", menu().get(0).getName());
        User user = signIn();
        assertEquals(20.0, user.getBonusBalance(), 0);
        // The card number is the phone without its plus: "+380501112233".substring(1) gives
        // "380501112233".
        assertEquals(PHONE.substring(1), Replacements.smartTouch.objects("cards").get(0).getAsJsonObject().get("number").getAsString());

        assertTrue(order(user, "11", 2).getStatus());
        MyOrdersParentModel history = myOrders().get(0);
        assertEquals("new", history.getStatus());
        assertEquals(2, history.getProductList().get(0).getAmount());
        assertEquals("Ramen", history.getProductList().get(0).getName());
    }

    @Test
    public void theCacheServesTheSecondStartWithTheServerDown() throws Exception {
        // The test runs its own rKeeper server so it can stop it before the second launch.
        RKeeperServer server = new RKeeperServer();
        Consumer<JsonObject> cached = data -> {
            JsonObject brand = AppStart.brand(data);
            // The brand is pointed at that server's URL, and cacheServerData is turned on.
            brand.getAsJsonObject("apiSettings").getAsJsonObject("rKeeper").addProperty("domain", server.url());
            brand.getAsJsonObject("appSettings").addProperty("cacheServerData", true);
        };
        start("/rkeeper-brand.json", cached);
        signIn();
        IPreferencesManager preferences = get(IPreferencesManager.class);
        preferences.setUserNumber(PHONE);
        // The first start has filled the cache and saved the phone; the server then goes down.
        server.stop();

        // The second launch gets the same change; the user and the menu must then come from what
        // was cached.
        AppStart.launch("/rkeeper-brand.json", cached);
        assertEquals(PHONE, preferences.getUserNumber());
        assertEquals("Taras", preferences.getUser().getFirstName());
        assertEquals("Philadelphia roll", menu().get(0).getProducts().get(0).getName());
    }

    private static MainActivity start(String brand, Consumer<JsonObject> change) throws Exception {
        Replacements.start();
        // The replacement servers must already run when the launch loads the brand, and the city
        // is set once the app is up.
        MainActivity activity = AppStart.launch(brand, change);
        get(IPreferencesManager.class).setUserCityName("Kyiv");
        return activity;
    }

    private static List<Category> menu() {
        return ProductListSingleton.getInstance().getCategories();
    }

    private static Product product(String id) {
        // get() throws NoSuchElementException when no product has the id.
        return ProductListSingleton.getInstance().getAllProducts().stream().filter(it -> it.getId().equals(id)).findFirst().get();
    }

    /** What registration does: a client new to the back end is created, then read back. */
    private static User signIn() throws Exception {
        IDataRepository repository = get(IDataRepository.class);
        // The client must be unknown before creation and found after it, which proves the back end
        // really created it.
        assertFalse(await(repository.isUserExists(PHONE)));
        User user = new User();
        user.setPhone(PHONE);
        user.setFirstName("Taras");
        user.setLastName("Shevchenko");
        user.setEmail("taras@example.com");
        user.setDbo("1990-03-09");
        assertTrue(await(repository.createUser(user, "Kyiv")));
        assertTrue(await(repository.isUserExists(PHONE)));
        User found = await(repository.getUser(PHONE));
        assertEquals("Taras", found.getFirstName());
        get(IPreferencesManager.class).setUserNumber(PHONE);
        return found;
    }

    /** A cash delivery of the product to Khreshchatyk, as checkout builds it. */
    private static PostOrderResponse order(User user, String productId, int amount) throws Exception {
        Product product = product(productId);
        product.setAmount(amount);
        PostOrderData order = new PostOrderData();
        order.setUser(user);
        order.getProducts().add(product);
        // The money is the unit price times the amount, as set on the line.
        order.setMoney(product.getPrice() * amount);
        order.setPayMethod(PaymentMethods.CASH);
        order.setDelivery(true);
        // The delivery is set one hour ahead: 3_600_000 ms.
        order.setDate(System.currentTimeMillis() + 3_600_000);
        order.setCity("1");
        order.setBrandId("shifu");
        order.setDeliveryId(new PostOrderToIiko.DeliveryId("1"));
        PostOrderToIiko.Address address = new PostOrderToIiko.Address();
        address.setCity("Kyiv");
        address.setStreet("Khreshchatyk");
        address.setHome("22");
        order.setAddress(address);
        order.setBonuses(10);
        order.setComment("Ring twice");
        PostOrderResponse response = await(get(IDataRepository.class).postOrder(order));
        // Every order must succeed, so callers only check the answer's content.
        assertTrue(response.getStatus());
        return response;
    }

    private static List<MyOrdersParentModel> myOrders() throws Exception {
        return await(get(IDataRepository.class).getMyOrders(PHONE));
    }

    static <T> T await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        // waitFor polls until the Single has emitted a value or an error. assertNoErrors turns an
        // error into a failure, and the first value is returned.
        AppStart.waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    static <T> T get(Class<T> type) {
        // The instance is resolved from the Kodein container by type token with no tag.
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }
}
