/*
 * Drives BasketUseCase and then reads BasketDataBase directly, checking that the store follows
 * each change. Both come from the container shared across tests, so the @Before method empties the
 * basket in memory and in storage. The single test adds lines, including two pizzas that differ
 * only by a modifier's amount. It checks counts, the price and matching, then changes an amount
 * and removes a line. It then clears the in-memory basket, reads the stored items by id, and
 * finally clears the store.
 */
package com.galmevio.shifu.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galmevio.shifu.data.dbSQL.dbObject.Modifier;
import com.galmevio.shifu.data.dbSQL.impl.BasketDataBase;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.github.salomonbrys.kodein.TypesKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The basket's store: lines added, changed and removed through BasketUseCase are kept in
 * BasketDataBase, from which the app restores the basket at its next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {
    private BasketUseCase basket;
    private BasketDataBase store;

    @Before
    public void emptyBasket() {
        // Both instances persist between tests, so a basket or store left filled by another test
        // is emptied here.
        basket = KodeinX.kodein.Instance(TypesKt.TT(BasketUseCase.class), null);
        store = KodeinX.kodein.Instance(TypesKt.TT(BasketDataBase.class), null);
        basket.removeAllPurchases();
        basket.clearBasketDB();
    }

    @Test
    public void theStoredBasketFollowsTheBasketAndKeepsEachLinesModifiers() {
        Product soup = product("a", 50);
        Product pizza = product("p", 100);
        List<ProductModifier> cheese = new ArrayList<>();
        // A cheese modifier priced at 20 inside group "g", with an amount of 0 on the plain pizza.
        cheese.add(new ProductModifier("cheese", "", "cheese", 20, 0, 0, 5, 0, false, "", true, Double.MAX_VALUE, ""));
        pizza.getGroupModifiers().add(new ProductGroupModifier("g", "", 0, 5, false, 0, cheese));
        // The assertions below count pizza at 100 and this copy at 100 + 2 × 20 = 140, so they are
        // two separate lines that differ only by the modifier's amount.
        Product pizzaWithCheese = new Product(pizza);
        pizzaWithCheese.getGroupModifiers().get(0).getModifiers().get(0).setAmount(2);

        basket.addProduct(soup, true);
        // Adding the same soup again raises its amount on the existing line instead of adding one.
        basket.addProduct(soup, true);
        basket.addProduct(pizza, true);
        basket.addProduct(pizzaWithCheese, true);

        assertEquals(2, soup.getAmount());
        // Lines: soup × 2, pizza × 1, pizza with cheese × 1, so the amount is 4.
        assertEquals(4, basket.getAmount());
        assertEquals(50 * 2 + 100 + 140, basket.getProductsPrice().doubleValue(), 0.001);
        // findSameProduct matches a fresh copy to the basket's own instance, going by the product
        // and its modifiers rather than by identity.
        assertSame(pizzaWithCheese, basket.findSameProduct(new Product(pizzaWithCheese)));

        soup.setAmount(5);
        // Changing the amount on the object alone does not reach the store; updateProductDB writes
        // it.
        basket.updateProductDB(soup);
        // Removes the plain pizza line only, so the stored "p" is the cheese line.
        basket.removeProduct(pizza);

        // The app starts again: the basket is empty, the store holds the lines.
        basket.removeAllPurchases();
        Map<String, BasketDataBase.BasketItem> stored = new HashMap<>();
        // Keying by id works here because the two remaining lines have different ids, "a" and "p".
        for (BasketDataBase.BasketItem item : store.getProductList()) stored.put(item.getId(), item);
        assertEquals(2, stored.size());
        assertEquals(5, stored.get("a").getCount());
        assertEquals(1, stored.get("p").getCount());
        Modifier storedCheese = stored.get("p").getModifiers().get(0);
        assertEquals("g", storedCheese.getGroupId());
        assertEquals("cheese", storedCheese.getModifierId());
        // The stored modifier keeps its group id, its own id and its amount of 2.
        assertEquals(2, storedCheese.getAmount());

        basket.clearBasketDB();
        assertTrue(store.getProductList().isEmpty());
    }

    private static Product product(String id, double price) {
        Product product = new Product();
        product.setId(id);
        product.setName(id);
        product.setProductPrice(price);
        return product;
    }
}
