/*
 * Checks, without a network, how IikoBizDataRepository and IikoTransportDataRepository turn a menu
 * response into categories and a PostOrderData into an order body. Menus are parsed with Gson from
 * JSON strings written with single quotes, which are swapped for double quotes. Each repository
 * gets an API proxy that answers every call with null. The tests call the conversion methods
 * directly, and order builds the same Roll order from the IIKO_MENU conversion for both order-body
 * tests.
 */
package com.galmevio.shifu.iiko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings;
import com.galmevio.shifu.data.net.api.iikoAPI.entities.NomenclatureIiko;
import com.galmevio.shifu.data.net.api.iikoAPI.iikoInterface.APIIikoInterface;
import com.galmevio.shifu.data.net.api.iikoTransportAPI.APIIikoTransportInterface;
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request.CreateOrderOrDeliveryBody;
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse;
import com.galmevio.shifu.data.repository.impl.IikoBizDataRepository;
import com.galmevio.shifu.data.repository.impl.IikoTransportDataRepository;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.domain.model.shifu.PostOrderData;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.domain.model.shifu.User;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/** The iiko mapping rules: menu groups and modifiers, the order bodies (the stop list: IikoJobs' menu). */
@RunWith(RobolectricTestRunner.class)
public class IikoMappingRulesTest {
    private static final Gson GSON = new Gson();

    /**
     * Four groups: Hot rolls nests under Rolls, and Sauce is marked as a group modifier, so it
     * holds modifiers rather than becoming a category. The order values sort the top-level
     * categories.
     */
    private static final String GROUPS = "[{'id': 'rolls', 'name': 'Rolls', 'order': 2},"
            + "{'id': 'hot', 'name': 'Hot rolls', 'order': 1, 'parentGroup': 'rolls'},"
            + "{'id': 'drinks', 'name': 'Drinks', 'order': 1},"
            + "{'id': 'sauce', 'name': 'Sauce', 'order': 0, 'isGroupModifier': true}]";

    /** The iiko API; the rules below ask it nothing. */
    private static APIIikoInterface unused() {
        // The handler returns null for every method called on the proxy.
        return (APIIikoInterface) Proxy.newProxyInstance(APIIikoInterface.class.getClassLoader(), new Class[]{APIIikoInterface.class}, (p, m, a) -> null);
    }

    private static IikoBizDataRepository biz(APIIikoInterface api) {
        return new IikoBizDataRepository(new ApiSettings.IikoData("domain/", "user", "secret", "org", null, null, null), api);
    }

    /**
     * Roll has Ginger as a plain modifier with a default of 1, and a required Sauce group holding
     * Spicy. Ginger and Spicy are also listed as products of type modifier, which supply their
     * names and prices. The final replace swaps all single quotes, including those of GROUPS, for
     * double quotes.
     */
    private static final String IIKO_MENU = ("{'groups': " + GROUPS + ", 'products': ["
            + "{'id': 'roll', 'name': 'Roll', 'price': 100, 'parentGroup': 'rolls', 'type': 'dish',"
            + " 'modifiers': [{'modifierId': 'ginger', 'defaultAmount': 1, 'maxAmount': 2, 'minAmount': 0, 'required': false}],"
            + " 'groupModifiers': [{'modifierId': 'sauce', 'minAmount': 1, 'maxAmount': 1, 'required': true, 'childModifiers': ["
            + "   {'modifierId': 'spicy', 'defaultAmount': 0, 'maxAmount': 1, 'minAmount': 0, 'required': false, 'photo': '', 'hideIfDefaultAmount': false}]}]},"
            + "{'id': 'dragon', 'name': 'Dragon', 'price': 200, 'parentGroup': 'hot', 'type': 'dish'},"
            + "{'id': 'cola', 'name': 'Cola', 'price': 30, 'parentGroup': 'drinks', 'type': 'dish'},"
            + "{'id': 'ginger', 'name': 'Ginger', 'price': 10, 'type': 'modifier'},"
            + "{'id': 'spicy', 'name': 'Spicy', 'price': 15, 'parentGroup': 'sauce', 'type': 'modifier'}]}").replace('\'', '"');

    @Test
    public void iikoMenuGroupsNestAndModifiersTakeTheirProductsNamesAndPrices() {
        // The second argument is the set of stopped product ids, empty here.
        List<Category> menu = biz(unused()).convertMenu(GSON.fromJson(IIKO_MENU, NomenclatureIiko.class), Collections.emptySet());
        // Top-level categories come out sorted by order, Drinks (1) before Rolls (2), and Sauce
        // makes no category.
        assertEquals(Arrays.asList("Drinks", "Rolls"), Arrays.asList(menu.get(0).getName(), menu.get(1).getName()));
        Category rolls = menu.get(1);
        assertEquals("Hot rolls", rolls.getSubCategories().get(0).getName());
        assertEquals("Dragon", rolls.getSubCategories().get(0).getProducts().get(0).getName());
        Product roll = rolls.getProducts().get(0);
        // Dragon sits only in the Hot rolls subcategory, so Rolls lists Roll alone.
        assertEquals(1, rolls.getProducts().size());
        ProductModifier ginger = roll.getModifiers().get(0);
        assertEquals("Ginger", ginger.getName());
        assertEquals(10.0, ginger.getPrice(), 0);
        // A modifier starts at its defaultAmount, which is 1 for Ginger.
        assertEquals(1, ginger.getAmount());
        ProductGroupModifier sauce = roll.getGroupModifiers().get(0);
        assertEquals("Sauce", sauce.getName());
        assertEquals("Spicy", sauce.getModifiers().get(0).getName());
        assertEquals(15.0, sauce.getModifiers().get(0).getPrice(), 0);
    }

    @Test
    public void transportMenuKeepsOnlyGroupsInTheMenuPricesByTheFirstSizeAndLeavesOutStoppedProducts() {
        // The first replace matches only Drinks, whose order 1 closes its object, and marks it
        // included; the second marks Rolls as excluded. Hot rolls and Sauce get no flag.
        String json = ("{'groups': " + GROUPS.replace("'order': 1}", "'order': 1, 'isIncludedInMenu': true}")
                .replace("'order': 2}", "'order': 2, 'isIncludedInMenu': false}") + ", 'products': ["
                + "{'id': 'dragon', 'name': 'Dragon', 'parentGroup': 'hot', 'type': 'Dish', 'sizePrices': [{'price': {'currentPrice': 200}}, {'price': {'currentPrice': 300}}],"
                + " 'groupModifiers': [{'id': 'sauce', 'minAmount': 0, 'maxAmount': 2, 'required': false, 'childModifiers': ["
                + "   {'id': 'spicy', 'defaultAmount': 0, 'maxAmount': 2, 'minAmount': 0, 'required': false}]}]},"
                + "{'id': 'old', 'name': 'Old', 'parentGroup': 'drinks', 'type': 'Dish', 'isDeleted': true, 'sizePrices': []},"
                + "{'id': 'cola', 'name': 'Cola', 'parentGroup': 'drinks', 'type': 'Dish', 'sizePrices': [{'price': {'currentPrice': 30}}]},"
                + "{'id': 'spicy', 'name': 'Spicy', 'type': 'Modifier', 'sizePrices': [{'price': {'currentPrice': 15}}]}]}").replace('\'', '"');
        // The repository takes the settings and an API proxy that returns null for every call.
        IikoTransportDataRepository repository = new IikoTransportDataRepository(new ApiSettings.IikoTransportData("domain/", "login"),
                (APIIikoTransportInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{APIIikoTransportInterface.class}, (p, m, a) -> null));
        List<Category> menu = repository.convertMenu(GSON.fromJson(json, GetMenuResponse.class), Collections.emptySet());

        // Only Drinks is left, because Rolls is excluded and Hot rolls does not appear. Within
        // Drinks, the deleted Old is dropped, leaving Cola at its single size price of 30.
        assertEquals(1, menu.size());
        assertEquals("Drinks", menu.get(0).getName());
        assertEquals(1, menu.get(0).getProducts().size());
        assertEquals(30.0, menu.get(0).getProducts().get(0).getPrice(), 0);
        // Naming cola as stopped empties Drinks, but the category itself stays in the result.
        assertTrue(repository.convertMenu(GSON.fromJson(json, GetMenuResponse.class), Collections.singleton("cola")).get(0).getProducts().isEmpty());
    }

    /**
     * Builds the order that both body tests use: two Rolls with Ginger moved from its default of 1
     * to 0 and Spicy chosen, so the money is 2 × (100 + 15) = 230. An address is set in both
     * cases, and only the delivery body keeps it.
     */
    private static PostOrderData order(boolean delivery) {
        NomenclatureIiko menu = GSON.fromJson(IIKO_MENU, NomenclatureIiko.class);
        // Index 1 is Rolls, since Drinks sorts first.
        Product roll = biz(unused()).convertMenu(menu, Collections.emptySet()).get(1).getProducts().get(0);
        roll.setAmount(2);
        roll.getModifiers().get(0).setAmount(0);
        roll.getGroupModifiers().get(0).getModifiers().get(0).setAmount(1);
        PostOrderData order = new PostOrderData();
        User user = new User();
        user.setId("customer");
        user.setPhone("+380501112233");
        order.user = user;
        order.payMethod = PaymentMethods.CASH;
        order.setProducts(Collections.singletonList(roll));
        order.setMoney(230);
        order.setDelivery(delivery);
        order.setDeliveryId(new PostOrderToIiko.DeliveryId("tg"));
        PostOrderToIiko.Address address = new PostOrderToIiko.Address();
        address.setStreet("Khreshchatyk St");
        address.setHome("22");
        order.setAddress(address);
        return order;
    }

    @Test
    public void iikoOrderBodyCarriesChosenModifiersTheAddressOnlyForDeliveryAndNoPaymentWhenChecked() {
        // With false, the body carries one payment of the order's 230; with true, as in the pickup
        // body below, it carries none.
        PostOrderToIiko delivery = biz(unused()).createOrderNew(order(true), false);
        assertFalse(delivery.getOrder().isSelfService());
        assertEquals("Khreshchatyk St", delivery.getOrder().getAddress().getStreet());
        assertEquals("tg", delivery.getDeliveryTerminalId());
        PostOrderToIiko.Item item = delivery.getOrder().getItems().get(0);
        assertEquals(2, item.getAmount());
        // Ginger is set to 0, so it is left out and only Spicy is sent, with Sauce as its group.
        assertEquals(1, item.getModifiers().size());
        assertEquals("spicy", item.getModifiers().get(0).getId());
        assertEquals("sauce", item.getModifiers().get(0).getGroupId());
        assertEquals(230.0, delivery.getOrder().getPaymentItems().get(0).getSum(), 0);

        PostOrderToIiko pickup = biz(unused()).createOrderNew(order(false), true);
        assertTrue(pickup.getOrder().isSelfService());
        // A pickup is self-service, and its body drops the address the order still had.
        assertNull(pickup.getOrder().getAddress());
        assertTrue(pickup.getOrder().getPaymentItems().isEmpty());
    }

    @Test
    public void transportOrderBodyIsADeliveryByCourierOnlyWithAnAddress() {
        IikoTransportDataRepository repository = new IikoTransportDataRepository(new ApiSettings.IikoTransportData("domain/", "login"),
                (APIIikoTransportInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{APIIikoTransportInterface.class}, (p, m, a) -> null));
        CreateOrderOrDeliveryBody delivery = repository.createOrderNew(order(true), false);
        // A delivery order becomes DeliveryByCourier, with the street name and house under the
        // delivery point.
        assertEquals("DeliveryByCourier", delivery.getOrder().getOrderServiceType());
        assertEquals("Khreshchatyk St", delivery.getOrder().getDeliveryPoint().getAddress().getStreet().getName());
        assertEquals("22", delivery.getOrder().getDeliveryPoint().getAddress().getHouse());
        CreateOrderOrDeliveryBody.Order.Item item = delivery.getOrder().getItems().get(0);
        // Here too only Spicy is sent, with its group given as the product group id.
        assertEquals(1, item.getModifiers().size());
        assertEquals("sauce", item.getModifiers().get(0).getProductGroupId());
        assertEquals("tg", delivery.getTerminalGroupId());

        // A pickup with true gives DeliveryByClient, with no delivery point and a null payment
        // list, where the other repository's body has an empty list.
        CreateOrderOrDeliveryBody pickup = repository.createOrderNew(order(false), true);
        assertEquals("DeliveryByClient", pickup.getOrder().getOrderServiceType());
        assertNull(pickup.getOrder().getDeliveryPoint());
        assertNull(pickup.getOrder().getPayments());
    }
}
