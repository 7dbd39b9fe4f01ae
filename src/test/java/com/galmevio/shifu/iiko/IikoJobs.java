/*
 * Shared tests for a brand whose data repository is IikoDataRepository; each subclass names its
 * brand data file through brand(). Before each test, the Replacements server is started and the
 * resource is copied to a temporary file whose path goes into the firebase.data property, and
 * after the test that property is cleared. Tests call start to launch MainActivity with optional
 * preference changes, then work through repository(), building customers with signUp, catalogue
 * copies with product and orders with order. Several tests check what the Replacements server
 * recorded, or change its stop list.
 */
package com.galmevio.shifu.iiko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.iikoAPI.entities.ResponseCheckOrderToIiko;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.repository.impl.IikoDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.PostOrderResponse;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.utils.DeliveryHistoryStatusHelper;
import com.galmevio.shifu.view.activity.impl.BonusLevelActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.github.salomonbrys.kodein.TypesKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import replacements.Replacements;

/**
 * The jobs of an iiko brand, run from the app's start on that brand's demo data (the subclasses
 * name it) against the iiko replacement server; orders, the check and history through the
 * repository the checkout and my orders use.
 */
public abstract class IikoJobs {
    /**
     * The phone number that the sign-in test expects to resolve to an existing customer with a
     * balance of 120.
     */
    static final String OLENA = "+380501112233";

    /** The brand's demo data file among the stand-in's resources. */
    protected abstract String brand();

    @Before
    public void setUp() throws Exception {
        Replacements.start();
        // The property takes a file path, so the classpath resource is first copied out to a real
        // file.
        File file = File.createTempFile("brand", ".json");
        try (InputStream in = IikoJobs.class.getResourceAsStream("/" + brand())) {
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file, and Files.copy would otherwise refuse with FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("firebase.data", file.getPath());
    }

    @After
    public void tearDown() {
        // Cleared so that a later test class does not load this brand's data.
        System.clearProperty("firebase.data");
    }

    /**
     * The same container lookup as in the other test classes: by class token, with a null tag.
     */
    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /** Starts the app from the launcher (the change applied first) and waits for the tab bar. */
    static void start(Consumer<IPreferencesManager> change) throws Exception {
        // The change is applied before the launcher starts, so the app sees those preferences from
        // its first read.
        change.accept(get(IPreferencesManager.class));
        MainActivity activity = AppStart.launcher(null).get();
        // Polls until the tab bar is visible; the menu test reads ProductListSingleton as soon as
        // this returns.
        AppStart.waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);
    }

    static IikoDataRepository repository() {
        // The producer picks the repository for the brand; the cast throws ClassCastException if
        // the brand file selects another kind.
        return (IikoDataRepository) get(DataRepositoryProducer.class).getDataRepository().blockingGet();
    }

    /** A new customer, signed up through the repository as the registration does. */
    static User signUp() {
        User user = new User();
        // A random phone number, so every test signs up a fresh customer on the shared server: a
        // hash of -123456789 gives -3456789 after % 10000000, and abs turns that into
        // +380503456789.
        user.setPhone("+38050" + Math.abs(UUID.randomUUID().hashCode() % 10000000));
        user.setFirstName("Taras");
        user.setLastName("Shevchenko");
        user.setEmail("taras@example.com");
        user.setDbo("1991-03-09");
        // Registration must succeed, or the test stops here.
        assertTrue(repository().createUser(user, "Kyiv").blockingGet());
        return user;
    }

    static Product product(String id, int amount) {
        // A copy of the loaded catalogue product, so the amounts and modifier choices a test sets
        // leave the menu unchanged; get throws NoSuchElementException for an id that is not in the
        // menu, such as a stop-listed product.
        Product product = new Product(ProductListSingleton.getInstance().getAllProducts().stream()
                .filter(p -> p.getId().equals(id)).findFirst().get());
        product.setAmount(amount);
        return product;
    }

    static PostOrderData order(User user, String street, Product... products) {
        PostOrderData order = new PostOrderData();
        order.user = user;
        order.payMethod = PaymentMethods.CASH;
        order.setDate(System.currentTimeMillis());
        order.setProducts(new java.util.ArrayList<>(java.util.Arrays.asList(products)));
        // The money is the sum of each product's price for its quantity: two California rolls with
        // the 15 sauce give 2 × (180 + 15) = 390.
        order.setMoney(order.getProducts().stream().mapToDouble(Product::getPriceForQuantity).sum());
        // A null street makes a pickup order with no address; any street makes a delivery to house
        // 22 in Kyiv.
        order.setDelivery(street != null);
        // Every order goes to the tg-center terminal, which is the terminal whose stop list the
        // check test edits.
        order.setDeliveryId(new PostOrderToIiko.DeliveryId("tg-center"));
        if (street != null) {
            PostOrderToIiko.Address address = new PostOrderToIiko.Address();
            address.setCity("Kyiv");
            address.setStreet(street);
            address.setHome("22");
            order.setAddress(address);
        }
        return order;
    }

    @Test
    public void theMenuLoadsWithoutTheStopListedProducts() throws Exception {
        start(preferences -> { });
        List<String> products = ProductListSingleton.getInstance().getAllProducts().stream().map(Product::getName).collect(Collectors.toList());
        assertTrue(products.contains("California roll"));
        assertTrue(products.contains("Dragon roll"));
        // Philadelphia roll and Soy sauce are stop-listed, so the loaded menu leaves them out
        // while the other products load.
        assertFalse(products.contains("Philadelphia roll"));
        assertTrue(products.contains("Lemonade"));
        assertFalse(products.contains("Soy sauce"));
        Product california = product("p-california", 1);
        assertEquals("Ginger", california.getModifiers().get(0).getName());
        ProductGroupModifier sauce = california.getGroupModifiers().get(0);
        assertEquals("Sauce", sauce.getName());
        // The second Sauce choice costs 15, the price that the placed-order test adds to each
        // roll.
        assertEquals(15.0, sauce.getModifiers().get(1).getPrice(), 0);
    }

    @Test
    public void aSignedInCustomerIsFoundWithTheirBalance() throws Exception {
        // The city and number are set before launch, so start-up can look the customer up and
        // store the customer id.
        start(preferences -> {
            preferences.setUserCityName("Kyiv");
            preferences.setUserNumber(OLENA);
        });
        assertEquals("customer-olena", get(IPreferencesManager.class).getUserIdIiko());
        FragmentActivity card = Robolectric.buildActivity(BonusLevelActivity.class).setup().get();
        // The balance text is filled in asynchronously, so the test polls until it reads 120.
        AppStart.waitFor(() -> ((TextView) card.findViewById(R.id.txt_your_balance)).getText().toString().equals("120"));
    }

    @Test
    public void signingUpCreatesTheCustomer() throws Exception {
        start(preferences -> { });
        User user = signUp();
        assertTrue(repository().isUserExists(user.getPhone()).blockingGet());
        assertEquals("Taras", repository().getUser(user.getPhone()).blockingGet().getFirstName());
        // A number that belongs to no customer is reported as absent, not as an error.
        assertFalse(repository().isUserExists("+380000000000").blockingGet());
    }

    @Test
    public void refillingTheBalanceAddsToIt() throws Exception {
        start(preferences -> { });
        User user = signUp();
        assertTrue(repository().refillUserBalance(user, 30).blockingGet());
        // The bonus comes back as a string; a freshly signed-up customer reads 30 after a single
        // refill of 30.
        assertEquals(30.0, Double.parseDouble(repository().getUser(user.getPhone()).blockingGet().getBonus()), 0);
    }

    @Test
    public void theStreetsAreIikosStreetsOfTheCity() throws Exception {
        start(preferences -> { });
        // Streets are requested for the spot id from Constants and come back in the server's
        // order.
        List<String> streets = repository().getStreets(get(Constants.class).getSpotId()).blockingGet();
        assertEquals(java.util.Arrays.asList("Khreshchatyk St", "Sahaidachnoho St"), streets);
    }

    @Test
    public void theCheckPricesTheDeliveryAndRefusesAStoppedProduct() throws Exception {
        start(preferences -> { });
        User user = signUp();
        ResponseCheckOrderToIiko check = repository().createCheckOrderSingle(order(user, "Khreshchatyk St", product("p-california", 1))).blockingGet();
        // One California roll (180) is charged 50 for delivery, with a delivery time of 60
        // minutes, while three rolls (540) are delivered for 0.
        assertEquals(50.0, check.getDeliveryServiceProductInfo().getProductSum(), 0);
        assertEquals(60, check.getDeliveryRestriction().getDeliveryDurationInMinutes());
        check = repository().createCheckOrderSingle(order(user, "Khreshchatyk St", product("p-california", 3))).blockingGet();
        assertEquals(0.0, check.getDeliveryServiceProductInfo().getProductSum(), 0);

        // Sets the lemonade's amount at tg-center to 0 so the next check is refused; the finally
        // block sets it back to 5 so later tests on the shared server can still order it.
        Replacements.iiko.stop("tg-center", "p-lemonade", 0);
        try {
            // ignoreElement().blockingGet() returns the error instead of throwing it, so its
            // message can be checked.
            Throwable refused = repository().createCheckOrderSingle(order(user, "Khreshchatyk St", product("p-lemonade", 1))).ignoreElement().blockingGet();
            assertTrue(refused.getMessage().contains("stop list"));
        } finally {
            Replacements.iiko.stop("tg-center", "p-lemonade", 5);
        }
    }

    @Test
    public void aDeliveryAndAPickupOrderArePlaced() throws Exception {
        start(preferences -> { });
        User user = signUp();
        Product california = product("p-california", 2);
        // Chooses the second sauce modifier, at 15, for the line of two rolls.
        california.getGroupModifiers().get(0).getModifiers().get(1).setAmount(1);
        PostOrderResponse delivery = repository().postOrder(order(user, "Khreshchatyk St", california)).blockingGet();
        PostOrderResponse pickup = repository().postOrder(order(user, null, product("p-lemonade", 1))).blockingGet();
        assertTrue(delivery.getStatus() && pickup.getStatus());
        // The server holds the orders from every test, so only those with this customer's phone
        // are kept, in the order they were placed.
        List<com.google.gson.JsonObject> placed = Replacements.iiko.orders().stream()
                .filter(o -> o.get("phone").getAsString().equals(user.getPhone())).collect(Collectors.toList());
        assertEquals(2, placed.size());
        // The delivery sum is 2 × (180 + 15) + 50 for delivery = 440; the pickup lemonade carries
        // no delivery charge, so it sums to 60.
        assertEquals(2 * (180 + 15) + 50, placed.get(0).get("sum").getAsDouble(), 0);
        assertEquals(60, placed.get(1).get("sum").getAsDouble(), 0);
    }

    @Test
    public void myOrdersListsTheCustomersOrders() throws Exception {
        start(preferences -> { });
        User user = signUp();
        String id = repository().postOrder(order(user, null, product("p-dragon", 2))).blockingGet().getOrderId();
        List<MyOrdersParentModel> orders = repository().getMyOrders(user.getPhone()).blockingGet();
        assertEquals(1, orders.size());
        assertEquals(id, orders.get(0).getOrderId());
        // Two Dragon rolls total 520, which is 260 each.
        assertEquals(520.0, orders.get(0).getPrice(), 0);
        assertEquals("Dragon roll", orders.get(0).getProductList().get(0).getName());
        assertEquals(2, orders.get(0).getProductList().get(0).getAmount());
        assertTrue(orders.get(0).getDate() > 0);
        // The status must map to a known text, not to the unknown-status fallback.
        assertNotEquals(R.string.delivery_history_status_unknown, DeliveryHistoryStatusHelper.getTextResForStatus(orders.get(0).getStatus()));
    }

    @Test
    public void aStreetIikoDoesNotKnowIsRefused() throws Exception {
        start(preferences -> { });
        User user = signUp();
        PostOrderData order = order(user, "Unknown St", product("p-california", 1));
        // For a street that the server does not know, both the address check and the order fail,
        // and no order is recorded for the customer.
        assertFalse(repository().isAddressAvailable(user, order.getAddress()).blockingGet());
        assertNotNull(repository().postOrder(order).ignoreElement().blockingGet());
        assertTrue(repository().getMyOrders(user.getPhone()).blockingGet().isEmpty());
    }
}
