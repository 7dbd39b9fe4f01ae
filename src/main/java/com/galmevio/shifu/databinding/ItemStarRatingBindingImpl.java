/*
 * Holds typed references to a star-rating row's five star images, separator and title, with no
 * bound data. Its dirty flag only records a requested rebind, which executeBindings clears without
 * touching the views.
 */
package com.galmevio.shifu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galmevio.shifu.R;

public class ItemStarRatingBindingImpl extends ItemStarRatingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 7 follow the order of the private constructor's casts: five ImageViews, then
        // a View, then a TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonStar1, 1);
        sViewsWithIds.put(R.id.buttonStar2, 2);
        sViewsWithIds.put(R.id.buttonStar3, 3);
        sViewsWithIds.put(R.id.buttonStar4, 4);
        sViewsWithIds.put(R.id.buttonStar5, 5);
        sViewsWithIds.put(R.id.separator, 6);
        sViewsWithIds.put(R.id.textTitle, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemStarRatingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the LinearLayout root at 0 plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemStarRatingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields (the 0). A view of another class at any of these slots makes the
        // cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding pending until the first executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set before invalidateAll replaces the value with 1; executeBindings brings it
     * to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
