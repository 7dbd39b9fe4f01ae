/*
 * Robolectric tests of PosterDataRepository's mapping on the Poster demo brand. Each test writes
 * Poster JSON by hand, parses it with the snake_case Gson into Poster's category and product
 * types, and passes them through convertData to get the app's menu; the last test goes back the
 * other way through createOrder. setUp switches to the Poster brand before asking the producer for
 * the repository, and tearDown removes the data property and resets Rx's plugins.
 */
package com.galmevio.shifu.data.repository.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.data.net.api.posterAPI.responses.Product;
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder;
import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.repository.base.DataRepositoryProducer;
import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.CategoryPoster;
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Response_;
import com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts.TransactionProducts;
import com.galmevio.shifu.domain.model.shifu.MeasureUnit;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.poster.PosterTest;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Poster's answers turned into the app's menu, and the app's order turned into Poster's incoming
 * order, as PosterDataRepository does it on the Poster demo brand (current spot "1").
 */
@RunWith(RobolectricTestRunner.class)
public class PosterMappingTest {
    /** Poster's JSON as the app's Poster API reads and writes it. */
    private static final Gson POSTER = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /**
     * Cast from the producer's result; this only holds while the Poster brand is set up.
     */
    private PosterDataRepository repository;
    private Constants constants;

    @Before
    public void setUp() throws Exception {
        // Must come before the repository is fetched, since the producer picks the repository for
        // the current brand.
        PosterTest.posterBrand();
        repository = (PosterDataRepository) KodeinX.kodein.Instance(TypesKt.TT(DataRepositoryProducer.class), null).getDataRepository().blockingGet();
        constants = repository.getConstants();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.data");
        // Resets the Rx plugin hooks so scheduler changes made during the test do not carry into
        // the next one.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Spot 1 is the current spot and gets the given price and visibility; spot 2 is always
     * visible. Prices are strings in hundredths, e.g. "12550" for 125.50.
     */
    private static String spots(String price1, String visible1, String price2) {
        return "[{\"spot_id\": \"1\", \"price\": \"" + price1 + "\", \"visible\": \"" + visible1 + "\"},"
                + " {\"spot_id\": \"2\", \"price\": \"" + price2 + "\", \"visible\": \"1\"}]";
    }

    /**
     * Default fields go first and the test's fields last, so a key repeated there, such as
     * weight_flag or barcode, is read after the default; the tests rely on the later value taking
     * effect.
     */
    private static String product(String id, String category, String fields) {
        return "{\"product_id\": \"" + id + "\", \"product_name\": \"P" + id + "\", \"menu_category_id\": \"" + category
                + "\", \"category_name\": \"C" + category + "\", \"hidden\": \"0\", \"sort_order\": \"1\", \"weight_flag\": \"0\","
                + " \"barcode\": \"\", " + fields + "}";
    }

    /**
     * The two empty lists are passed as the other two inputs to convertData.
     */
    private List<Category> menu(String categories, String... products) {
        List<CategoryPoster> posterCategories = POSTER.fromJson(categories, new TypeToken<List<CategoryPoster>>() { }.getType());
        List<Response_> posterProducts = POSTER.fromJson("[" + String.join(",", products) + "]", new TypeToken<List<Response_>>() { }.getType());
        return repository.convertData(constants, posterCategories, posterProducts, Collections.emptyList(), Collections.emptyList());
    }

    /**
     * Searches only each top-level category's own products, not subcategories; a missing id fails
     * the test.
     */
    private static com.galmevio.shifu.domain.model.shifu.Product find(List<Category> menu, String id) {
        for (Category category : menu) {
            for (com.galmevio.shifu.domain.model.shifu.Product product : category.getProducts()) {
                if (product.getId().equals(id)) return product;
            }
        }
        throw new AssertionError("no product " + id);
    }

    /**
     * Category 2 is hidden at spot 1, product b is hidden at spot 1, and product d names category
     * 9, which is not in the list.
     */
    @Test
    public void aCategoryOrProductHiddenAtTheSpotHidesItsProductsAndProductsOfNoCategoryAreLost() {
        String categories = "[{\"category_id\": \"1\", \"category_name\": \"Rolls\", \"parent_category\": \"0\", \"category_hidden\": \"0\","
                + " \"visible\": [{\"spot_id\": \"1\", \"visible\": \"1\"}]},"
                + " {\"category_id\": \"2\", \"category_name\": \"Night\", \"parent_category\": \"0\", \"category_hidden\": \"0\","
                + " \"visible\": [{\"spot_id\": \"1\", \"visible\": \"0\"}]}]";
        List<Category> menu = menu(categories,
                product("a", "1", "\"spots\": " + spots("10000", "1", "10000")),
                product("b", "1", "\"spots\": " + spots("10000", "0", "10000")),
                product("c", "2", "\"spots\": " + spots("10000", "1", "10000")),
                product("d", "9", "\"spots\": " + spots("10000", "1", "10000")));

        assertTrue(find(menu, "a").getVisible());
        assertFalse(find(menu, "b").getVisible());
        assertFalse(find(menu, "c").getVisible());
        // Products whose category is unknown end up in a last category named "Lost", and are not
        // visible.
        Category lost = menu.get(menu.size() - 1);
        assertEquals("Lost", lost.getName());
        assertEquals("d", lost.getProducts().get(0).getId());
        assertFalse(lost.getProducts().get(0).getVisible());
    }

    /**
     * Only spot 1's price counts: "12550" becomes 125.5 while spot 2's "99900" is ignored. A
     * product with modifications gets price 0 and one group whose entries carry the variants' own
     * prices.
     */
    @Test
    public void pricesAreTheCurrentSpotsInHundredthsAndVariantsBecomeOneGroup() {
        List<Category> menu = menu("[]",
                product("a", "1", "\"spots\": " + spots("12550", "1", "99900")),
                product("b", "1", "\"spots\": " + spots("0", "1", "0") + ", \"modifications\": ["
                        + "{\"modificator_id\": \"7\", \"modificator_name\": \"Small\", \"spots\": " + spots("10000", "1", "11000") + "},"
                        + "{\"modificator_id\": \"8\", \"modificator_name\": \"Large\", \"spots\": " + spots("15000", "1", "16000") + "}]"));

        assertEquals(125.5, find(menu, "a").getProductPrice(), 0);
        com.galmevio.shifu.domain.model.shifu.Product variants = find(menu, "b");
        assertEquals(0.0, variants.getProductPrice(), 0);
        ProductGroupModifier group = variants.getGroupModifiers().get(0);
        assertEquals(PosterDataRepository.MODIFICATION_GROUP_ID, group.getModifierId());
        assertEquals("Large", group.getModifiers().get(1).getName());
        // "15000" at spot 1 gives the Large variant 150.0.
        assertEquals(150.0, group.getModifiers().get(1).getPrice(), 0);
    }

    /**
     * Group 4 has is_deleted 1 and is dropped, leaving one group; group 3's num_min of 1 makes it
     * required. Modifier prices are taken as given, so 5 stays 5.0, unlike the hundredths of spot
     * prices.
     */
    @Test
    public void modifierGroupsKeepTheirLimitsWithoutDeletedGroupsAndAWeighedProductSellsByGrams() {
        List<Category> menu = menu("[]", product("a", "1", "\"spots\": " + spots("4000", "1", "4000")
                + ", \"weight_flag\": \"1\", \"barcode\": \"a weight:250,50\", \"group_modifications\": ["
                + "{\"dish_modification_group_id\": 3, \"name\": \"Sauces\", \"num_min\": 1, \"num_max\": 2, \"is_deleted\": 0,"
                + " \"modifications\": [{\"dish_modification_id\": 31, \"name\": \"Soy\", \"price\": 5, \"photo_large\": \"\"}]},"
                + "{\"dish_modification_group_id\": 4, \"name\": \"Old\", \"num_min\": 0, \"num_max\": 1, \"is_deleted\": 1,"
                + " \"modifications\": [{\"dish_modification_id\": 41, \"name\": \"X\", \"price\": 1, \"photo_large\": \"\"}]}]"));

        com.galmevio.shifu.domain.model.shifu.Product product = find(menu, "a");
        assertEquals(1, product.getGroupModifiers().size());
        ProductGroupModifier sauces = product.getGroupModifiers().get(0);
        assertEquals("3", sauces.getModifierId());
        assertTrue(sauces.getRequired());
        assertEquals(5.0, sauces.getModifiers().get(0).getPrice(), 0);
        // weight_flag "1" makes the unit grams; per the assertions the barcode's "weight:250,50"
        // gives a minimum of 250 and a step of 50, with the price quoted per 100.
        assertEquals(MeasureUnit.GRAM, product.getMeasureUnit());
        assertEquals(250, product.getMinQuantity());
        assertEquals(50, product.getQuantityStep());
        assertEquals(100, product.getQuantityForPrice());
        // A past order of 0.35 kg of it for 14.00.
        com.galmevio.shifu.domain.model.shifu.Product sold = repository.convertMyOrderProducts(new TransactionProducts(Collections.singletonList(
                new TransactionProducts.Response("a", "Pa", "0.35", "1400", "0", ""))), Collections.singletonList(product)).get(0);
        // A past line of "0.35" kg becomes 350 grams, and "1400" hundredths becomes 14.0 for that
        // quantity.
        assertEquals(350, sold.getAmount());
        assertEquals(14.0, sold.getPriceForQuantity(), 0.001);
    }

    /**
     * Variant v has its second entry (Large, id 8) chosen; dish g has amount 3 with its second
     * modifier (Chili, id 32) taken twice.
     */
    @Test
    public void theOrderCarriesTheChosenVariantOrModifiersAndAPaymentOnlyWhenPaid() {
        List<Category> menu = menu("[]",
                product("v", "1", "\"spots\": " + spots("0", "1", "0") + ", \"modifications\": ["
                        + "{\"modificator_id\": \"7\", \"modificator_name\": \"Small\", \"spots\": " + spots("10000", "1", "10000") + "},"
                        + "{\"modificator_id\": \"8\", \"modificator_name\": \"Large\", \"spots\": " + spots("15000", "1", "15000") + "}]"),
                product("g", "1", "\"spots\": " + spots("9000", "1", "9000") + ", \"group_modifications\": ["
                        + "{\"dish_modification_group_id\": 3, \"name\": \"Sauces\", \"num_min\": 0, \"num_max\": 2, \"is_deleted\": 0,"
                        + " \"modifications\": [{\"dish_modification_id\": 31, \"name\": \"Soy\", \"price\": 5, \"photo_large\": \"\"},"
                        + " {\"dish_modification_id\": 32, \"name\": \"Chili\", \"price\": 7, \"photo_large\": \"\"}]}]"));
        com.galmevio.shifu.domain.model.shifu.Product variant = find(menu, "v");
        variant.setAmount(1);
        variant.getGroupModifiers().get(0).getModifiers().get(1).setAmount(1);
        com.galmevio.shifu.domain.model.shifu.Product dish = find(menu, "g");
        dish.setAmount(3);
        dish.getGroupModifiers().get(0).getModifiers().get(1).setAmount(2);

        PostOrderData data = new PostOrderData();
        User user = PosterTest.newUser("380671110009", "Olena");
        data.setUser(user);
        data.getProducts().add(variant);
        data.getProducts().add(dish);
        // The order is built twice from the same data, first unpaid and then with payState set, to
        // compare the two.
        data.setMoney(150.5);
        data.setPayMethod(PaymentMethods.CARD);
        data.setDelivery(false);
        data.setCity("1");
        data.setCurrency("UAH");
        ResponsePostOrder unpaid = repository.createOrder(data, Collections.emptyList());
        data.setPayState(true);
        JsonObject paid = POSTER.toJsonTree(repository.createOrder(data, Collections.emptyList())).getAsJsonObject();

        // With delivery off the service mode is "2"; an unpaid order has no payment at all.
        assertEquals("2", unpaid.getServiceMode());
        assertNull(unpaid.getPayment());
        Product first = unpaid.getProducts().get(0);
        assertEquals("8", first.getModificatorId());
        // A chosen variant travels as modificator_id alone, with no modification list.
        assertNull(first.getModification());
        Product second = unpaid.getProducts().get(1);
        assertEquals("3", second.getCount());
        assertEquals(1, second.getModification().size());
        assertEquals(32, second.getModification().get(0).getId());
        assertEquals(2, second.getModification().get(0).getAmount());
        // The paid order's payment sum is money in hundredths: 150.5 gives 15050. Serialising with
        // the snake_case Gson checks the field names Poster receives, e.g. spot_id taken from city
        // "1".
        assertEquals(15050.0, paid.getAsJsonObject("payment").get("sum").getAsDouble(), 0);
        assertEquals("1", paid.get("spot_id").getAsString());
        assertEquals("8", paid.getAsJsonArray("products").get(0).getAsJsonObject().get("modificator_id").getAsString());
    }
}
