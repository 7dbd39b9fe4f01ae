/*
 * Screen that lists the products saved to the wish list, swapping the list for an empty-state view
 * when there are none. onCreate inflates and binds the layout, then setupUi attaches the presenter
 * and builds the first list. The toolbar buttons go back or clear the list, and EventBus delivers
 * login-alert and all-reviews events on the main thread while the activity is registered. It
 * registers in onResume and unregisters in onDestroy.
 */
package com.galmevio.shifu.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galmevio.shifu.R;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.presenter.impl.WishListPresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.adapter.adapters.WishListAdapter;
import com.galmevio.shifu.view.adapter.decoration.BaseItemDecoration;
import com.galmevio.shifu.view.customView.FlexibleToolbar;
import com.galmevio.shifu.view.dialog.ShowAlert;
import com.galmevio.shifu.view.event_manager.callback.BtnAllReviewsClickEvent;
import com.galmevio.shifu.view.event_manager.callback.EventShowAlert;
import com.galmevio.shifu.view.utils.constants.Constants;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WishListActivity extends BaseActivity implements FlexibleToolbar.OnToolbarEventObserver {

    //mWishEmpty view that will be visible if wish products list is empty
    @BindView(R.id.wish_empty)
    View mWishEmpty;

    //Main(vertical) recycler view that will show wish list products
    @BindView(R.id.wish_recycler)
    RecyclerView mRecyclerView;

    @BindView(com.ithinkers.konteynerbeer.R.id.toolbar)
    Toolbar mToolBar;
    /**
     * The presenter and analytics objects come from the shared Kodein container when the activity
     * object is built, before onCreate runs.
     */
    protected WishListPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(WishListPresenter.class), null);

    protected FirebaseAnalytics mFirebaseAnalytics = KodeinX.kodein.Instance(TypesKt.TT(FirebaseAnalytics.class), null);

    //The wish list adapter
    WishListAdapter mAdapter;

    public WishListActivity() {
        super(new AppCompatActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wishlist);
        ButterKnife.bind(this);
        // setupUi is called here only after binding, because it uses the bound toolbar and
        // recycler.
        setupUi();
    }

    @Override
    protected void setupUi() {
        // Only the close menu item is handled; returning false lets any other item fall through to
        // default handling.
        mToolBar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_item_close) {
                finish();
                return true;
            }
            return false;
        });

        FlexibleToolbar flexibleToolbar = findViewById(R.id.flexibleToolBar);
        flexibleToolbar.setTextStyle(getString(R.string.back), "", getString(R.string.basket_clear));
        flexibleToolbar.setOnToolbarEventObserver(this);

        // The view must be attached to the presenter before any list is requested from it.
        mPresenter.setView(this);
        mPresenter.getDBProductList();
        showProductWishList(mPresenter.getDBProductList());
        mRecyclerView.addItemDecoration(new BaseItemDecoration());
        Bundle bundle = null;
        // Logs a "wishlist" analytics event with no parameters.
        mFirebaseAnalytics.logEvent("wishlist", bundle);
    }


    /**
     * Opens product details with the whole Product passed as a Parcelable under the shared
     * PRODUCT_ID key.
     */
    public void showProductDetailsFragment(Product product){
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.Companion.getPRODUCT_ID(), product);
        Intent productDetails = new Intent(this, ProductDetailsActivity.class);
        productDetails.putExtras(bundle);
        startActivity(productDetails);
    }

    public void showProductWishList(ArrayList<Product> mProductList) {
        // A new adapter is built on every call, even for an empty list, so mAdapter is never null
        // after the first call and the clear action can read from it.
        mAdapter = new WishListAdapter(this, mProductList, mPresenter.getBasketUseCase(), mPresenter.getPreferencesManager());
        if (mProductList.isEmpty()) {
            // INVISIBLE keeps the recycler's layout space, while the empty view is set to GONE
            // when items exist.
            mRecyclerView.setVisibility(View.INVISIBLE);
            mWishEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mWishEmpty.setVisibility(View.GONE);
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowAlert(EventShowAlert eventShowAlert) {
        // Only a positive answer acts: it sets the first fragment id to 16 and opens the login
        // screen.
        ShowAlert alert = new ShowAlert(mResult -> {
            if (mResult) {
                MainActivity.FirstFragmentIdHolder.setFirstFragmentId(16);
                runActivity(LogInActivity.class, false);
            }
        });
        // The event's isWish flag selects the wish-specific login prompt over the general one.
        if (eventShowAlert.isWish()) {
            alert.showCustomAlert(this, getString(R.string.please_authorization_wish), getString(android.R.string.ok), getString(R.string.cancel));
        } else {
            alert.showCustomAlert(this, getString(R.string.please_authorization), getString(android.R.string.ok), getString(R.string.cancel));
        }
    }

    @Override
    public void onToolbarItemClick(int eventType) {
        // Type 1 goes back, type 2 clears the list; any other value is ignored.
        switch (eventType) {
            case 1: {
                onBackPressed();
                break;
            }
            case 2: {
                // The presenter clears the items the adapter currently holds, and an empty list is
                // then shown so the empty-state view appears at once.
                mPresenter.clearWishList(mAdapter.getmProductList());
                showProductWishList(new ArrayList<>());
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is set by setupUi during onCreate, so every resume, the first one included,
        // reloads the list from the presenter.
        if (mAdapter != null) {
            showProductWishList(mPresenter.getDBProductList());
        }
        // onResume runs on every return to the screen, so the check keeps the activity from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached before the activity goes away, so it no longer holds this
        // view.
        mPresenter.unbindView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * catch the clicked event
     *
     * @param event - click on Button comment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtnAllReviewsClick(BtnAllReviewsClickEvent event) {
        // Passes only the product's id to the reviews screen, under the "product_id" extra.
        startActivity(new Intent(WishListActivity.this, ReviewsActivity.class)
                .putExtra("product_id", event.getProduct().getIdProduct()));
    }
}
