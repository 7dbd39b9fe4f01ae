/*
 * Runs the app against the Poster back-end replacement and checks the Poster-backed repository end
 * to end: the splash-loaded menu and basket pricing, client lookup, registration and deletion, the
 * install bonus, loyalty levels, promotions, delivery and pickup orders with the order history,
 * and a table reservation. Most tests first call posterBrand(), which starts the replacements,
 * loads the brand data and makes Rx work synchronous, so blockingGet returns at once. They then
 * read back what the replacement stored, through posterAccount() or the repository. tearDown
 * undoes the scheduler hooks and the data property so the next test starts from defaults.
 */
package com.galmevio.shifu.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.entities.BonusLevel;
import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.repository.impl.PosterDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.exceptions.UserNotFoundException;
import com.galmevio.shifu.presenter.base.IReservationTablePresenter;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.ReservationTableActivity;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.fragment.impl.ReservationAcceptedFragment;
import com.galmevio.shifu.view.fragment.impl.ReservationTableFragment;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import replacements.Replacements;

/**
 * The app on the Poster demo brand (stubs' firebase-poster.json): its back end is the Poster
 * replacement's account "shifu-poster" (stubs' poster-data.json), whose client Taras
 * (380501234567) is in the Silver group with 125 of bonuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterTest {
    /**
     * Digits-only phone of the client seeded in the Poster account; the tests use it both for
     * lookups and as the expected phone on a stored reservation.
     */
    private static final String TARAS = "380501234567";

    /**
     * Resolves a binding from the app's Kodein container by type, with a null tag, so a test gets
     * the same instance the app code injects.
     */
    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /** The Poster brand's settings loaded, as the splash leaves them, requests run at once. */
    public static IDataRepository posterBrand() throws Exception {
        // Order matters: the replacements and brand data come first, the trampoline hooks next,
        // and only then the constants load, so the settings fetch already runs synchronously and
        // sees the Poster brand.
        Replacements.start();
        AppStart.demoData("/firebase-poster.json", data -> { });
        // Trampoline runs io and main-thread work on the calling thread, which is what lets every
        // later blockingGet or blockingFirst finish without a looper or a background thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        get(IPreferencesManager.class).setUserCityName("Kyiv");
        // Blocks until the first constants emission, matching the state the splash leaves before
        // any screen asks for settings.
        KodeinX.INSTANCE.constants().blockingFirst();
        return get(IDataRepository.class);
    }

    /**
     * Resets the global Rx hooks and the firebase.data property so neither the synchronous
     * schedulers nor a chosen data file leak into later tests in the same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("firebase.data");
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Scans every category in order and returns the first product whose id matches; a missing id
     * fails the test with the id in the message rather than with a null pointer later.
     */
    static Product product(List<Category> menu, String id) {
        for (Category category : menu) {
            for (Product product : category.getProducts()) if (product.getId().equals(id)) return product;
        }
        throw new AssertionError("no product " + id);
    }

    /**
     * The replacement's live JSON for the account, so assertions see what the app actually sent to
     * it.
     */
    static JsonObject posterAccount() {
        return Replacements.poster.account("shifu-poster");
    }

    /**
     * Builds an unsaved client: empty id and card number, a fixed last name and birth date, and an
     * email made from the lowercased first name at a fixed domain.
     */
    public static User newUser(String phone, String firstName) {
        User user = new User();
        user.setId("");
        user.setPhone(phone);
        user.setFirstName(firstName);
        user.setLastName("Pchilka");
        user.setEmail(firstName.toLowerCase() + "@example.com");
        user.setDbo("1995-05-05");
        user.setCardNumber("");
        return user;
    }

    /**
     * Goes through the real launch path instead of posterBrand(), so the menu comes from the
     * splash into ProductListSingleton.
     */
    @Test
    public void theSplashLoadsTheMenuFromPosterAndTwoProductsGoToTheBasket() throws Exception {
        Replacements.start();
        AppStart.demoData("/firebase-poster.json", data -> { });
        MainActivity activity = AppStart.launcher(null).get();
        // The bottom navigation turning visible marks the end of the splash, after which the
        // product singleton is filled.
        AppStart.waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);

        // Confirms the producer picked the Poster implementation for this brand; the rest of the
        // test would otherwise be pricing some other back end's menu.
        assertTrue(get(DataRepositoryProducer.class).getDataRepository().blockingGet() instanceof PosterDataRepository);
        List<Product> products = ProductListSingleton.getInstance().getAllProducts();
        assertTrue(ProductListSingleton.getInstance().getCategoriesList().stream().anyMatch(c -> c.getCategoryName().equals("Pizza")));
        Product roll = products.stream().filter(p -> p.getId().equals("21")).findFirst().get();
        Product pizza = products.stream().filter(p -> p.getId().equals("10")).findFirst().get();
        // Selects the second modifier of the pizza's first modifier group, the size the price
        // comment below counts.
        pizza.getGroupModifiers().get(0).getModifiers().get(1).setAmount(1);
        BasketUseCase basket = get(BasketUseCase.class);
        basket.addProduct(roll, true);
        basket.addProduct(pizza, true);
        // 190 less the app's 10% promotion, and the 40 cm pizza.
        assertEquals(171 + 240, basket.getProductsPrice().doubleValue(), 0.001);
    }

    @Test
    public void signingInFindsThePosterClientAndRegistrationCreatesOne() throws Exception {
        IDataRepository repository = posterBrand();
        // A spaced, plus-prefixed phone still matches the seeded client, so lookup must compare on
        // the phone's digits.
        assertTrue(repository.isUserExists("+380 50 123 45 67").blockingGet());
        User taras = repository.getUser(TARAS).blockingGet();
        assertEquals("Taras", taras.getFirstName());
        // The discount comes from the client's Poster group, not from anything the test sets.
        assertEquals(5.0, taras.getDiscountPercent(), 0);

        User olena = newUser("380671110001", "Olena");
        // Checked before creation so the true returned by createUser is known to come from a new
        // client, not an existing one.
        assertFalse(repository.isUserExists(olena.getPhone()).blockingGet());
        assertTrue(repository.createUser(olena, "Kyiv").blockingGet());
        User found = repository.getUser(olena.getPhone()).blockingGet();
        assertEquals("Olena", found.getFirstName());
        assertEquals("Pchilka", found.getLastName());
        // A freshly created client starts with a zero balance, formatted as the string "0.0".
        assertEquals("0.0", found.getBonus());
    }

    @Test
    public void anUnknownPhoneIsNoPosterClient() throws Exception {
        IDataRepository repository = posterBrand();
        // test() subscribes with a TestObserver so the expected error can be asserted; blockingGet
        // would throw it instead.
        repository.getUser("380990000000").test().assertError(UserNotFoundException.class);
        assertFalse(repository.isUserExists("380990000000").blockingGet());
    }

    @Test
    public void posterGivesNoStreetsSoTheCheckoutLooksThemUpElsewhere() throws Exception {
        // An empty street list for any spot is the expected Poster answer.
        assertTrue(posterBrand().getStreets("1").blockingGet().isEmpty());
    }

    @Test
    public void theInstallBonusIsAddedToTheBalance() throws Exception {
        IDataRepository repository = posterBrand();
        User user = newUser("380671110002", "Marko");
        repository.createUser(user, "Kyiv").blockingGet();
        User created = repository.getUser(user.getPhone()).blockingGet();
        double bonus = KodeinX.kodein.<Constants>Instance(TypesKt.TT(Constants.class), null).getBonusForAppInstall();
        // A new client has not yet had the install bonus, which is what allows the refill below.
        assertFalse(created.isBonusReceived());

        // As the sign-in does it: the refill, then the client marked as having it.
        assertTrue(repository.refillUserBalance(created, bonus).blockingGet());
        created.setBonusReceived(true);
        repository.updateUser(created, "Kyiv").blockingGet();

        User after = repository.getUser(user.getPhone()).blockingGet();
        // Since a new client starts at 0.0, the expected "50.0" is the install bonus alone; the
        // updateUser call also has to keep the balance intact.
        assertEquals("50.0", after.getBonus());
        assertTrue(after.isBonusReceived());
    }

    @Test
    public void theLoyaltyLevelsAreThePosterGroupsWithTheClientsCurrent() throws Exception {
        // Levels come back in ascending order: index 1 is the seeded client's current group and
        // index 2 is the next one, still locked, with a threshold of 5000.
        List<BonusLevel> levels = posterBrand().getLoyaltyLevelsForUser(TARAS).blockingGet();
        assertEquals("Guest Silver Gold", levels.stream().map(BonusLevel::getName).collect(Collectors.joining(" ")));
        assertTrue(levels.get(1).isCurrent());
        assertTrue(levels.get(2).isLocked());
        assertEquals(5000, levels.get(2).getValue());
    }

    @Test
    public void aDeletedAccountIsNoLongerAPosterClient() throws Exception {
        IDataRepository repository = posterBrand();
        User user = newUser("380671110003", "Ivan");
        repository.createUser(user, "Kyiv").blockingGet();
        repository.deleteAccount(repository.getUser(user.getPhone()).blockingGet()).blockingGet();
        assertFalse(repository.isUserExists(user.getPhone()).blockingGet());
    }

    @Test
    public void theAppsPromotionsDiscountTheirProducts() throws Exception {
        // The menu is read straight from the repository here; promotion flags are applied while
        // the menu is built.
        List<Category> menu = posterBrand().getMenu().blockingGet();
        Product roll = product(menu, "21");
        assertTrue(roll.isDiscount());
        assertEquals(7, roll.getPromotionId());
        assertEquals(10.0, roll.getDiscountValue(), 0);
        // Promotion 8 is not named for the app.
        assertFalse(product(menu, "30").isDiscount());
    }

    /**
     * Builds an order like checkout does: the delivery flag chooses the amount, the comment and
     * whether an address is attached; the time is one hour ahead (3600_000 ms); city spot and
     * terminal come from the loaded constants, so posterBrand() must have run first.
     */
    private static PostOrderData order(User user, boolean delivery, Product... products) {
        Constants constants = get(Constants.class);
        PostOrderData order = new PostOrderData();
        order.setUser(user);
        for (Product product : products) order.getProducts().add(product);
        order.setMoney(delivery ? 582 : 342);
        order.setComment(delivery ? "Ring twice" : "");
        order.setPayMethod(PaymentMethods.CASH);
        order.setDelivery(delivery);
        order.setDate(System.currentTimeMillis() + 3600_000);
        order.setCity(constants.getCity().getSpot_id());
        order.setCurrency("UAH");
        order.setDeliveryTerminal(constants.getCurrentDeliveryTerminal());
        if (delivery) {
            PostOrderToIiko.Address address = new PostOrderToIiko.Address();
            address.setCity("Kyiv");
            address.setStreet("Khreshchatyk");
            address.setHome("22");
            address.setFloor("3");
            order.setAddress(address);
        }
        return order;
    }

    /**
     * Finds an order the replacement recorded by its incoming order id; an unknown id fails the
     * test with that id.
     */
    private static JsonObject incomingOrder(String id) {
        for (JsonElement order : posterAccount().getAsJsonArray("incoming_orders")) {
            if (order.getAsJsonObject().get("incoming_order_id").getAsString().equals(id)) return order.getAsJsonObject();
        }
        throw new AssertionError("no incoming order " + id);
    }

    @Test
    public void deliveryAndPickupOrdersReachPosterAndMyOrdersListsThem() throws Exception {
        IDataRepository repository = posterBrand();
        User taras = repository.getUser(TARAS).blockingGet();
        get(IPreferencesManager.class).setUser(taras);
        List<Category> menu = repository.getMenu().blockingGet();
        Product roll = product(menu, "21");
        // The same roll object, with amount 2, goes into both the delivery order and the pickup
        // order.
        roll.setAmount(2);
        Product pizza = product(menu, "10");
        pizza.setAmount(1);
        pizza.getGroupModifiers().get(0).getModifiers().get(1).setAmount(1);

        String delivery = repository.postOrder(order(taras, true, roll, pizza)).blockingGet().getOrderId();
        String pickup = repository.postOrder(order(taras, false, roll)).blockingGet().getOrderId();

        JsonObject sent = incomingOrder(delivery);
        // Service mode tells the orders apart: "3" for the delivery order here and "2" for the
        // pickup order checked below.
        assertEquals("3", sent.get("service_mode").getAsString());
        // The address line joins city, street and house number only; the floor set in order() is
        // not part of it.
        assertEquals("Kyiv, Khreshchatyk, 22", sent.getAsJsonObject("client_address").get("address1").getAsString());
        // The last name comes from the fetched client record, not from the order's own fields.
        assertEquals("Shevchenko", sent.get("last_name").getAsString());
        // The roll's promotion once; the pizza has none.
        assertEquals(1, sent.getAsJsonArray("promotion").size());
        assertEquals("2", incomingOrder(pickup).get("service_mode").getAsString());

        // History merges an order already held for the client ("501", closed, 410) with the two
        // just placed, which appear under the ids postOrder returned.
        List<MyOrdersParentModel> orders = repository.getMyOrders(TARAS).blockingGet();
        List<String> ids = orders.stream().map(MyOrdersParentModel::getOrderId).collect(Collectors.toList());
        assertTrue(ids.contains("501") && ids.contains(delivery) && ids.contains(pickup));
        MyOrdersParentModel closed = orders.stream().filter(o -> o.getOrderId().equals("501")).findFirst().get();
        assertEquals(410.0, closed.getPrice(), 0);
        assertEquals("CLOSED", closed.getStatus());
    }

    @Test
    public void aFreeTableIsReservedAndTheBrandsChatIsTold() throws Exception {
        // Only the preferences phone is set; the reservation screen takes the guest's phone from
        // there, as the phone assertion below shows.
        posterBrand();
        get(IPreferencesManager.class).setUserNumber(TARAS);
        // As MainDrawerFragment.onToolbarItemClick(15) starts it for a signed-in user.
        ReservationTableActivity activity = Robolectric.buildActivity(ReservationTableActivity.class).setup().get();
        // Runs the pending main-looper work so the fragment is attached and its presenter exists
        // before it is read.
        ShadowLooper.idleMainLooper();
        ReservationTableFragment fragment = (ReservationTableFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The presenter is read through reflection; setAccessible lets the test read the field
        // whatever its access modifier.
        Field field = ReservationTableFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        IReservationTablePresenter presenter = (IReservationTablePresenter) field.get(fragment);

        // Tomorrow at 19:00 keeps the chosen time in the future on any day the test runs.
        Calendar evening = Calendar.getInstance();
        evening.add(Calendar.DAY_OF_YEAR, 1);
        evening.set(Calendar.HOUR_OF_DAY, 19);
        evening.set(Calendar.MINUTE, 0);
        presenter.onDateSelected(evening.getTimeInMillis());
        // The duration is passed as 2 * 3600, which is 7200.
        presenter.onDurationSelected(2 * 3600);
        ((EditText) activity.findViewById(R.id.et_person_count)).setText("4");
        fragment.onBtnReservationClick();
        // Lets the reservation request, the chat message and the fragment switch finish before the
        // checks.
        ShadowLooper.idleMainLooper();

        JsonObject reservation = posterAccount().getAsJsonArray("reservations").get(0).getAsJsonObject();
        assertEquals("1", reservation.get("spot_id").getAsString());
        // Spot 1's table for 4, not its first table, which seats 2.
        assertEquals("2", reservation.get("table_id").getAsString());
        assertEquals(TARAS, reservation.get("phone").getAsString());
        // Exactly one message reached the brand's chat; a second send would show up as size 2.
        assertEquals(1, Replacements.telegram.messages("-100200300").size());
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The newest fragment must be the accepted screen, so it is read from the end of the list.
        assertTrue(shown.get(shown.size() - 1) instanceof ReservationAcceptedFragment);
    }
}
