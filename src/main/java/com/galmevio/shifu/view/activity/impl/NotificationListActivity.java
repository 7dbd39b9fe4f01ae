/*
 * Shows stored push notifications in a list under a custom toolbar. onCreate sets the layout,
 * binds the views with Butter Knife and calls setupUi. setupUi configures the toolbar, moves the
 * content below it, installs the list adapter and then attaches this view to a presenter taken
 * from the Kodein container. The presenter drives the screen through showNotificationList and the
 * progress methods, and onDestroy detaches it again.
 */
package com.galmevio.shifu.view.activity.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.salomonbrys.kodein.TypesKt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galmevio.shifu.R;
import com.galmevio.shifu.data.dbSQL.dbObject.PushNotification;
import com.galmevio.shifu.di.KodeinX;
import com.galmevio.shifu.presenter.base.INotificationListPresenter;
import com.galmevio.shifu.view.activity.base.BaseActivity;
import com.galmevio.shifu.view.adapter.adapters.NotificationListAdapter;
import com.galmevio.shifu.view.adapter.decoration.ItemNotificationDecoration;
import com.galmevio.shifu.view.customView.FlexibleToolbar;
import com.galmevio.shifu.view.utils.ResourcesHelper;

import java.util.List;

public class NotificationListActivity extends BaseActivity implements FlexibleToolbar.OnToolbarEventObserver {

    /**
     * Both dependencies are resolved from the global Kodein instance when the activity object is
     * constructed, before onCreate runs.
     */
    protected INotificationListPresenter mPresenter = KodeinX.kodein.Instance(TypesKt.TT(INotificationListPresenter.class), null);
    protected FirebaseAnalytics mFirebaseAnalytics = KodeinX.kodein.Instance(TypesKt.TT(FirebaseAnalytics.class), null);

    @BindView(R.id.contentContainer)
    FrameLayout mContent;
    @BindView(com.ithinkers.konteynerbeer.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.image_list_empty)
    AppCompatImageView mImageListEmpty;
    @BindView(R.id.flexibleToolBar)
    FlexibleToolbar mFlexibleToolbar;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    NotificationListAdapter mAdapter;

    public NotificationListActivity() {
        super(new AppCompatActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification_list);
        // Binding must follow setContentView, since views are searched in the decor view, and must
        // precede setupUi, which uses the bound fields.
        ButterKnife.bind(this);

        setupUi();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached only after the base class's onDestroy has run.
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    protected void setupUi() {
        mFlexibleToolbar.setTextStyle(
                getString(R.string.back),
                getString(R.string.fragment_notification_list_title),
                ""
        );

        // Registers this activity so toolbar clicks arrive in onToolbarItemClick.
        mFlexibleToolbar.setOnToolbarEventObserver(this);

        // The cast requires mContent's layout params to be FrameLayout params; setting a top
        // margin equal to the toolbar height keeps the list from being drawn under the toolbar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.topMargin = ResourcesHelper.getToolbarSize(this);
        mContent.setLayoutParams(layoutParams);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mAdapter is assigned here, so showNotificationList works only after setupUi has run.
        mRecyclerView.setAdapter(mAdapter = new NotificationListAdapter());
        mRecyclerView.addItemDecoration(new ItemNotificationDecoration());

        // Attaching last means any call the presenter makes back into this view during attach
        // finds the adapter and toolbar already set up.
        mPresenter.attachView(this);
        mFirebaseAnalytics.logEvent("wishlist", null);
    }

    public void showNotificationList(List<PushNotification> items) {
        // Passes the list straight to the adapter, with no copying or filtering at this point.
        mAdapter.setItems(items);
    }

    public void showProgressIndicator() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressIndicator() {
        // GONE rather than INVISIBLE, so the bar also stops taking layout space.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onToolbarItemClick(int eventType) {
        // Only event type 1 is handled, closing the screen; every other toolbar event is ignored.
        if (eventType == 1) {
            finish();
        }
    }

    public void showListEmptyMessage() {

    }
}
