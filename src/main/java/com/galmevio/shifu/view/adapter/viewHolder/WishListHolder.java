/*
 * Shows one wish-list product in a recycler row and turns taps on it into basket changes. The
 * constructor binds the row's views. bind, called with a product, fills in the name, image, price,
 * stock, rating and wish state, and installs click handlers that all work on that same product
 * object. The plus, minus and to-basket handlers check stock, login and awards first, then change
 * the product's quantity, save it through BasketUseCase and notify EventManager so totals and
 * counters refresh. Products with selectable modifiers open ProductModifierActivity instead of
 * going straight to the basket.
 */
package com.galmevio.shifu.view.adapter.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.salomonbrys.kodein.TypesKt;
import com.ithinkers.konteynerbeer.R;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.utils.AwardsUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity;
import com.galmevio.shifu.view.activity.impl.WishListActivity;
import com.galmevio.shifu.view.customView.BuyButtonView;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;

public class WishListHolder extends RecyclerView.ViewHolder {

    @BindView(com.galmevio.shifu.R.id.wish_add)
    public AppCompatCheckBox wishAddButton;
    @BindView(com.galmevio.shifu.R.id.item_container)
    FrameLayout container;
    @BindView(com.galmevio.shifu.R.id.product_image)
    ImageView image;
    @BindView(com.galmevio.shifu.R.id.storageLeftovers)
    TextView storageLeftovers;
    @BindView(com.galmevio.shifu.R.id.productName)
    TextView name;
    @BindView(com.galmevio.shifu.R.id.productPrice)
    TextView productPrice;
    @BindView(R.id.buyNew)
    BuyButtonView buyButtonNew;

    @BindView(com.galmevio.shifu.R.id.rating_bar) ViewGroup mVgRatingBar;
    @BindView(com.galmevio.shifu.R.id.tv_rating) TextView mTvRating;
    @BindView(com.galmevio.shifu.R.id.tv_reviews_count) TextView mTvReviewsCount;
    @BindView(com.galmevio.shifu.R.id.btn_all_reviews) View mBtnAllReviews;

    /**
     * Resolved from the shared Kodein container once per holder, when the holder is created.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected TextHelper mTextHelper = KodeinX.kodein.Instance(TypesKt.TT(TextHelper.class), null);
    protected EventManager mEventManager = KodeinX.kodein.Instance(TypesKt.TT(EventManager.class), null);

    @BindColor(com.galmevio.shifu.R.color.white)
    int whiteColor;

    private FragmentManager mFragmentManager;

    public WishListHolder(View itemView, FragmentManager fragmentManager) {
        super(itemView);
        // Must run before bind, which reads every bound field.
        ButterKnife.bind(this, itemView);
        mFragmentManager = fragmentManager;
    }

    /**
     * Called again whenever the row is reused for another product, so every listener is replaced
     * and each lambda captures the product passed here.
     */
    public void bind(final Product p, IPreferencesManager preferencesManager, BasketUseCase mBasketUseCase) {
        itemView.setOnClickListener(v -> {
            // The row's context must be a WishListActivity, otherwise the cast throws when the row
            // is tapped.
            MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16);
            ((WishListActivity) itemView.getContext()).showProductDetailsFragment(p);
        });

        buyButtonNew.setButtonType(p.isCheck());
        buyButtonNew.setQuantityForProduct(p);

        // Double.MAX_VALUE marks a product with no stock count, and for such a product the
        // leftovers line is hidden.
        if (p.getStorageLeftovers() != Double.MAX_VALUE) {
            storageLeftovers.setVisibility(View.VISIBLE);
            storageLeftovers.setText(
                    mTextHelper.createStorageLeftoversText(itemView.getContext(),  p));
        } else {
            storageLeftovers.setVisibility(View.GONE);
        }

        if (p.isWishCheck()){
            wishAddButton.setChecked(true);
        }
        else{
            wishAddButton.setChecked(false);
        }

        // These controls are looked up from the top of buyButtonNew's view hierarchy rather than
        // from this row, and they receive the handlers set below.
        final View plusButton = buyButtonNew.getRootView().findViewById(com.galmevio.shifu.R.id.buyPlus);
        final View minusButton = buyButtonNew.getRootView().findViewById(com.galmevio.shifu.R.id.butMinus);
        final View toBasketButton = buyButtonNew.getRootView().findViewById(com.galmevio.shifu.R.id.toBasket);

        if (mConstants.getBlockModifiers() || !p.hasModifications())
            buyButtonNew.setWantBtnText();
        else
            buyButtonNew.setChooseBtnText();

        mVgRatingBar.setVisibility(mConstants.getLoadRating() ? View.VISIBLE : View.GONE);
        // Formatted with one decimal in the default locale, so an average of 4.26 shows as 4.3,
        // and a count of 12 shows as (12).
        mTvRating.setText(String.format("%.1f", p.getAverageReviews().getValue()));
        mTvReviewsCount.setText("(" + p.getAverageReviews().getCount() + ")");
        mBtnAllReviews.setOnClickListener(v-> mEventManager.onBtnAllReviewsClick(p));

        plusButton.setOnClickListener(v -> {
            // Refuses a step that would exceed stock: with 5 left, amount 4 and step 2, 4 + 2 = 6
            // is more than 5, so an alert is shown and nothing changes.
            if (p.hasStorageLeftovers() && p.getStorageLeftovers() < p.getAmount() + p.getQuantityStep()) {
                ShowAlert dialog = new ShowAlert(confirmed -> {
                });
                dialog.showAlertOk(itemView.getContext(), itemView.getContext().getString(com.galmevio.shifu.R.string.sorry_out_of_stock));
                return;
            }
            // Award-priced products also need enough awards, as judged by AwardsUtil against the
            // basket.
            if (p.getNeedAwards() && !AwardsUtil.Companion.canBuyTheProduct(p, mConstants, mBasketUseCase)) {
                showNotEnoughAwardsMsg(itemView.getContext());
                return;
            }
            p.increaseQuantity();
            buyButtonNew.setQuantityForProduct(p);
            mBasketUseCase.updateProductDB(p);
            EventManager.Companion.getInstance().notifyTotalSumHasChanged();
            EventManager.Companion.getInstance().notifyThatProductAdded();
        });

        minusButton.setOnClickListener(v -> {
            // The amount is lowered before it is checked, so the branches below see the new
            // amount.
            p.decreaseQuantity();
            buyButtonNew.setQuantityForProduct(p);
            if (p.getAmount() == 0) {
                // At zero, a product listed in getDefaultProductsZero stays as it is, and any
                // other product is unchecked and removed from the basket. In both cases the
                // handler returns without saving or notifying a total change.
                if(!mConstants.getDefaultProductsZero().contains(p.getId())) {
                    p.setCheck(false);
                    mBasketUseCase.removeProduct(p);
                    buyButtonNew.setButtonType(false);
                    EventManager.Companion.getInstance().notifyThatProductAdded();
                }
                return;
            }
            // Default products that reach an amount of one are shown as unchecked but are still
            // saved below.
            if (p.getAmount() == 1 && mConstants.getDefaultProducts().contains(p.getId())) {
                p.setCheck(false);
                buyButtonNew.setButtonType(false);
            }
            mBasketUseCase.updateProductDB(p);
            EventManager.Companion.getInstance().notifyTotalSumHasChanged();
            EventManager.Companion.getInstance().notifyThatProductAdded();
        });

        toBasketButton.setOnClickListener(v -> {
            // This only blocks when stock is zero or below, not when the next step would exceed
            // it.
            if (p.hasStorageLeftovers() && p.getStorageLeftovers() <= 0) {
                ShowAlert dialog = new ShowAlert(confirmed -> {
                });
                dialog.showAlertOk(itemView.getContext(), itemView.getContext().getString(com.galmevio.shifu.R.string.out_of_stock));
                return;
            }
            // The login check depends on the backend flags. Under isIiko an empty iiko user id
            // fails it, under isFirebase or isFrontPad an empty user number fails it, and
            // otherwise a user id of 0 fails it. A failed check shows the alert and stops.
            if (Constants.Companion.getInstance().isIiko()) {
                if (preferencesManager.getUserIdIiko().isEmpty()){
                    EventManager.Companion.getInstance().showAlert(false);
                    return;
                }
            } else if (Constants.Companion.getInstance().isFirebase() || Constants.Companion.getInstance().isFrontPad()) {
                if (preferencesManager.getUserNumber().isEmpty()) {
                    EventManager.Companion.getInstance().showAlert(false);
                    return;
                }
            } else {
                if (preferencesManager.getUserId() == 0) {
                    EventManager.Companion.getInstance().showAlert(false);
                    return;
                }
            }

            if (p.getNeedAwards() && !AwardsUtil.Companion.canBuyTheProduct(p, mConstants, mBasketUseCase)) {
                showNotEnoughAwardsMsg(itemView.getContext());
                return;
            }

            // Without modifiers, or with modifiers blocked, the product is marked checked, its
            // amount adjusted and handed to addProduct directly, and the button switches to its
            // in-basket state.
            if (mConstants.getBlockModifiers() || !p.hasModifications()) {
                p.setCheck(true);
                p.increaseQuantity();
                p.setAmount(p.getAmount() - 1);
                mBasketUseCase.addProduct(p, true);
                buyButtonNew.setButtonType(true);
                buyButtonNew.setQuantityForProduct(p);
                EventManager.Companion.getInstance().notifyThatProductAdded();
                return;
            }

            // Otherwise the user picks modifiers in ProductModifierActivity, which is started from
            // the row's context.
            Context context = name.getContext();
            context.startActivity(ProductModifierActivity.Companion.newIntent(context, p));
        });

        name.setText(TextHelper.getInstance().createNameForProduct(itemView.getContext(), p));
        // While Glide loads the photo it shows a spinning progress drawable, then a thumbnail at
        // 20 percent size; a failed load shows no_image.
        if (image != null) {
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(itemView.getContext());
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();
            Glide.with(itemView.getContext())
                    .load(p.getPhoto())
                    .error(com.galmevio.shifu.R.drawable.no_image)
                    .placeholder(circularProgressDrawable)
                    .thumbnail(0.2f)
                    .into(image);
        }
        // Award products show their award count with the awards label, for example 3 followed by
        // that label; other products show the formatted price followed by the currency string.
        String price = p.getNeedAwards() ? String.valueOf(p.getNeedAwardsCount()) : TextHelper.getInstance().formatDoubleToPriceString(p.getPrice());
        String unit = p.getNeedAwards() ? itemView.getResources().getString(com.galmevio.shifu.R.string.item_award_awards) : itemView.getResources().getString(com.galmevio.shifu.R.string.currency);
        productPrice.setText(price + " " + unit);
        productPrice.setTextColor(itemView.getResources().getColor(com.galmevio.shifu.R.color.colorAccent));
    }

    /**
     * Shows a bottom dialog saying the user lacks awards, with an OK button that has no listener
     * attached.
     */
    private void showNotEnoughAwardsMsg(Context context) {
        BottomBaseDialog dialog = new BottomBaseDialog(context);
        dialog.setMessage(com.galmevio.shifu.R.string.item_award_not_enough_awards_msg);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }
}
