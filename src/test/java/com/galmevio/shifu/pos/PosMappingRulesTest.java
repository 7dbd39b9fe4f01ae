/*
 * Plain Robolectric unit tests of the companion functions that turn the app's order into POS
 * requests, with no servers involved. They cover rKeeper's mapping of payment method to pay type
 * and its JSON form, rKeeper's line prices in hundredths, and FastOperator's product lines and the
 * address XML it builds.
 */
package com.galmevio.shifu.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevio.shifu.data.net.api.fastoperator.v1.IFastOperatorApi;
import com.galmevio.shifu.data.net.api.fastoperator.v1.entities.postorder.PostProduct;
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.Order;
import com.galmevio.shifu.data.net.api.rkeeper.delivery.entities.order.PayType;
import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.view.utils.constants.PaymentMethods;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The rules by which the POS back ends' requests are made from the app's order. */
@RunWith(RobolectricTestRunner.class)
public class PosMappingRulesTest {

    @Test
    public void rKeeperPaysByCardOnlyForCardsAndGooglePayAndSendsTheCode() {
        // Of the four methods checked, only card for the courier and Google Pay become CARD; card
        // at the point and cash-or-card become CASH.
        assertEquals(PayType.CARD, PayType.Companion.from(PaymentMethods.CARD_FOR_COURIER));
        assertEquals(PayType.CARD, PayType.Companion.from(PaymentMethods.GOOGLE_PAY));
        assertEquals(PayType.CASH, PayType.Companion.from(PaymentMethods.CARD_AT_POINT));
        assertEquals(PayType.CASH, PayType.Companion.from(PaymentMethods.CASH_OR_CARD));
        // With its registered serializer, Gson writes CARD as the string "1" rather than as a
        // number or a name.
        String json = new GsonBuilder().registerTypeAdapter(PayType.class, PayType.Companion.getJSON_SERIALIZER()).create().toJson(PayType.CARD);
        assertEquals("\"1\"", json);
    }

    @Test
    public void rKeeperLinesArePricedInHundredthsWithTheirModifiers() {
        Product product = new Product();
        product.setId("r1");
        product.setProductPrice(24.99);
        product.getModifiers().add(new ProductModifier("m1", "", "Sauce", 0.5, 2, 0, 0, 0, false, "", true, Double.MAX_VALUE, ""));
        // The line price of 2599 is 25.99 in hundredths, one more than the product's own 24.99
        // once the modifier is counted. toPrice turns 2599 back into 25.99.
        assertEquals(2599, Order.Companion.from(product).getPrice());
        assertEquals(25.99, Order.Companion.toPrice(2599), 0.001);
    }

    @Test
    public void fastOperatorLeavesUnchosenModifiersOutAndEscapesTheAddress() {
        Product product = new Product();
        product.setId("101");
        product.setAmount(1);
        // The modifier is built like the rKeeper one but with 0 where that had 2, and it does not
        // make it into the line.
        product.getModifiers().add(new ProductModifier("901", "", "Extra cheese", 25.0, 0, 0, 0, 0, false, "", true, Double.MAX_VALUE, ""));
        List<PostProduct> lines = PostProduct.Companion.from(Collections.singletonList(product));
        // A line with no chosen modifiers carries null, not an empty list.
        assertEquals(null, lines.get(0).getModificators());

        PostOrderToIiko.Address address = new PostOrderToIiko.Address();
        address.setStreet("Shevchenka \"Boulevard\" & Co");
        String xml = IFastOperatorApi.Companion.createAddress(address, Collections.singletonList(product));
        // Quotes and the ampersand in the street come out as XML entities inside the StreetName
        // attribute.
        assertTrue(xml.contains("StreetName=\"Shevchenka &quot;Boulevard&quot; &amp; Co\""));
        // Address fields that were never set must not appear as the text null.
        assertFalse(xml.contains("null"));
    }
}
