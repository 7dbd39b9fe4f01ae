/*
 * Shows the summary row of one past order, with its total price, currency and date, and holds a
 * repeat-order click handler. When the handler runs, it walks the order's products, matches each
 * to the current catalog and then to a same-modifier item already in the basket. It checks award
 * availability and storage leftovers and writes the result through addProductToBasket. Items it
 * cannot place trigger an out-of-stock toast, and each placed item shows a short top popup. Basket
 * lookups and writes use the constructor's basketUseCase, while award checks use the injected
 * mBasketUseCase.
 */
package com.galmevio.shifu.view.adapter.expandablesMyOrders;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.DeliveryZone;
import com.galmevio.shifu.data.utils.AwardsUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.glide.GlideApp;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.ViewHolder.ParentViewHolder;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.Locale;
import java.util.Objects;

public class MyOrdersParentViewHolder extends ParentViewHolder {
    /**
     * Arrow angles in degrees for the expand and collapse rotations.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    /**
     * Filled, together with mBtnDetails, by ButterKnife.bind in the constructor; bind reads it
     * when building the price text.
     */
    @BindString(R.string.currency)
    String currency;

    @BindView(com.ithinkers.konteynerbeer.R.id.btnDetails) View mBtnDetails;

    private final Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    private final TextHelper mTextHelper = KodeinX.kodein.Instance(TypesKt.TT(TextHelper.class), null);
    private final BasketUseCase mBasketUseCase = KodeinX.kodein.Instance(TypesKt.TT(BasketUseCase.class), null);
    private final ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);


    private TextView date;
    private TextView productPrice;
    private Context mContext;
    /**
     * Passed in by the caller and used for every basket lookup and write, separate from the
     * injected mBasketUseCase.
     */
    private BasketUseCase basketUseCase;

    MyOrdersParentViewHolder(View itemView, BasketUseCase basketUseCase, Context mContext) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.basketUseCase = basketUseCase;
        this.mContext = mContext;

        date = itemView.findViewById(R.id.date);
        productPrice = itemView.findViewById(R.id.productPrice);
    }

    public void bind(MyOrdersParentModel parentModel) {
        String priceText = mTextHelper.formatDoubleToPriceString(parentModel.getPrice()) + " " + currency;
        productPrice.setText(priceText);

        date.setText(mTextHelper.createOrderDate(parentModel.getDate()));

        new View(itemView.getContext()).setOnClickListener(v -> {

            boolean nullProducts = ProductListSingleton.getInstance().getProductList() == null;
            boolean nullCategories = ProductListSingleton.getInstance().getCategoriesList() == null;
            // Stops before touching any product if either catalog list has not been loaded yet.
            if (nullProducts | nullCategories)  return;

            for (Product productFormApi : parentModel.getProductList()) {
                Product productFromCategory = EventGetProduct.Companion.getProduct(productFormApi.getId());

                // Products missing from the catalog are always skipped. The out-of-stock toast
                // appears only if the id also matches no default, zero-default or delivery-zone
                // item, so those known items are skipped silently.
                if (productFromCategory == null) {
                    // Если нет в категориях проверям есть ли в базовых листах
                    boolean hasFoundInBaseProducts = false;
                    for (Product product : mProductListSingleton.getDefaultProducts()) {
                        if (product.getId().equals(productFormApi.getId())) {
                            hasFoundInBaseProducts = true;
                        }
                    }

                    for (Product product : mProductListSingleton.getDefaultProductsZero()) {
                        if (product.getId().equals(productFormApi.getId())) {
                            hasFoundInBaseProducts = true;
                        }
                    }

                    if (mConstants.getDeliveryZones() != null) {
                        for (DeliveryZone deliveryZone: mConstants.getDeliveryZones()) {
                            if (Objects.equals(deliveryZone.getDeliveryItemId(), productFormApi.getId())) {
                                hasFoundInBaseProducts = true;
                            }
                        }
                    }

                    if (!hasFoundInBaseProducts) {
                        showProductIsOutOfStockMsg();
                    }

                    continue;
                }

                // A copy of the catalog product carrying the order's modifier counts is used to
                // look for a basket item with the same modifiers.
                Product newProduct = new Product(productFromCategory);
                Product clonedProduct = Product.Companion.cloneModifiersCounts(productFormApi, newProduct);
                Product existingProduct = basketUseCase.findSameProduct(clonedProduct);

                if (existingProduct != null) {
                    //Если есть такой же продукт в корзине
                    int addedAmount = productFormApi.getAmount() + existingProduct.getAmount();
                    boolean outOfStockAward = existingProduct.getNeedAwards() &&
                            !AwardsUtil.Companion.canBuyTheProduct(existingProduct, mConstants, mBasketUseCase);
                    // Award items the user cannot buy are refused first. Leftovers of
                    // Double.MAX_VALUE mean no stock limit. Otherwise a merged amount above stock
                    // is cut to the stock, truncated to int: basket 2, ordered 3 and leftovers 4.0
                    // give amount 4, and no stock at all gives the toast.
                    if (outOfStockAward) {
                        showProductIsOutOfStockMsg();

                    } else if (existingProduct.getStorageLeftovers() != Double.MAX_VALUE &&
                            existingProduct.getStorageLeftovers() < addedAmount) {

                        if (existingProduct.getStorageLeftovers() > 0) {
                            existingProduct.setAmount((int) existingProduct.getStorageLeftovers());
                            // The item is already in the basket, so only its stored row is
                            // updated.
                            addProductToBasket(existingProduct, true);
                        } else {
                            showProductIsOutOfStockMsg();
                        }

                    } else {
                        existingProduct.setAmount(addedAmount);
                        addProductToBasket(existingProduct, true);
                    }
                } else {
                    // With no basket match, the catalog product itself is used. The exception is a
                    // product that has modifications while modifiers are not blocked, which gets a
                    // copy with the order's modifier counts. Without that copy, setCheck and
                    // setAmount below change the very object returned by EventGetProduct.
                    int amount = productFormApi.getAmount();
                    //Если продукт с одинаковыми модификаторами не найден
                    Product orderHistoryProduct = productFromCategory;

                    if (orderHistoryProduct.hasModifications() && !mConstants.getBlockModifiers()) {
                        orderHistoryProduct = Product.Companion.cloneModifiersCounts(productFormApi, new Product(productFromCategory));
                    }

                    boolean outOfStockAward = orderHistoryProduct.getNeedAwards() &&
                            !AwardsUtil.Companion.canBuyTheProduct(orderHistoryProduct, mConstants, mBasketUseCase);

                    if (outOfStockAward) {
                        showProductIsOutOfStockMsg();
                    } else if (orderHistoryProduct.getStorageLeftovers() != Double.MAX_VALUE &&
                            orderHistoryProduct.getStorageLeftovers() < amount) {

                        // Same stock rule as above: with 3 ordered and 2.0 left, the amount
                        // becomes 2.
                        if (orderHistoryProduct.getStorageLeftovers() > 0) {
                            Product.Companion.cloneModifiersCounts(productFormApi, orderHistoryProduct);
                            orderHistoryProduct.setCheck(true);
                            orderHistoryProduct.setAmount((int) orderHistoryProduct.getStorageLeftovers());
                            addProductToBasket(orderHistoryProduct, false);
                        } else {
                            showProductIsOutOfStockMsg();
                        }

                    } else {
                        orderHistoryProduct.setCheck(true);
                        orderHistoryProduct.setAmount(amount);
                        // The product is new to the basket, so it goes through addProduct.
                        addProductToBasket(orderHistoryProduct, false);
                    }
                }

            }
            // Sent once after the loop, even when no product was added.
            EventManager.Companion.getInstance().notifyThatProductAdded();
        });
    }

    /**
     * Builds a top-aligned, full-width popup with the product's image, name, price and an added
     * label, and dismisses it after 700 ms if it is still showing. Any exception while filling it,
     * such as one from a null product, falls back to a toast naming productName, so the name is
     * passed separately.
     */
    public static void showAlertAdditionalProduct(Context context, Product product, String productName){
        ViewHolder holder = new ViewHolder(R.layout.dialog_header);
        DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setCancelable(true)
                .setGravity(Gravity.TOP)
                .setExpanded(false)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutMostMargin(0, 0, 0, 0)
                .create();
        ImageView imgAdded = (ImageView) dialog.getHolderView().findViewById(R.id.productImage);
        // The price is printed with two decimals in US locale and the point swapped for a comma:
        // 12.5 becomes "12,50" before the currency.
        try{
            GlideApp.with(context).load(product.getPhoto()).error(R.drawable.no_image).into(imgAdded);
            ((TextView) dialog.getHolderView().findViewById(R.id.productName)).setText(product.getName());
            ((TextView) dialog.getHolderView().findViewById(R.id.productPrice))
                    .setText(String.format(Locale.US, "%.2f", product.getPrice()).replace(".", ",") + context.getResources().getString(R.string.currency));
            ((TextView) dialog.getHolderView().findViewById(com.ithinkers.konteynerbeer.R.id.tvStatus)).setText(context.getString(R.string.added));

            dialog.show();

            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(()-> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }, 700);
        } catch (Exception e){
            Toast.makeText(context, "Товар " + productName + " не найден", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        RotateAnimation rotateAnimation;
        // Expanding builds a rotation from 180 to 0 degrees and collapsing one from -180 to 0,
        // both pivoting on the view's centre over 200 ms and keeping their end state.
        if (expanded) {
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
    }

    private void showProductIsOutOfStockMsg(){
        String message = mContext.getString(R.string.product_is_out_of_stock);
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With addToDb true, an existing basket row is updated as is. Otherwise the amount is lowered
     * by one before addProduct, so a product set to 3 is passed on with 2. Either way, the popup
     * shows the catalog product for the id, with the basket product's name as the toast fallback.
     */
    private void addProductToBasket(Product product, boolean addToDb) {

        if (addToDb) {
            basketUseCase.updateProductDB(product);
        } else {
            product.setAmount(product.getAmount() - 1);
            basketUseCase.addProduct(product, true);
        }

        String productId = product.getId();
        String productName = product.getName();
        Product productFromCatalog = EventGetProduct.Companion.getProduct(productId);
        MyOrdersParentViewHolder.showAlertAdditionalProduct(mContext, productFromCatalog, productName);
    }
}
