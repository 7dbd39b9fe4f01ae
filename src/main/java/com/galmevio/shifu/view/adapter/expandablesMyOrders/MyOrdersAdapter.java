/*
 * Flattens past orders into one list, in which each order's header row is followed, while
 * expanded, by one row per product. setOrders copies the orders and collapses all of them. A tap
 * on a header toggles that order in the expanded set and rebuilds the flat list, and the details
 * button passes the order model to the listener. View types come from the runtime class of each
 * flat item.
 */
package com.galmevio.shifu.view.adapter.expandablesMyOrders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmevio.shifu.R;
import com.galmevio.shifu.data.entities.MyOrder;
import com.galmevio.shifu.domain.interactor.BasketUseCase;
import com.galmevio.shifu.domain.model.shifu.Product;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersChildModel;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.models.MyOrdersParentModel;
import com.galmevio.shifu.view.adapter.expandablesMyOrders.utils.DeliveryHistoryStatusHelper;
import com.galmevio.shifu.view.utils.TextHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The past orders, each a header row with its status that expands into its products on a tap;
 * the details button hands the order to the listener.
 */
public class MyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<MyOrder> orders = new ArrayList<>();
    /**
     * The flat list the RecyclerView shows: MyOrdersParentModel headers and MyOrdersChildModel
     * rows, rebuilt only by updateItems.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Holds the header models whose products are shown. Membership relies on MyOrdersParentModel
     * equality, which is reference identity because that class defines no equals or hashCode.
     */
    private final Set<MyOrdersParentModel> expanded = new HashSet<>();
    private final BasketUseCase basketUseCase;
    private final OrderDetailsListener listener;

    public interface OrderDetailsListener {
        void onOrderDetailsClick(MyOrdersParentModel order);
    }

    public MyOrdersAdapter(BasketUseCase basketUseCase, OrderDetailsListener listener) {
        this.basketUseCase = basketUseCase;
        this.listener = listener;
    }

    public void setOrders(List<MyOrder> newOrders) {
        orders.clear();
        orders.addAll(newOrders);
        // Every order starts collapsed after a new list arrives.
        expanded.clear();
        updateItems();
    }

    private void updateItems() {
        items.clear();
        for (MyOrder order : orders) {
            items.add(order.getOrder());
            // A collapsed order contributes only its header.
            if (!expanded.contains(order.getOrder())) continue;
            for (Product product : order.getOrder().getProductList()) {
                // The line total is price times amount, so 2 items at 3.5 become 7.0 before
                // TextHelper formats it. The amount is shown as its plain string.
                items.add(new MyOrdersChildModel(new MyOrdersChildModel.Response(product.getId(), product.getName(),
                        String.valueOf(product.getAmount()),
                        TextHelper.INSTANCE.formatDoubleToPriceString(product.getPrice() * product.getAmount()))));
            }
        }
        // Any change redraws the whole list, so expanding and collapsing do not animate.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a header is treated as a product row.
        return items.get(position) instanceof MyOrdersParentModel ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PARENT) {
            return new MyOrdersParentViewHolder(inflater.inflate(R.layout.item_my_orders_parent, parent, false),
                    basketUseCase, parent.getContext());
        }
        return new MyOrdersChildViewHolder(inflater.inflate(R.layout.item_my_orders_child, parent, false), parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Dispatches on the holder class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof MyOrdersChildViewHolder) {
            ((MyOrdersChildViewHolder) holder).bind((MyOrdersChildModel) item, holder.itemView.getContext());
            return;
        }
        MyOrdersParentModel order = (MyOrdersParentModel) item;
        MyOrdersParentViewHolder parentHolder = (MyOrdersParentViewHolder) holder;
        parentHolder.bind(order);
        ((TextView) holder.itemView.findViewById(R.id.status)).setText(DeliveryHistoryStatusHelper.getTextResForStatus(order.getStatus()));
        // Syncs the recycled holder's own flag with the expanded set, which is the source of
        // truth.
        parentHolder.setExpanded(expanded.contains(order));
        parentHolder.itemView.setOnClickListener(v -> {
            parentHolder.onExpansionToggled(parentHolder.isExpanded());
            // remove returns false when the order was collapsed, and then it is added, so this one
            // line toggles either way.
            if (!expanded.remove(order)) expanded.add(order);
            // Rebuilding shifts later positions. The listener captured the order rather than a
            // position, so it stays correct.
            updateItems();
        });
        // Hands the header model, including its product list, to the listener.
        parentHolder.mBtnDetails.setOnClickListener(v -> listener.onOrderDetailsClick(order));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
