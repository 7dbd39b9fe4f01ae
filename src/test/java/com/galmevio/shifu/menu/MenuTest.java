/*
 * Tests the menu in two ways: by driving MenuPresenter against a stub Screen, and by running the
 * real MenuFragment, FiltersActivity and whole-app launches under Robolectric. For the presenter
 * tests, loadCatalogue fills the shared ProductListSingleton from the repository. Each test then
 * edits the brand settings on the one Constants object that setUp reads, and calls refreshMenu,
 * and Screen records what the presenter pushes. setUp makes RxJava's io and main-thread schedulers
 * trampoline, so presenter work finishes before the next assertion, and tearDown undoes this. The
 * texts and shown helpers walk the visible view tree and the nested fragments to find what is on
 * screen.
 */
package com.galmevio.shifu.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.collection.ArrayMap;

import com.galmevio.shifu.AppStart;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi;
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.FunctionSettings;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryTerminal;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.MenuType;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsFilters;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.contracts.MenuContract;
import com.galmevio.shifu.presenter.impl.MenuPresenter;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.dialog.SelectCityDialog;
import com.galmevio.shifu.view.dialog.SelectSpotDialog;
import com.galmevio.shifu.view.fragment.impl.MenuFragment;
import com.galmevio.shifu.view.screens.filters.entities.SortType;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.domain.interactor.BasketUseCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The menu on the demo brand's data (stubs' firebase-data.json): Drinks p5, Rolls p1..p3, Soups p4
 * (the database orders categories by key).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Read once per test in setUp. Tests change its current brand's settings in place, and every
     * presenter built here is handed this same object through Flowable.just.
     */
    private Constants constants;
    private IPreferencesManager pref;
    /**
     * Process-wide product store. loadCatalogue clears and refills it, so products from an earlier
     * test do not pile up.
     */
    private final ProductListSingleton singleton = ProductListSingleton.getInstance();

    /**
     * Resolves the container's binding for the class, with no tag (null).
     */
    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    @Before
    public void setUp() {
        // Drops a data-file path that an earlier test may have left (MyOrdersTest.signIn sets
        // one), so this test runs on the bundled demo data.
        System.clearProperty("firebase.data");
        // Trampoline runs scheduled work on the calling thread, so blockingGet and refreshMenu
        // have delivered their results before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // blockingFirst waits for the first Constants the container emits.
        constants = KodeinX.INSTANCE.constants().blockingFirst();
        pref = get(IPreferencesManager.class);
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back so the trampoline does not leak into later tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Fills ProductListSingleton the way SplashLoadingPresenter.getProductsSingle does. */
    static void loadCatalogue(Constants constants) {
        ProductListSingleton singleton = ProductListSingleton.getInstance();
        // blockingGet fetches the whole menu tree synchronously.
        List<Category> menu = get(IDataRepository.class).getMenu().blockingGet();
        // Each collection is emptied before it is refilled, so calling loadCatalogue twice does
        // not duplicate products.
        singleton.getCategories().clear();
        singleton.getCategories().addAll(menu);
        singleton.getAllProducts().clear();
        // Swaps in a fresh map instead of clearing the old one, so a presenter built earlier keeps
        // the map it already holds.
        singleton.setProductList(new ArrayMap<>());
        addProducts(constants, menu);
    }

    /**
     * Walks the category tree depth first. Every product goes into allProducts, but only visible
     * products outside the hidden categories and hidden product ids go into productList, keyed by
     * category id. The hidden lists are read at load time, so a setting changed afterwards needs a
     * reload. For example, with hiddenProducts = [p1], the Rolls entry becomes [p2, p3].
     */
    private static void addProducts(Constants constants, List<Category> categories) {
        ProductListSingleton singleton = ProductListSingleton.getInstance();
        for (Category category : categories) {
            for (Product product : category.getProducts()) {
                singleton.getAllProducts().add(product);
                if (product.getVisible() && !constants.getHiddenCategories().contains(product.getCategoryId())
                        && !constants.getHiddenProducts().contains(product.getId())) {
                    Map<String, ArrayList<Product>> map = singleton.getProductList();
                    // The list is created on the first kept product of a category, so products
                    // keep their menu order within it.
                    if (!map.containsKey(product.getCategoryId())) map.put(product.getCategoryId(), new ArrayList<>());
                    map.get(product.getCategoryId()).add(product);
                }
            }
            // Recurses into the subcategories after the category's own products, so their products
            // follow the parent's.
            addProducts(constants, category.getSubCategories());
        }
    }

    /**
     * Stub view that keeps the last menu, title and spot list the presenter sent, and ignores
     * banners, phones and custom categories.
     */
    private static class Screen implements MenuContract {
        List<Category> menu = Collections.emptyList();
        String title;
        List<DeliveryTerminal> spots = Collections.emptyList();

        @Override public void showMenu(List<Category> items) { menu = items; }
        @Override public void showBanners(List<Banner> items) { }
        @Override public void showPhones(List<String> items) { }
        @Override public void showSpinnerTitle(String title) { this.title = title; }
        @Override public void showCustomCategory(String customCategoryId) { }
        @Override public void showSpots(DeliveryTerminal selected, List<DeliveryTerminal> list) { spots = list; }

        /**
         * Category names in the order the presenter last showed them.
         */
        List<String> names() {
            List<String> names = new ArrayList<>();
            for (Category c : menu) names.add(c.getName());
            return names;
        }

        /**
         * Ids of the products under categories named category, or an empty list when none has that
         * name. If several categories share the name, their ids are joined in menu order.
         */
        List<String> productIds(String category) {
            List<String> ids = new ArrayList<>();
            for (Category c : menu) {
                if (!c.getName().equals(category)) continue;
                for (Product p : c.getProducts()) ids.add(p.getId());
            }
            return ids;
        }
    }

    /**
     * Builds a new presenter bound to screen on each call, so each refresh starts without
     * presenter state from an earlier one.
     */
    private MenuPresenter presenter(Screen screen) {
        MenuPresenter presenter = new MenuPresenter(pref, Flowable.just(constants), get(IPromotionsApi.class), singleton);
        presenter.bindView(screen);
        return presenter;
    }

    /**
     * Reloads the catalogue before refreshing, so hidden categories and products set since the
     * last load take effect.
     */
    private Screen openMenu() {
        loadCatalogue(constants);
        Screen screen = new Screen();
        presenter(screen).refreshMenu();
        return screen;
    }

    /**
     * Returns the live settings object: changing it changes the brand for the rest of the test.
     */
    private FunctionSettings settings() {
        return constants.getCurrentBrand().getFunctionSettings();
    }

    @Test
    public void searchMatchesPartOfTheNameInAnyCaseAndAnEmptyTextBringsBackTheWholeMenu() {
        loadCatalogue(constants);
        Screen screen = new Screen();
        MenuPresenter presenter = presenter(screen);
        presenter.refreshMenu();
        assertEquals(Arrays.asList("Drinks", "Rolls", "Soups"), screen.names());
        assertEquals(Arrays.asList("p1", "p2", "p3"), screen.productIds("Rolls"));

        // Upper-case "ROLL" still keeps Rolls with all three of its products, and drops the other
        // categories.
        presenter.onSearchTextChanged("ROLL");
        assertEquals(Collections.singletonList("Rolls"), screen.names());
        assertEquals(Arrays.asList("p1", "p2", "p3"), screen.productIds("Rolls"));

        presenter.onSearchTextChanged("soup");
        assertEquals(Collections.singletonList("Soups"), screen.names());

        // With no match the presenter shows an empty category list, not the previous results.
        presenter.onSearchTextChanged("pizza");
        assertEquals(Collections.emptyList(), screen.names());

        // Clearing the text brings back all three categories in their original order.
        presenter.onSearchTextChanged("");
        assertEquals(Arrays.asList("Drinks", "Rolls", "Soups"), screen.names());
    }

    @Test
    public void categoriesFollowTheBrandsOrderAndHiddenOnesAreLeftOut() {
        // Listed ids come first, in the listed order. Rolls is not listed, so it follows them.
        settings().setCategoriesOrder(Arrays.asList("drinks", "soups"));
        assertEquals(Arrays.asList("Drinks", "Soups", "Rolls"), openMenu().names());

        // "service" names none of the three shown categories, so only Soups disappears.
        settings().setHiddenCategories(Arrays.asList("soups", "service"));
        assertEquals(Arrays.asList("Drinks", "Rolls"), openMenu().names());
    }

    @Test
    public void hiddenProductsAndOutOfStockOnesWhenTheBrandSaysSoAreLeftOut() {
        // Takes effect on openMenu's reload, because addProducts filters hidden ids when it fills
        // the singleton.
        settings().setHiddenProducts(Collections.singletonList("p1"));
        assertEquals(Arrays.asList("p2", "p3"), openMenu().productIds("Rolls"));

        // Edits the product objects held in the singleton. The refreshes below call refreshMenu
        // without loadCatalogue, so these edited products stay in place.
        for (Product p : singleton.getAllProducts()) if (p.getId().equals("p3")) p.setStorageLeftovers(0.0);
        // Kept while the brand shows out-of-stock products (the default) ...
        Screen screen = new Screen();
        presenter(screen).refreshMenu();
        assertEquals(Arrays.asList("p2", "p3"), screen.productIds("Rolls"));
        // ... and dropped when it does not.
        constants.getCurrentBrand().getAppSettings().setShowOutOfStockProducts(false);
        screen = new Screen();
        presenter(screen).refreshMenu();
        assertEquals(Collections.singletonList("p2"), screen.productIds("Rolls"));
    }

    @Test
    public void ingredientFiltersAndPriceSortApplyOnlyWhenTheBrandOffersThem() {
        ProductsFilters.Filter avocado = new ProductsFilters.Filter();
        avocado.setName(Collections.singletonMap("en", "Avocado"));
        avocado.setProductsIds(Arrays.asList("p2", "p3"));
        ProductsFilters filters = new ProductsFilters();
        filters.setIngredients(Collections.singletonList(avocado));
        settings().setProductsFilters(filters);
        // The user's stored choice: Avocado as the ingredient and descending price as the sort.
        pref.setIngredientsList(Collections.singletonList("Avocado"));
        pref.setSortType(SortType.DESCENDING);
        // Filters off: the choice is dropped and the price sort is reset.
        assertEquals(Arrays.asList("p1", "p2", "p3"), openMenu().productIds("Rolls"));
        // With filters unavailable, opening the menu wipes the stored ingredient choice and resets
        // the sort to DEFAULT, and the products stay in data order.
        assertEquals(Collections.emptyList(), pref.getIngredientsList());
        assertEquals(SortType.DEFAULT, pref.getSortType());

        // Filters and sorting are now offered, and the choice is stored again because the first
        // openMenu cleared it.
        settings().setFiltersAvailable(true);
        filters.setSortAvailable(true);
        pref.setIngredientsList(Collections.singletonList("Avocado"));
        pref.setSortType(SortType.DESCENDING);
        Screen screen = openMenu();
        // Avocado covers only p2 and p3, so categories left with no matching product drop out and
        // only Rolls is shown.
        assertEquals(Collections.singletonList("Rolls"), screen.names());
        // Descending price puts p3 before p2, so p3 must cost more than p2 in the data.
        assertEquals(Arrays.asList("p3", "p2"), screen.productIds("Rolls"));
    }

    @Test
    public void theFiltersScreenStoresTheChosenIngredientsAndSortForTheMenu() {
        ProductsFilters.Filter avocado = new ProductsFilters.Filter();
        avocado.setName(Collections.singletonMap("en", "Avocado"));
        avocado.setProductsIds(Arrays.asList("p2", "p3"));
        ProductsFilters filters = new ProductsFilters();
        filters.setIngredients(Collections.singletonList(avocado));
        filters.setSortAvailable(true);
        settings().setProductsFilters(filters);
        settings().setFiltersAvailable(true);

        ActivityController<com.galmevio.shifu.view.screens.filters.FiltersActivity> controller =
                Robolectric.buildActivity(com.galmevio.shifu.view.screens.filters.FiltersActivity.class).setup();
        ViewGroup ingredients = controller.get().findViewById(R.id.ingredients);
        // texts reads only visible TextViews, so this shows the brand's single ingredient,
        // labelled by its "en" name.
        assertEquals(Collections.singletonList("Avocado"), texts(ingredients));
        // Ticks the first (and only) ingredient row, picks the descending sort, and then applies
        // the choice.
        ingredients.getChildAt(0).performClick();
        controller.get().findViewById(R.id.sort_descending).performClick();
        controller.get().findViewById(R.id.btn_apply).performClick();

        // Apply has written the choice to preferences, and openMenu below reads it from there.
        assertEquals(Collections.singletonList("Avocado"), pref.getIngredientsList());
        Screen screen = openMenu();
        assertEquals(Collections.singletonList("Rolls"), screen.names());
        assertEquals(Arrays.asList("p3", "p2"), screen.productIds("Rolls"));
    }

    @Test
    public void theHeaderShowsTheChosenMenuTypeOrTheSpotAndTheSpotButtonListsTheSpots() {
        MenuType breakfast = new MenuType();
        breakfast.setId("breakfast");
        breakfast.setName("Breakfast");
        MenuType lunch = new MenuType();
        lunch.setId("lunch");
        lunch.setName("Lunch");
        constants.getCurrentBrand().setMenuTypes(Arrays.asList(breakfast, lunch));
        // The stored menu type id picks which MenuType name becomes the header title: "lunch"
        // gives "Lunch".
        pref.setMenuTypeId("lunch");
        assertEquals("Lunch", openMenu().title);

        // With spots shown on the products screen, the title follows the selected spot instead of
        // the menu type.
        constants.setShowPointsOnProductsScreen(true);
        // Takes the second active terminal, so the demo data must have at least two.
        DeliveryTerminal podil = constants.getActiveDeliveryTerminals().get(1);
        podil.setName("Podil");
        constants.setSelectedDeliveryTerminal(podil);
        Screen screen = new Screen();
        presenter(screen).onPointSpinnerClick();
        assertEquals("Podil", screen.title);
        // The spot button's list holds both active terminals.
        assertEquals(2, screen.spots.size());
    }

    /**
     * Depth-first walk in child order. An invisible or gone view hides its whole subtree, and a
     * TextView's text is added even when it is empty.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * Searches only the rows the RecyclerView has laid out, which is why the screen tests ask for
     * a 2400dp-tall screen. It fails with every visible text when no row shows text.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /**
     * Advances the main looper's clock by 2 seconds, running the tasks due in that window,
     * including delayed ones.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void theMenuShowsCategoriesAndPricedProductsAndAddsToTheBasket() {
        Fragment menu = new MenuFragment();
        // Registers Picasso's provider so Picasso has its context before product images load.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        loadCatalogue(constants);
        // Stores a phone number as the user's before the fragment starts.
        pref.setUserNumber("380501112233");
        constants.setPointShowed(true); // the spot was chosen before (else the spot picker opens first)
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup, or inflating AppCompat widgets fails.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the looper is
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        idle();

        RecyclerView list = menu.requireView().findViewById(R.id.recycler_view);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Drinks", "Rolls", "Soups",
                "Philadelphia roll", "California roll", "Dragon roll", "Miso soup", "Green tea")));
        // The priced products show their prices with the currency, such as "249 UAH".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("249 UAH", "199 UAH", "89 UAH")));
        RecyclerView nav = menu.requireView().findViewById(R.id.menu_recycler_view);
        // The category strip beside the menu shows only the category names, in menu order.
        assertEquals(Arrays.asList("Drinks", "Rolls", "Soups"), texts(nav));

        // The category dialog: choosing Soups brings its header up and titles the screen with it.
        menu.requireView().findViewById(R.id.menu_button).performClick();
        idle();
        // The category dialog is found among the fragments of the fragment manager that holds the
        // menu fragment.
        DialogFragment dialog = null;
        for (Fragment f : menu.getParentFragmentManager().getFragments()) {
            if (f instanceof com.galmevio.shifu.view.dialog.SelectCategoryDialog) dialog = (DialogFragment) f;
        }
        rowWithText(dialog.requireView().findViewById(R.id.recycler_view), "Soups").performClick();
        idle();
        assertEquals("Soups", ((Toolbar) menu.requireView().findViewById(R.id.toolbar)).getTitle().toString());
        // rowWithText throws unless a Miso soup row is laid out, so this shows the list has moved
        // to the Soups section.
        rowWithText(list, "Miso soup");

        // Search by name.
        ((Toolbar) menu.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_search, 0);
        ((EditText) menu.requireView().findViewById(R.id.et_search)).setText("roll");
        // Lets the work posted by the text change run before the list is read.
        idle();
        shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Philadelphia roll", "California roll", "Dragon roll")));
        assertFalse(shown.toString(), shown.contains("Miso soup"));

        // The add button puts the product in the basket and turns into the amount stepper.
        BasketUseCase basket = get(BasketUseCase.class);
        View row = rowWithText(list, "Philadelphia roll");
        // The add button sits inside the product's row, so the click is made through that row.
        row.findViewById(R.id.btn_add_to_basket).performClick();
        assertEquals(1, basket.getProductList().size());
        assertEquals("p1", basket.getProductList().get(0).getId());
        assertEquals(1, basket.getAmount());
        // The same row's amount view now reads 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
    }

    /** A second city, Odesa, whose one spot is the demo brand's Podil spot (2), with its own prices. */
    private static void withAOneSpotCity(JsonObject data) {
        // Turns the city switcher on, so the menu toolbar offers the cities item.
        AppStart.brand(data).getAsJsonObject("functionSettings").addProperty("citySwitcher", true);
        JsonArray cities = data.getAsJsonObject("settings").getAsJsonArray("city");
        // Clones Kyiv with deepCopy, so the edits below leave the first city as it was.
        JsonObject odesa = cities.get(0).getAsJsonObject().deepCopy();
        odesa.addProperty("id", "2");
        odesa.addProperty("name", "Odesa");
        odesa.addProperty("spot_id", "2");
        // Drops the clone brand's first delivery terminal, so the new city offers only the
        // remaining spot.
        odesa.getAsJsonArray("brands").get(0).getAsJsonObject().getAsJsonArray("deliveryTerminals").remove(0);
        cities.add(odesa);
    }

    /**
     * Depth-first search of fragments and, for added fragments, their child fragments. It returns
     * the first instance of type, or null when there is none. Child managers are read only from
     * added fragments, because getChildFragmentManager throws on a fragment that is not attached.
     */
    private static <T extends Fragment> T shown(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? shown(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static <T extends Fragment> T shown(AppCompatActivity activity, Class<T> type) {
        return shown(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The app started on the changed demo data, up to its tab bar. */
    private static MainActivity startedOn(java.util.function.Consumer<JsonObject> change) throws Exception {
        // The change is applied to the demo data before the container is rebuilt below.
        AppStart.demoData(change);
        // setUp read the demo data as it was: the container starts over, as the app's start makes it.
        KodeinX.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication());
        // Waits until the tab bar is visible, which marks the app's start as finished.
        MainActivity activity = AppStart.launcher(null).get();
        AppStart.waitFor(() -> activity.findViewById(R.id.nav_bar_group).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void aCityWithOneSpotChosenFromTheMenuShowsItsMenuAtThatSpotsPrices() throws Exception {
        MainActivity kyiv = startedOn(MenuTest::withAOneSpotCity);
        Toolbar toolbar = shown(kyiv, MenuFragment.class).requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_item_cities).isVisible());
        // Opens the city dialog through the toolbar item, the same way a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_cities, 0);
        idle();
        DialogFragment cities = shown(kyiv, SelectCityDialog.class);
        // The click goes to the name view inside the Odesa row.
        rowWithText(cities.requireView().findViewById(R.id.recycler_view), "Odesa").findViewById(R.id.name).performClick();

        // The app starts again in Odesa, offers its one spot, and choosing it shows the menu.
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, shadowOf(kyiv).getNextStartedActivity()).setup();
        // Waits until the spot dialog exists and has a view.
        AppStart.waitFor(() -> shown(started.get(), SelectSpotDialog.class) != null && shown(started.get(), SelectSpotDialog.class).getView() != null);
        // Turned, the screen offers the spot again.
        MainActivity odesa = started.recreate().get();
        AppStart.waitFor(() -> shown(odesa, SelectSpotDialog.class) != null && shown(odesa, SelectSpotDialog.class).getView() != null);
        RecyclerView spots = shown(odesa, SelectSpotDialog.class).requireView().findViewById(R.id.recycler_view);
        // Odesa keeps only the Podil spot, so exactly one row is shown.
        assertEquals(Collections.singletonList("Shifu Podil"), texts(spots));
        spots.getChildAt(0).findViewById(R.id.name).performClick();
        idle();
        // Choosing the spot leaves the activity running and shows the menu.
        assertFalse(odesa.isFinishing());
        List<String> shown = texts(shown(odesa, MenuFragment.class).requireView().findViewById(R.id.recycler_view));
        // 259 UAH is Odesa's own price for the roll, and Kyiv's 249 UAH must not appear.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Philadelphia roll", "259 UAH")));
        assertFalse(shown.toString(), shown.contains("249 UAH"));
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp")
    public void aBrandWithoutZonesShowsTheDeliveryItemAndItsDialogGivesTheDeliveryTermsAsTheBrandSetsThem() throws Exception {
        MainActivity activity = startedOn(data -> {
            JsonObject brand = AppStart.brand(data);
            // Turns on the delivery info button, with an order limit of 300, an empty zone list
            // and a 45-minute delivery interval.
            brand.getAsJsonObject("functionSettings").addProperty("isDeliveryInfoButtonEnabled", true);
            brand.getAsJsonObject("appSettings").addProperty("orderLimit", 300);
            JsonObject delivery = brand.getAsJsonObject("checkoutScreen").getAsJsonObject("deliverySettings");
            delivery.add("deliveryZone", new JsonArray());
            delivery.addProperty("orderTimeIntervalDelivery", 45);
        });
        Toolbar toolbar = shown(activity, MenuFragment.class).requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_item_delivery_info).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_delivery_info, 0);
        idle();
        // The delivery info opens as a plain Dialog, not a fragment, so it is taken from
        // ShadowDialog.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // "45 min" comes from the interval and "300.0 UAH" from the order limit. "Hide" is the
        // dialog's close button.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("45 min", "300.0 UAH", "0.0 UAH", "Hide")));
    }
}
