/*
 * Shows one product's details screen and lets the user change its basket quantity, add it to the
 * basket or wish list, and view its photo full screen. onCreate takes the product from the
 * launching intent and swaps in a shared instance from EventGetProduct, or failing that a matching
 * entry from the default product lists, then logs view analytics and fills the allergen list.
 * setupUi runs on every onResume and rebuilds the screen from mProduct: photo, tags, stock, basket
 * controls with their click listeners, description, bonus, timer and nutrition values. Basket and
 * wish changes go through ProductDetailsPresenter, which is bound in setupUi and unbound in
 * onDestroy, and are announced through EventManager. Adding to the basket or wish list first
 * requires a stored user identity, and award products also require enough awards.
 */
package com.galmevio.shifu.view.activity.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.github.kongpf8848.rx.math.operators.OperatorSum;
import com.github.salomonbrys.kodein.TypesKt;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.galmevio.shifu.R;
import com.galmevio.shifu.Singleton.ProductListSingleton;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductTag;
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ProductsAllergens;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.data.utils.AwardsUtil;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.glide.GlideApp;
import com.galmevio.shifu.presenter.impl.ProductDetailsPresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.activity.impl.MainActivity;
import com.galmevio.shifu.view.activity.impl.ProductModifierActivity;
import com.galmevio.shifu.view.activity.impl.RegistrationActivity;
import com.galmevio.shifu.view.adapter.adapters.AllergensAdapter;
import com.galmevio.shifu.view.customView.AddToBasketBtnController;
import com.galmevio.shifu.view.customView.CustomTimer;
import com.galmevio.shifu.view.customView.FlexibleToolbar;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog;
import com.galmevio.shifu.view.event_manager.EventManager;
import com.galmevio.shifu.view.event_manager.callback.EventGetProduct;
import com.galmevio.shifu.view.utils.TextHelper;
import com.galmevio.shifu.view.utils.constants.Constants;
import com.stfalcon.imageviewer.StfalconImageViewer;

import io.reactivex.Observable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Besides being an activity, it observes FlexibleToolbar events through onToolbarItemClick.
 */
public class ProductDetailsActivity extends BaseActivity implements FlexibleToolbar.OnToolbarEventObserver {
    public static final String EXTRAS_PRODUCT_ID = "product_id";

    /**
     * These dependencies come from the Kodein container in field initializers, so they are
     * resolved when the activity object is constructed, before onCreate runs.
     */
    protected Constants mConstants = KodeinX.kodein.Instance(TypesKt.TT(Constants.class), null);
    protected TextHelper mTextHelper = KodeinX.kodein.Instance(TypesKt.TT(TextHelper.class), null);
    protected BasketUseCase mBasketUseCase = KodeinX.kodein.Instance(TypesKt.TT(BasketUseCase.class), null);

    protected GoogleAnalytics mGoogleAnalytics = KodeinX.kodein.Instance(TypesKt.TT(GoogleAnalytics.class), null);
    protected AppEventsLogger mAppEventsLogger = KodeinX.kodein.Instance(TypesKt.TT(AppEventsLogger.class), null);


    /**
     * The presenter is a container-provided instance; setupUi attaches this activity as its view
     * and onDestroy detaches it.
     */
    protected ProductDetailsPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(ProductDetailsPresenter.class), null);
    protected IPreferencesManager mPreferencesManager = KodeinX.kodein.Instance(TypesKt.TT(IPreferencesManager.class), null);
    protected ProductListSingleton mProductListSingleton = KodeinX.kodein.Instance(TypesKt.TT(ProductListSingleton.class), null);

    /**
     * The views below are filled in by ButterKnife.bind in onCreate, so they stay null until
     * setContentView and bind have run.
     */
    @BindView(R.id.timeContainer)
    ConstraintLayout timeContainer;

    @BindView(R.id.product_image)
    ImageView mProductImage;

    @BindView(R.id.additionalProductsFrgm)
    FrameLayout mAdditionalPlace;

    @BindView(R.id.productName)
    TextView mProductName;

    @BindView(R.id.tv)
    TextView mBonusCountText;

    @BindView(R.id.product_description)
    TextView mProductDescription;

    @BindView(R.id.container_add_to_basket)
    View mContainerAddToBasket;

    @BindView(R.id.nutritional_value_list)
    LinearLayout mValuesList;

    @BindView(R.id.nutritional_value)
    TextView mValuesText;

    @BindView(R.id.storageLeftoversGroup)
    View mStorageLeftoversGroup;

    @BindView(R.id.storageLeftovers)
    TextView storageLeftovers;

    @BindView(R.id.energy_value_carbohydratest)
    TextView mValuesOfCarbohydratest;

    @BindView(R.id.energy_value_fats)
    TextView mValuesOfFats;

    @BindView(R.id.energy_value_proteins)
    TextView mValuesOfProteins;

    @BindView(R.id.energy_value)
    TextView mValuesOfEnergy;

    @BindView(R.id.additionally_txt)
    TextView mAdditionalText;

    @BindView(R.id.bonusGroup)
    View rlBonus;

    @BindView(R.id.wish_add_details)
    AppCompatCheckBox wishAddButton;

    @BindView(R.id.bonus)
    TextView mBonus;

    @BindView(R.id.tagsImagePos1)
    ImageView imageTagPos1;

    @BindView(R.id.tagsImagePos2)
    ImageView imageTagPos2;

    @BindView(R.id.tagsImagePos3)
    ImageView imageTagPos3;

    @BindView(R.id.tagsImagePos4)
    ImageView imageTagPos4;

    @BindView(R.id.tagsLabelPos1)
    TextView textTagPos1;

    @BindView(R.id.tagsLabelPos2)
    TextView textTagPos2;

    @BindView(R.id.tagsLabelPos3)
    TextView textTagPos3;

    @BindView(R.id.tagsLabelPos4)
    TextView textTagPos4;

    @BindView(R.id.allergensRV)
    RecyclerView mAllergensRV;

    @BindView(R.id.allergensText)
    TextView mAllergensTV;

    @BindView(com.ithinkers.konteynerbeer.R.id.promotionsTimer)
    CustomTimer promotionsTimer;

    @BindView(com.ithinkers.konteynerbeer.R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Product shown and edited by this screen; basket clicks change its quantity and check state
     * in place and pass the same object to the presenter.
     */
    private Product mProduct;

    /**
     * Formats nutrition values with at most one decimal and no trailing zero, e.g. 12.34 becomes
     * "12.3" and 5.0 becomes "5".
     */
    private DecimalFormat df = new DecimalFormat("#.#");

    public ProductDetailsActivity() {
        super(new AppCompatActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Inflates the layout, binds the views, sets up the toolbar with a custom back arrow, resolves
     * mProduct, logs analytics and builds the allergen list; setupUi itself waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details_fragment);
        ButterKnife.bind(this);

        // The drawable is fetched before setSupportActionBar so it can be set as the home
        // indicator once the action bar exists.
        Drawable upArrow = getDrawable(R.drawable.all_btn_back);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(upArrow);

        // With no extras, or no product under the key, mProduct stays null; setupUi then skips all
        // product UI and hides the nutrition block.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mProduct = extras.getParcelable(Constants.Companion.getPRODUCT_ID());
            if (mProduct != null) {

                // The lookup uses getIdProduct, while the default-list matching below uses getId.
                Product productSingleton = EventGetProduct.Companion.getProduct(mProduct.getIdProduct());
                // Without a shared instance, the product is replaced by a matching default product
                // if one exists. Both loops run in turn, so a match in getDefaultProducts wins
                // over one in getDefaultProductsZero.
                if (productSingleton == null) {
                    mProduct = extras.getParcelable(Constants.Companion.getPRODUCT_ID());

                    for (Product product : mProductListSingleton.getDefaultProductsZero()) {
                        if (mProduct.getId().equals(product.getId())) {
                            mProduct = product;
                            break;
                        }
                    }

                    for (Product product : mProductListSingleton.getDefaultProducts()) {
                        if (mProduct.getId().equals(product.getId())) {
                            mProduct = product;
                            break;
                        }
                    }
                } else {
                    mProduct = productSingleton;
                }
            }
        }

        // Analytics are logged only when a product was resolved; the event value is the product
        // price and the currency comes from the currency_code string resource.
        if (mProduct != null) {
            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getString(R.string.currency_code));

            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, AppEventsConstants.EVENT_PARAM_CONTENT_TYPE_PRODUCT);
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, mProduct.getIdProduct());
            parameters.putString("fb_product_name", mProduct.getName());
            mAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, mProduct.getPrice(), parameters);


            // Google Analytics reporting is switched by a constants flag; when on, it sends a
            // screen view that carries this product with a detail product action.
            if (mConstants.isSaveStatisticToGAI()) {
                com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product();
                product.setId(mProduct.getIdProduct())
                        .setName(mProduct.getName())
                        .setCategory(mProduct.getCategoryName())
                        .setBrand(getString(R.string.app_name));

                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(product)
                        .setProductAction(
                                new ProductAction(ProductAction.ACTION_DETAIL));

                // A new tracker is created for the configured analytics id each time the screen is
                // created.
                Tracker tracker = mGoogleAnalytics.newTracker(mConstants.getAnalyticsId());
                tracker.setScreenName("Product details");
                tracker.send(builder.build());
            }
        }

        // Runs after mProduct is resolved because it filters allergens by the product id.
        initAllergensRV();
    }

    /**
     * setupUi is called on every resume, not only once, so tag views, listeners and texts are all
     * set again each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the system share chooser with a plain-text send intent.
     */
    @OnClick(R.id.btn_share)
    void onBtnShareClick() {
        Intent shareIntent = new Intent()
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Test subject")
                .putExtra(Intent.EXTRA_TEXT, "Text");

        Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
        startActivity(chooserIntent);
    }

    /**
     * Rebuilds the product UI from mProduct. Everything except the nutrition block lives inside
     * the null check, and a fresh AddToBasketBtnController and fresh click listeners are made on
     * each call.
     */
    @Override
    protected void setupUi() {
        // Binds the view again on each call; onDestroy unbinds it.
        mPresenter.setView(this);

        if (mProduct != null) {

            // The spinning progress drawable serves as the Glide placeholder while the photo
            // loads.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();

            // Tags are cleared and applied only in this branch, so a product without a photo shows
            // no tag processing at all.
            if (mProduct.getPhoto() != null) {
                mProductImage.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(mProduct.getPhoto())
                        .error(R.drawable.logo).placeholder(circularProgressDrawable)
                        .transform(new RoundedCorners(25))
                        .thumbnail(0.2f)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A failed load hides the image view; returning false lets Glide
                                // still apply the error drawable to the target.
                                mProductImage.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(mProductImage);

                // Tag slots are reset first because setupUi reruns on each resume; without this,
                // tags shown earlier would stay visible.
                clearTag();
                // A tag applies when it is active and its product id list holds this product's id.
                // Its position, 1 to 4, picks the slot and any other position is ignored. An image
                // is shown if present, else the text.
                if (mConstants.getProductsTagsList() != null && mConstants.getProductsTagsList().isTagsAvailable()) {
                    for (ProductTag tag : mConstants.getProductsTagsList().getTags()) {
                        // Boolean.TRUE.equals treats a null active flag as inactive.
                        if (Boolean.TRUE.equals(tag.isActive())) {

                            // An active tag whose product id list is null makes requireNonNull
                            // throw a NullPointerException here.
                            for (String id : Objects.requireNonNull(tag.getProductsIds())) {
                                if (mProduct.getId().equals(id)) {
                                    // When two matching tags share a position, the one later in
                                    // the list loads into the same slot last.
                                    switch (tag.getPosition()) {
                                        case 1:
                                            if (tag.getImage() != null) {
                                                loadImage(imageTagPos1, tag.getImage());
                                            } else {
                                                loadText(textTagPos1, tag.getText());
                                            }
                                            break;
                                        case 2:
                                            if (tag.getImage() != null) {
                                                loadImage(imageTagPos2, tag.getImage());
                                            } else {
                                                loadText(textTagPos2, tag.getText());
                                            }
                                            break;
                                        case 3:
                                            if (tag.getImage() != null) {
                                                loadImage(imageTagPos3, tag.getImage());
                                            } else {
                                                loadText(textTagPos3, tag.getText());
                                            }
                                            break;
                                        case 4:
                                            if (tag.getImage() != null) {
                                                loadImage(imageTagPos4, tag.getImage());
                                            } else {
                                                loadText(textTagPos4, tag.getText());
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                mProductImage.setVisibility(View.GONE);
            }

            // Double.MAX_VALUE marks that no stock count is to be shown, so only other values make
            // the leftovers row visible.
            if (mProduct.getStorageLeftovers() != Double.MAX_VALUE) {
                mStorageLeftoversGroup.setVisibility(View.VISIBLE);
                storageLeftovers.setText(mTextHelper.createStorageLeftoversText(this, mProduct));
            } else {
                mStorageLeftoversGroup.setVisibility(View.GONE);
            }

            // The controller wraps the add-to-basket container and supplies the plus, minus and
            // add buttons wired below.
            AddToBasketBtnController controller = new AddToBasketBtnController(mContainerAddToBasket);

            View btnPlus = controller.getBtnPlus();
            View btnMinus = controller.getBtnMinus();
            View cntAddToBaser = controller.getCntAddToBaser();
            // big style for btn add to baser
            controller.setBigStyle();
            // The button state follows the product's check flag and the quantity display follows
            // its current amount.
            controller.setButtonType(mProduct.isCheck());
            controller.setQuantityForProduct(mProduct);
            // Same condition as in the add click: modifiers not blocked and the product has
            // modifications. Then the button uses the choose label, since the add click opens the
            // modifier screen.
            if (!mConstants.getBlockModifiers() && mProduct.hasModifications()) {
                controller.setChooseBtnText(mProduct);
            } else {
                controller.setWantBtnText(mProduct);
            }

            // Products that are not changeable get no basket controls on this screen.
            if (!mProduct.isChangeable()) {
                mContainerAddToBasket.setVisibility(View.GONE);
            }

            // Plus: checks stock, then awards, then raises the quantity, refreshes the display,
            // saves through the presenter and notifies listeners of the new total and the added
            // product.
            btnPlus.setOnClickListener(view -> {

                // Blocks the step that would exceed stock, e.g. leftovers 3, amount 2, step 1
                // passes (3 is not below 3), but at amount 3 the next step fails (3 < 4) and an
                // alert shows.
                if (mProduct.hasStorageLeftovers() && mProduct.getStorageLeftovers() < mProduct.getAmount() + mProduct.getQuantityStep()) {
                    ShowAlert alert = new ShowAlert(b -> {
                    });
                    alert.showAlertOk(this, getString(R.string.sorry_out_of_stock));
                } else {
                    // Products that need no awards skip the award check; award products may only
                    // be increased when AwardsUtil allows it.
                    if (!mProduct.getNeedAwards() || AwardsUtil.Companion.canBuyTheProduct(mProduct, mConstants, mBasketUseCase)) {
                        mProduct.increaseQuantity();

                        controller.setQuantityForProduct(mProduct);

                        mPresenter.updateProduct(mProduct);

                        EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                        EventManager.Companion.getInstance().notifyThatProductAdded();
                    } else {
                        showNotEnoughAwardsMsg();
                    }
                }
            });

            // Minus: lowers the quantity and either removes the product, unchecks it, or saves the
            // new amount, depending on the default product lists.
            btnMinus.setOnClickListener(view -> {

                // A product found in the default products list cannot go below its minimum
                // quantity; the click is then ignored.
                if (mProduct.getAmount() == mProduct.getMinQuantity()) {
                    boolean isDefaultProduct = mProductListSingleton.getDefaultProducts().contains(mProduct);
                    if (isDefaultProduct) {
                        return;
                    }
                }

                // The quantity is lowered before the checks below, so they see the new amount.
                mProduct.decreaseQuantity();

                controller.setQuantityForProduct(mProduct);

                // At zero the product is unchecked and removed from the basket through the
                // presenter, unless its id is in the zero-default id list; then nothing more
                // happens and no total-changed notice is sent.
                if (mProduct.getAmount() == 0) {
                    boolean isDefaultProduct = mConstants.getDefaultProductsZero().contains(mProduct.getId());
                    if (!isDefaultProduct) {
                        mProduct.setCheck(false);
                        mPresenter.removeProduct(mProduct);
                        controller.setButtonType(false);
                        EventManager.Companion.getInstance().notifyThatProductAdded();
                    }
                } else {
                    // A default product that drops to one is only shown as unchecked; it is still
                    // saved with the new amount below.
                    if (mProduct.getAmount() == 1) {
                        boolean isDefaultProduct = mConstants.getDefaultProducts().contains(mProduct.getId());
                        if (isDefaultProduct) {
                            mProduct.setCheck(false);
                            controller.setButtonType(false);
                        }
                    }
                    mPresenter.updateProduct(mProduct);

                    EventManager.Companion.getInstance().notifyTotalSumHasChanged();
                    EventManager.Companion.getInstance().notifyThatProductAdded();
                }
            });

            // Add: checks stock against what is already in the basket, then the user's identity,
            // then awards, and then either opens the modifier screen or adds the product directly.
            cntAddToBaser.setOnClickListener(view -> {

                // total amount of this product already in the basket
                int countInBasket = OperatorSum.sumIntegers(Observable.just(mBasketUseCase.getProductList())
                        .flatMap(Observable::fromIterable)
                        .filter(product -> product.getId().equals(mProduct.getId()))
                        .map(Product::getAmount))
                        .blockingFirst();

                // Compares the basket total with stock, e.g. basket entries of this product with
                // amounts 2 and 1 give 3, and with leftovers of 3 the out-of-stock alert shows.
                if (mProduct.hasStorageLeftovers() && countInBasket >= mProduct.getStorageLeftovers()) {
                    ShowAlert alert = new ShowAlert(b -> {
                    });
                    alert.showAlertOk(this, getString(R.string.out_of_stock));
                } else {
                    // Which stored identity counts as logged in depends on the backend flag: a
                    // non-empty user id string, a non-empty user number, or else a non-zero
                    // numeric user id. Without it an auth prompt shows and nothing is added.
                    if (Constants.Companion.getInstance().isIiko()) {
                        if (mPresenter.getPreferencesManager().getUserIdIiko().isEmpty()) {
                            showAlertAuth(false);
                            return;
                        }
                    } else {
                        if (Constants.Companion.getInstance().isFirebase() || Constants.Companion.getInstance().isFrontPad()) {
                            if (mPresenter.getPreferencesManager().getUserNumber().isEmpty()) {
                                showAlertAuth(false);
                                return;
                            }
                        } else {
                            if (mPresenter.getPreferencesManager().getUserId() == 0) {
                                showAlertAuth(false);
                                return;
                            }
                        }
                    }
                    // For award products the check runs again here, after stock and identity have
                    // passed.
                    if (!mProduct.getNeedAwards() || AwardsUtil.Companion.canBuyTheProduct(mProduct, mConstants, mBasketUseCase)) {

                        // Products with modifications, when modifiers are not blocked, are added
                        // through the modifier screen, so this screen changes no quantity on that
                        // path.
                        if (!mConstants.getBlockModifiers() && mProduct.hasModifications()) {
                            startActivity(ProductModifierActivity.Companion.newIntent(this, mProduct));
                        } else {
                            // The amount is raised by increaseQuantity and then lowered by one
                            // before the product is passed to toOrder.
                            mProduct.setCheck(true);
                            mProduct.increaseQuantity();
                            mProduct.setAmount(mProduct.getAmount() - 1);

                            mPresenter.toOrder(mProduct);
                            mProduct.setCheck(true);
                            EventManager.Companion.getInstance().notifyThatProductAdded();

                            controller.setButtonType(true);
                            controller.setQuantityForProduct(mProduct);
                            // INVISIBLE hides the add button but keeps its layout space, so the
                            // other controls do not shift.
                            cntAddToBaser.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        showNotEnoughAwardsMsg();
                    }
                }
            });

            // Texts below are refreshed on every resume from mProduct and the Constants singleton.
            mProductName.setText(TextHelper.getInstance().createNameForProduct(this, mProduct));
            mProductDescription.setMovementMethod(new ScrollingMovementMethod());
            // A description set in Constants for this product id takes priority in both branches;
            // otherwise this branch shows only the first description item.
            if (Constants.Companion.getInstance().isIiko()) {
                if (Constants.Companion.getInstance().getProductDescription().get(mProduct.getIdProduct()) != null) {
                    mProductDescription.setText(Constants.Companion.getInstance().getProductDescription().get(mProduct.getIdProduct()));
                } else {
                    if (mProduct.getDescription() != null && mProduct.getDescription().size() > 0) {
                        mProductDescription.setText(mProduct.getDescription().get(0));
                    }
                }
            } else {
                String productId = mProduct.getIdProduct();
                if (Constants.Companion.getInstance().getProductDescription().get(productId) != null) {
                    mProductDescription.setText(Constants.Companion.getInstance().getProductDescription().get(productId));
                } else {
                    // Joins all description items with commas, e.g. ["rice", "fish"] builds "rice,
                    // fish, " and the last two characters are cut to give "rice, fish".
                    if (mProduct.getDescription() != null) {
                        StringBuilder descriptionBuf = new StringBuilder();
                        for (String item : mProduct.getDescription()) {
                            descriptionBuf.append(item).append(", ");
                        }
                        // An empty list leaves the buffer empty and the text unchanged; a list
                        // holding only an empty string gives ", " of length 2, which is also
                        // skipped.
                        if (descriptionBuf.length() > 2) {
                            mProductDescription.setText(descriptionBuf.toString().substring(0, descriptionBuf.length() - 2));
                        }
                    }
                }
            }

            // The wish checkbox is shown only when the wish list feature is on.
            if (!Constants.Companion.getInstance().isWishList()) {
                wishAddButton.setVisibility(View.GONE);
            }

            // The bonus row is hidden when bonuses are off or when received bonuses are set to be
            // hidden.
            if (!Constants.Companion.getInstance().isBonuses() || Constants.Companion.getInstance().getHideBonusesReceived()) {
                rlBonus.setVisibility(View.GONE);
            }

            promotionsTimer.setTimer(mProduct);

            // The timer row is visible only for products with an end date.
            if (mProduct.getEndDate() == null) {
                timeContainer.setVisibility(View.GONE);
            } else {
                timeContainer.setVisibility(View.VISIBLE);
            }



            // Any exception while computing or formatting the bonus is swallowed, leaving the
            // bonus text as it was.
            try {
                double discountProc;
                // Products or categories listed as earning no bonuses get a zero rate; the rest
                // use the stored discount percent.
                if (mConstants.getNoBonusesForProductsId().contains(mProduct.getId()) || mConstants.getNoBonusesForCategoriesId().contains(mProduct.getCategoryId())) {
                    discountProc = 0;
                } else {
                    discountProc = mPreferencesManager.getDiscountPercent();
                }

                // Bonus is a percentage of the price, e.g. price 200 at 5 percent gives 200 * 5 /
                // 100 = 10.0.
                double bonus = (mProduct.getPrice() * discountProc) / 100.0;

                String bonusFormatString = TextHelper.getInstance().formatDoubleToBonusesString(bonus);
                mBonus.setText(bonusFormatString + " " + getResources().getString(R.string.currency));
            } catch (Exception e) {
            }


            String valueOfProduct = mProduct.getNeedAwards() ? String.valueOf(mProduct.getNeedAwardsCount()) : TextHelper.getInstance().formatDoubleToPriceString(mProduct.getPrice());
            String typeOfPayment = mProduct.getNeedAwards() ? getString(R.string.item_award_awards) : getString(R.string.currency);



            if (mProduct.isWishCheck()) {
                wishAddButton.setChecked(true);
            }

            if (mConstants.isDiscounts()) {
                mBonusCountText.setText(getString(R.string.discount));
            } else {
                mBonusCountText.setText(getString(R.string.bonuses));

            }
        }

        // Nutrition is shown only when the feature is on and fats, carbohydrates and proteins are
        // all above zero; energy is not checked. Otherwise the list and its heading are hidden.
        if (mConstants.isShowCaloriesInProduct() && mProduct != null && mProduct.getFatAmount() > 0 && mProduct.getCarbohydratesAmount() > 0 && mProduct.getProteinsAmount() > 0) {
            // Each value is formatted with df and given its unit from string resources.
            mValuesOfFats.setText(df.format(mProduct.getFatAmount()) + " " + getString(R.string.product_all_gram));
            mValuesOfCarbohydratest.setText(df.format(mProduct.getCarbohydratesAmount()) + " " + getString(R.string.product_all_gram));
            mValuesOfProteins.setText(df.format(mProduct.getProteinsAmount()) + " " + getString(R.string.product_all_gram));
            mValuesOfEnergy.setText(df.format(mProduct.getEnergyAmount()) + " " + getString(R.string.kcal));
        } else {
            mValuesList.setVisibility(View.GONE);
            mValuesText.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles the wish state. The checkbox has already flipped when this runs, so its checked
     * state says whether to add or remove.
     */
    @OnClick(R.id.wish_add_details)
    void onClick(View view) {
        // Uses the same identity rules as the basket add; without a stored identity the checkbox
        // is reset to unchecked and the wish-specific auth prompt shows.
        if (Constants.Companion.getInstance().isIiko()) {
            if (mPresenter.getPreferencesManager().getUserIdIiko().isEmpty()) {
                wishAddButton.setChecked(false);
                showAlertAuth(true);
                return;
            }
        } else {
            if (Constants.Companion.getInstance().isFirebase() || Constants.Companion.getInstance().isFrontPad()) {
                if (mPresenter.getPreferencesManager().getUserNumber().isEmpty()) {
                    wishAddButton.setChecked(false);

                    showAlertAuth(true);
                    return;
                }
            } else {
                if (mPresenter.getPreferencesManager().getUserId() == 0) {
                    wishAddButton.setChecked(false);
                    showAlertAuth(true);
                    return;
                }
            }
        }

        // Only adding to the wish list logs an analytics event, with the price as the value.
        if (wishAddButton.isChecked()) {
            mPresenter.addProductToWish(mProduct);

            Bundle parameters = new Bundle();
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, mProduct.getId());
            parameters.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, mProduct.getName());
            parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, mProduct.getCategoryName());
            parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getString(R.string.currency_code));
            mAppEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, mProduct.getPrice(), parameters);
        } else {
            mPresenter.removeProductFromWish(mProduct);
        }
    }

    /**
     * Opens a full-screen viewer for the single product photo, animating from the details image.
     */
    @OnClick(R.id.product_image)
    void onImageClick() {
        // The loader ignores its image argument and loads mProduct's photo again, with the logo as
        // the error drawable.
        new StfalconImageViewer.Builder<>(this, new String[]{mProduct.getPhoto()}, (imageView, image) -> GlideApp.with(ProductDetailsActivity.this).load(mProduct.getPhoto()).error(R.drawable.logo).override(mProductImage.getWidth(), 0).into(imageView))
                .withStartPosition(0)
                .withTransitionFrom(mProductImage)
                .withHiddenStatusBar(false)
                .withBackgroundColor(Color.parseColor("#CB000000"))
                .show();
    }

    /**
     * Bottom dialog shown when an award product cannot be bought or increased; it only has an OK
     * button.
     */
    private void showNotEnoughAwardsMsg() {
        BottomBaseDialog bottomBaseDialog = new BottomBaseDialog(this);
        bottomBaseDialog.setMessage(R.string.item_award_not_enough_awards_msg);
        bottomBaseDialog.setPositiveButton(android.R.string.ok, null);
        bottomBaseDialog.show();
    }

    /**
     * Asks the user to sign in, with a wish-specific message when isWish is true. OK sets the main
     * screen's first fragment id and opens RegistrationActivity; cancel just closes the dialog.
     */
    private void showAlertAuth(boolean isWish) {
        int message = isWish ? R.string.please_authorization_wish : R.string.please_authorization;
        BottomBaseDialog bottomBaseDialog = new BottomBaseDialog(this);
        bottomBaseDialog.setTitle(message);
        bottomBaseDialog.setNegativeButton(android.R.string.cancel, null);
        bottomBaseDialog.setPositiveButton(android.R.string.ok, ((dialog, which) -> {
            MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16);
            runActivity(RegistrationActivity.class, false);
        }));
        bottomBaseDialog.show();
    }

    /**
     * A toolbar item with tag 1 acts as back; other tags are ignored.
     */
    @Override
    public void onToolbarItemClick(int itemTag) {
        if (itemTag == 1) {
            onBackPressed();
        }
    }

    /**
     * Detaches the presenter that setupUi attached, after the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPresenter.unbindView();
    }

    /**
     * Cancels any pending Glide load in each of the four tag slots and hides both the image and
     * text view of each slot.
     */
    private void clearTag() {
        GlideApp.with(this).clear(imageTagPos1);
        imageTagPos1.setVisibility(View.GONE);
        textTagPos1.setVisibility(View.GONE);

        GlideApp.with(this).clear(imageTagPos2);
        imageTagPos2.setVisibility(View.GONE);
        textTagPos2.setVisibility(View.GONE);

        GlideApp.with(this).clear(imageTagPos3);
        imageTagPos3.setVisibility(View.GONE);
        textTagPos3.setVisibility(View.GONE);

        GlideApp.with(this).clear(imageTagPos4);
        imageTagPos4.setVisibility(View.GONE);
        textTagPos4.setVisibility(View.GONE);
    }

    /**
     * Shows the slot and loads the tag image with slightly rounded corners, using a half-size
     * thumbnail first.
     */
    private void loadImage(ImageView imageTagPos, String link) {
        imageTagPos.setVisibility(View.VISIBLE);
        GlideApp.with(this).load(link)
                .transform(new RoundedCorners(10))
                .thumbnail(0.5f)
                .into(imageTagPos);
    }

    /**
     * Shows the slot and sets the tag text.
     */
    private void loadText(TextView textTagPos, String string) {
        textTagPos.setVisibility(View.VISIBLE);
        textTagPos.setText(string);
    }

    /**
     * Fills the horizontal allergen list with active allergens whose product ids include this
     * product's id. If allergens are unavailable or none match, the list and its label are hidden.
     */
    private void initAllergensRV() {
        if (mConstants.getProductsAllergens() != null && mConstants.getProductsAllergens().isAllergensAvailable()) {
            ArrayList<ProductsAllergens.Allergens> current = new ArrayList<>();
            for (ProductsAllergens.Allergens allergens : mConstants.getProductsAllergens().getAllergens()) {
                // An allergen must be active and name this product's id to be listed.
                if (allergens.isActive() && allergens.getProductsIds().contains(mProduct.getId())) {
                    current.add(allergens);
                }
            }

            if (!current.isEmpty()) {
                AllergensAdapter adapter = new AllergensAdapter(current);
                mAllergensRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                mAllergensRV.setAdapter(adapter);
            }else {
                mAllergensRV.setVisibility(View.GONE);
                mAllergensTV.setVisibility(View.GONE);
            }
        }else {
            mAllergensRV.setVisibility(View.GONE);
            mAllergensTV.setVisibility(View.GONE);
        }
    }
}
