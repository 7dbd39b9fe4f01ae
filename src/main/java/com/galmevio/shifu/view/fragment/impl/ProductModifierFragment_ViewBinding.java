/*
 * Finds the product modifier screen's views in a root view and stores each one in the matching
 * field of a ProductModifierFragment. It also resolves the currency string once. The fragment can
 * use these fields from the moment the constructor returns. A later unbind call nulls the eight
 * view fields but leaves currency set.
 */
package com.galmevio.shifu.view.fragment.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.galmevio.shifu.R;
import com.galmevio.shifu.view.customView.BuyButtonView;

public class ProductModifierFragment_ViewBinding implements Unbinder {

    /**
     * Holds the fragment until unbind runs; null means the bindings were already cleared.
     */
    private ProductModifierFragment target;

    /**
     * findRequiredViewAsType throws if an id is absent from source or the view has another type;
     * the quoted text names the field in that error. The button, toolbar and collapsing toolbar
     * ids come from the com.ithinkers.konteynerbeer R class, the rest from this package's R.
     */
    public ProductModifierFragment_ViewBinding(ProductModifierFragment target, View source) {
        this.target = target;

        target.rgProductVariants =
                Utils.findRequiredViewAsType(source, R.id.rg_product_variants, "field 'rgProductVariants'", RadioGroup.class);
        target.lvGroupModifiersContainer =
                Utils.findRequiredViewAsType(source, R.id.lv_group_modifiers_container, "field 'lvGroupModifiersContainer'", ViewGroup.class);
        target.lvModifiersContainer =
                Utils.findRequiredViewAsType(source, R.id.lv_modifiers_container, "field 'lvModifiersContainer'", ViewGroup.class);
        target.buyButton =
                Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.btn_add_to_basket, "field 'buyButton'", BuyButtonView.class);
        target.toolbar =
                Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.productImg =
                Utils.findRequiredViewAsType(source, R.id.product_image, "field 'productImg'", ImageView.class);
        target.collapsingToolbar =
                Utils.findRequiredViewAsType(source, com.ithinkers.konteynerbeer.R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.storageLeftovers =
                Utils.findRequiredViewAsType(source, R.id.storageLeftovers, "field 'storageLeftovers'", TextView.class);
        // Resolved once from the context of source, so the fragment reads a plain String rather
        // than looking up the resource each time.
        target.currency =
                source.getContext().getResources().getString(R.string.currency);
    }

    @Override
    public void unbind() {
        ProductModifierFragment target = this.target;
        // A second unbind on the same binding fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled so that any later call reaches the guard above.
        this.target = null;

        target.rgProductVariants = null;
        target.lvGroupModifiersContainer = null;
        target.lvModifiersContainer = null;
        target.buyButton = null;
        target.toolbar = null;
        target.productImg = null;
        target.collapsingToolbar = null;
        target.storageLeftovers = null;
    }
}
