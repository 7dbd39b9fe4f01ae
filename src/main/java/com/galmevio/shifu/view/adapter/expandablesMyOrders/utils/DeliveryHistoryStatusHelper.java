/*
 * Maps an order status string to the Android string resource id used to show it. Matching ignores
 * case because the input is upper-cased before the switch, and any unmatched value falls through
 * to the "unknown" resource. The static getTextResForStatus looks up the
 * DeliveryHistoryStatusHelper bound in KodeinX.kodein and delegates to its instance method, so
 * callers need no injected helper.
 */
package com.galmevio.shifu.view.adapter.expandablesMyOrders.utils;

import com.github.salomonbrys.kodein.TypesKt;
import com.galmevio.shifu.R;
import com.galmevio.shifu.di.KodeinX;

public class DeliveryHistoryStatusHelper {

    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_CHECKOUT = "CHECKOUT";
    public static final String STATUS_ORDERING = "ORDERING";
    /**
     * Several values contain spaces, so incoming text must use the spaced spelling: "in progress"
     * matches, "IN_PROGRESS" does not. ON_WAY is the exception and uses an underscore.
     */
    public static final String STATUS_IN_PROGRESS = "IN PROGRESS";
    public static final String STATUS_UNCONFIRMED = "UNCONFIRMED";
    public static final String STATUS_READY = "READY";
    public static final String STATUS_CANCELLED = "CANCELLED";
    public static final String STATUS_DELIVERED = "DELIVERED";
    public static final String STATUS_ON_WAY = "ON_WAY";
    public static final String STATUS_WAITING = "AWAITING DELIVERY";
    public static final String STATUS_CLOSED = "CLOSED";
    public static final String STATUS_ACCEPTED = "ACCEPTED";
    public static final String STATUS_WAITING_FOR_PAY = "WAITING FOR PAY";

    /**
     * Each call resolves the helper from the container again before mapping the status.
     */
    public static int getTextResForStatus(String status){
        return ((DeliveryHistoryStatusHelper) KodeinX.kodein.Instance(TypesKt.TT(DeliveryHistoryStatusHelper.class),
                null)).getStringResForStatus(status);
    }

    public int getStringResForStatus(String status){
        // Upper-casing lets "ready" match READY. A null status throws NullPointerException here,
        // before any case is tried.
        switch (status.toUpperCase()){
            case STATUS_WAITING: return R.string.delivery_history_status_waiting;
            case STATUS_NEW: return R.string.delivery_history_status_new;
            case STATUS_IN_PROGRESS: return R.string.delivery_history_status_in_progress;
            case STATUS_READY: return R.string.delivery_history_status_ready;
            case STATUS_CANCELLED: return R.string.delivery_history_status_cancelled;
            case STATUS_DELIVERED: return R.string.delivery_history_status_delivered;
            case STATUS_ON_WAY: return R.string.delivery_history_status_on_way;
            case STATUS_UNCONFIRMED: return R.string.delivery_history_status_unconfirmed;
            case STATUS_ORDERING: return R.string.delivery_history_status_ordering;
            case STATUS_CHECKOUT: return R.string.delivery_history_status_checkout;
            case STATUS_CLOSED: return R.string.delivery_history_status_closed;
            case STATUS_ACCEPTED: return R.string.delivery_history_status_accepted;
            case STATUS_WAITING_FOR_PAY: return R.string.delivery_history_status_waiting_for_payment;
            // Reached for every string not listed above, including an empty one.
            default: return R.string.delivery_history_status_unknown;
        }
    }

    /**
     * Construction is limited to this package and subclasses, so other code reaches the helper
     * through the container lookup in getTextResForStatus.
     */
    protected DeliveryHistoryStatusHelper(){}
}
