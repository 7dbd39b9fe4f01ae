/*
 * Checks how a Product's price is built from its own price, its chosen modifiers and its discount,
 * how modifier choices copy from one product to another, and how the modifier presenter carries a
 * choice into the basket. Each test first calls demoProduct, which makes RxJava run synchronously,
 * loads the app's constants and takes a product from the repository's menu out of the Kodein
 * container. tearDown then removes those scheduler hooks. Modifier lookups go through the
 * product's first group modifier, and the presenter test sees the presenter's results only through
 * the Screen recorder.
 */
package com.galmevio.shifu.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import com.galmevio.shifu.data.repository.base.IDataRepository;
import com.galmevio.shifu.data.entities.Category;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.DiscountPrice;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.ProductGroupModifier;
import com.galmevio.shifu.domain.model.shifu.ProductModifier;
import com.galmevio.shifu.presenter.base.IProductModifierPresenter;
import com.galmevio.shifu.presenter.contracts.ProductModifierContract;
import com.github.salomonbrys.kodein.TypesKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Modifier prices and copying modifier choices, on the demo brand's Green tea (p5: 45, size
 * group with 0.3 l at 0 and 0.5 l at 20).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductModifierRulesTest {

    /**
     * Resolves a binding from the app's Kodein container by its class token, with a null tag.
     */
    static <T> T get(Class<T> type) {
        return KodeinX.kodein.Instance(TypesKt.TT(type), null);
    }

    /** A fresh copy of a product of the demo menu. */
    static Product demoProduct(String id) {
        // Clearing firebase.data undoes any brand file that another test class pointed the app at,
        // so the menu below is loaded without that property.
        System.clearProperty("firebase.data");
        // Both hooks make io and main-thread work run on the calling thread, so blockingFirst and
        // blockingGet below return without a looper or worker threads; resetRx removes the hooks
        // again.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Blocks until the constants emit once, so the menu is read only after they are loaded.
        KodeinX.INSTANCE.constants().blockingFirst();
        // Searches only each category's own product list, not its subcategories, and returns the
        // first product whose id matches.
        for (Category category : get(IDataRepository.class).getMenu().blockingGet()) {
            for (Product product : category.getProducts()) {
                if (product.getId().equals(id)) return product;
            }
        }
        // An id that is not found fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    static void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @After
    public void tearDown() {
        // Runs after every test so the trampoline hooks that demoProduct installs do not carry
        // over into other test classes.
        resetRx();
    }

    /**
     * Looks only in the product's first group modifier, which is the size group here; an unknown
     * id fails the test.
     */
    private static ProductModifier size(Product tea, String id) {
        for (ProductModifier modifier : tea.getGroupModifiers().get(0).getModifiers()) {
            if (modifier.getModifierId().equals(id)) return modifier;
        }
        throw new AssertionError(id);
    }

    @Test
    public void modifierPricesAddToTheProductAndScaleWithTheAmount() {
        Product tea = demoProduct("p5");
        assertEquals(45.0, tea.getPrice(), 0.001);

        // Large adds 20 per unit: 45 + 20 = 65 per tea, and 2 teas make 130.
        size(tea, "large").setAmount(1);
        tea.setAmount(2);
        assertEquals(65.0, tea.getPrice(), 0.001);
        assertEquals(130.0, tea.getPriceForQuantity(), 0.001);

        // Once modifiers are no longer multiplied by the amount, the size is charged a single
        // time: 2 × 45 + 20 = 110.
        tea.setModifiersQuantityAsQuantity(false);
        assertEquals(110.0, tea.getPriceForQuantity(), 0.001);
    }

    @Test
    public void aFixedAmountOrNewPriceDiscountComesOffTheProductAloneAndACopyOrAParcelKeepsIt() {
        Product tea = demoProduct("p5");
        tea.setDiscount(true);
        tea.setDiscountType(2);
        tea.setDiscountValue("500");
        size(tea, "large").setAmount(1);
        tea.setAmount(1);
        // 45 less 5.00, and the large size at its full 20.
        assertEquals(60.0, tea.getPrice(), 0.001);
        assertEquals(60.0, tea.getPriceForQuantity(), 0.001);
        // The copy constructor and a parcel round trip both carry the discount fields, so each
        // copy still prices at 60.
        assertEquals(60.0, new Product(tea).getPriceForQuantity(), 0.001);
        assertEquals(60.0, parcelled(tea).getPriceForQuantity(), 0.001);
        // A new price of 30.00 in place of 45.
        tea.setDiscountType(4);
        // The new price is also given in hundredths, 3000 for 30.00, so the parcelled copy totals
        // 30 + 20 = 50.
        tea.setNewDiscountPrice(new DiscountPrice("p5", 3000, null));
        assertEquals(50.0, parcelled(tea).getPriceForQuantity(), 0.001);
    }

    private static Product parcelled(Product product) {
        Parcel parcel = Parcel.obtain();
        product.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before reading
        // the product back.
        parcel.setDataPosition(0);
        return Product.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void cloneModifiersCountsCopiesTheChoiceToTheSameProductOnly() {
        Product chosen = demoProduct("p5");
        // Two separate loads of p5, with opposite sizes chosen.
        Product target = demoProduct("p5");
        size(chosen, "large").setAmount(1);
        size(target, "small").setAmount(1);

        // Copies every modifier amount from chosen onto target, so target's small drops to 0
        // rather than sitting beside large; the price becomes 45 + 20 = 65.
        Product.Companion.cloneModifiersCounts(chosen, target);
        assertEquals(1, size(target, "large").getAmount());
        assertEquals(0, size(target, "small").getAmount());
        assertEquals(65.0, target.getPrice(), 0.001);

        // Copying onto a different product, p4, is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> Product.Companion.cloneModifiersCounts(chosen, demoProduct("p4")));
    }

    /** Records what the modifier presenter shows. */
    static class Screen implements ProductModifierContract {
        /**
         * Holds the messages in the order the presenter shows them; the other fields keep only the
         * last value set.
         */
        final List<String> shown = new ArrayList<>();
        double sum;
        int quantity;
        List<ProductGroupModifier> groups;

        public void setProductName(String name) { }
        public void setProductVariants(List<? extends Product> productVariants) { }
        public void setQuantity(int quantity) { this.quantity = quantity; }
        public void setSum(double sum) { this.sum = sum; }
        public void showMinAmountForGroupMsg(String categoryName, int minAmount) { shown.add("min " + categoryName + " " + minAmount); }
        public void showOutOfStockMsg() { shown.add("out of stock"); }
        public void close() { shown.add("close"); }
        public void setModifiers(List<ProductModifier> productModifiers) { }
        public void setGroupModifiers(List<ProductGroupModifier> productGroupModifiers) { groups = productGroupModifiers; }
        public void showProductAddedMessage(Product product) { }
    }

    @Test
    public void theModifierScreenAsksForTheSizeThenPutsTheChosenTeaInTheBasket() {
        Product tea = demoProduct("p5");
        BasketUseCase basket = get(BasketUseCase.class);
        // Emptied so that the one-line count below sees only this test's purchase.
        basket.removeAllPurchases();
        IProductModifierPresenter presenter = get(IProductModifierPresenter.class);
        Screen screen = new Screen();
        presenter.bindView(screen, tea);

        // Adding with no size chosen is refused, and the screen shows the size group's minimum of
        // 1.
        presenter.onBtnAddClick();
        assertEquals("min Size 1", screen.shown.get(0));

        // The presenter works on a copy: the catalogue product keeps no choice.
        ProductGroupModifier size = screen.groups.get(0);
        // Index 1 is the 0.5 l size at 20, and plus raises the quantity to 2, so the sum is 2 ×
        // (45 + 20) = 130.
        presenter.onChildModifierSelected(size, size.getModifiers().get(1));
        presenter.onBtnPlusClick();
        assertEquals(2, screen.quantity);
        assertEquals(130.0, screen.sum, 0.001);

        // With the minimum now met, the screen closes and a single basket line holds both teas at
        // 65 each.
        presenter.onBtnAddClick();
        assertEquals("close", screen.shown.get(1));
        assertEquals(1, basket.getProductList().size());
        Product line = basket.getProductList().get(0);
        assertEquals(2, line.getAmount());
        assertEquals(65.0, line.getPrice(), 0.001);
        assertEquals(0, tea.getGroupModifiers().get(0).getModifiers().get(1).getAmount());
    }
}
