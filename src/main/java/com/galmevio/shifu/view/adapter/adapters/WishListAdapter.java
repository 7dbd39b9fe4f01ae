/*
 * Shows the wish list: each row is a WishListHolder bound to its product, the shared preferences
 * manager and the BasketUseCase. The adapter keeps a reference to the list it was given, so a
 * caller who changes that list, or the one returned by getmProductList, must notify the adapter.
 * The context also supplies the fragment manager handed to each holder.
 */
package com.galmevio.shifu.view.adapter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.preference.IPreferencesManager;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.adapter.viewHolder.WishListHolder;

import java.util.ArrayList;

/**
 * Rows of the wish list; the context is the hosting activity.
 */
public class WishListAdapter extends RecyclerView.Adapter<WishListHolder> {
    private final Context mContext;
    private final ArrayList<Product> mProductList;
    private final BasketUseCase mBasketUseCase;
    private final IPreferencesManager mPreferencesManager;

    public WishListAdapter(Context context, ArrayList<Product> productList, BasketUseCase basketUseCase, IPreferencesManager preferencesManager) {
        mContext = context;
        mProductList = productList;
        mBasketUseCase = basketUseCase;
        mPreferencesManager = preferencesManager;
    }

    @NonNull
    @Override
    public WishListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast to FragmentActivity throws ClassCastException if the adapter was built with any
        // other context, such as the application context. Inflating from that same context keeps
        // the activity's theme.
        return new WishListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wish_list, parent, false),
                ((FragmentActivity) mContext).getSupportFragmentManager());
    }

    @Override
    public void onBindViewHolder(@NonNull WishListHolder holder, int position) {
        holder.bind(mProductList.get(position), mPreferencesManager, mBasketUseCase);
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    public ArrayList<Product> getmProductList() {
        // Returns the live list, not a copy, so edits through it change what the adapter shows.
        return mProductList;
    }
}
