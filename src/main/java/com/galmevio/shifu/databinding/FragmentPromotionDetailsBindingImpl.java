/*
 * Pushes a PromotionDetailsViewModel's banner and product list into the fragment_promotion_details
 * views and keeps them current as the two LiveData values change. Changes are recorded as bits in
 * mDirtyFlags: 0x1 means products changed, 0x2 banner changed, 0x4 viewmodel replaced and 0x8 full
 * invalidation. setViewmodel, the LiveData callbacks reached through onFieldChange, and
 * invalidateAll set bits and request a rebind. executeBindings then takes and clears the flags in
 * one locked step. The banner drives the image, title, description and the products block's
 * visibility, while the product list feeds productsRV.
 */
package com.galmevio.shifu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentPromotionDetailsBindingImpl extends FragmentPromotionDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, all six views are found through binding tags in the layout. Slots 0 to
        // 4 hold the root and the four banner-bound views, and slot 5 holds productsRV.
        sViewsWithIds = null;
    }
    /**
     * mboundView1 receives the banner's large photo, mboundView2 its title and mboundView3 its
     * description. mboundView4 receives only a visibility, and the root mboundView0 gets no value.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public FragmentPromotionDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentPromotionDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer slot 0 for viewmodel.products and slot 1 for
        // viewmodel.banner; these are the ids onFieldChange switches on.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.productsRV.setTag(null);
        // Once the tags are cleared, setRootTag attaches this binding to the root so the static
        // bind methods can find it again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 replaces any pending bits rather than adding to them. This loses nothing,
                // because 0x8 lies in both masks 0xd and 0xe and so selects every branch of
                // executeBindings.
                mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // 1 is the id of the "viewmodel" variable
        if (1 == variableId) {
            setViewmodel((com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsViewModel Viewmodel) {
        // The field is written before the flag, so a pass started by the rebind request already
        // sees the new model. Bit 0x4 is in both masks, so a new model refreshes banner and
        // product views and moves both LiveData registrations to the new model's objects.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reached when an observed LiveData emits; true tells the base a rebind is needed, and
        // false is returned for any slot other than 0 or 1.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelProducts((androidx.lifecycle.LiveData<java.util.List<com.galmevio.shifu.domain.model.shifu.Product>>) object, fieldId);
            case 1 :
                return onChangeViewmodelBanner((androidx.lifecycle.LiveData<com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means any property of the observed value changed
    private boolean onChangeViewmodelProducts(androidx.lifecycle.LiveData<java.util.List<com.galmevio.shifu.domain.model.shifu.Product>> Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 falls only in mask 0xd, so a products change rebinds the list and
                    // leaves the banner views alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelBanner(androidx.lifecycle.LiveData<com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner> Viewmodel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 falls only in mask 0xe, so a banner change rewrites the image, texts
                    // and visibilities but not the list.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so bits another thread sets during this
        // pass survive for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewmodelBannerDescriptionGoneViewVISIBLEViewmodelBannerDescriptionViewGONE = 0;
        com.galmevio.shifu.view.screens.promotions.details.PromotionDetailsViewModel viewmodel = mViewmodel;
        java.util.List<com.galmevio.shifu.domain.model.shifu.Product> viewmodelProducts = null;
        androidx.lifecycle.LiveData<java.util.List<com.galmevio.shifu.domain.model.shifu.Product>> viewmodelProducts1 = null;
        java.lang.String viewmodelBannerPreviewPhoto = null;
        com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner viewmodelBanner = null;
        java.util.List<java.lang.String> viewmodelBannerProductsId = null;
        androidx.lifecycle.LiveData<com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner> viewmodelBanner1 = null;
        java.lang.String viewmodelBannerDescription = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewmodelBannerDescriptionProductsIdIsEmpty1Viewmodel5 = false;
        java.lang.String viewmodelBannerTitle = null;

        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.products
                    viewmodelProducts1 = viewmodel.getProducts();
                }
                // Points observer slot 0 at the current LiveData, or at none when the model or its
                // LiveData is null. Later emissions come back through onFieldChange with id 0.
                updateLiveDataRegistration(0, viewmodelProducts1);


                if (viewmodelProducts1 != null) {
                    // read viewmodel.products.getValue()
                    viewmodelProducts = viewmodelProducts1.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.banner
                    viewmodelBanner1 = viewmodel.getBanner();
                }
                updateLiveDataRegistration(1, viewmodelBanner1);


                if (viewmodelBanner1 != null) {
                    // read viewmodel.banner.getValue()
                    viewmodelBanner = viewmodelBanner1.getValue();
                }


                // With no banner, all four banner values stay null and the emptiness flag below
                // stays false.
                if (viewmodelBanner != null) {
                    // read viewmodel.banner.getValue().description
                    viewmodelBannerDescription = viewmodelBanner.getDescription();
                    // read viewmodel.banner.getValue().productsId
                    viewmodelBannerProductsId = viewmodelBanner.getProductsId();
                    // read viewmodel.banner.getValue().largePhoto
                    viewmodelBannerPreviewPhoto = viewmodelBanner.getLargePhoto();
                    // read viewmodel.banner.getValue().title
                    viewmodelBannerTitle = viewmodelBanner.getTitle();
                }


                if (viewmodelBannerProductsId != null) {
                    // read viewmodel.banner.getValue().productsId.isEmpty()
                    androidxDatabindingViewDataBindingSafeUnboxViewmodelBannerDescriptionProductsIdIsEmpty1Viewmodel5 = viewmodelBannerProductsId.isEmpty();
                }
                // Example: a productsId of [] makes the flag true and the value below View.GONE,
                // hiding mboundView4 and productsRV. A productsId of ["p1"], a null list or no
                // banner at all leaves the flag false and gives View.VISIBLE.
                if(androidxDatabindingViewDataBindingSafeUnboxViewmodelBannerDescriptionProductsIdIsEmpty1Viewmodel5) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }

                // hide the products block when the banner lists no products
                viewmodelBannerDescriptionGoneViewVISIBLEViewmodelBannerDescriptionViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewmodelBannerDescriptionProductsIdIsEmpty1Viewmodel5) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // A products-only change (0x1) has no bit in 0xe, so the banner views are skipped.
        if ((dirtyFlags & 0xeL) != 0) {

            com.galmevio.shifu.view.utils.BindingAdaptersKt.bindImage(this.mboundView1, viewmodelBannerPreviewPhoto);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewmodelBannerTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewmodelBannerDescription);
            // mboundView4 and productsRV share one visibility value, so the two always appear and
            // disappear together.
            this.mboundView4.setVisibility(viewmodelBannerDescriptionGoneViewVISIBLEViewmodelBannerDescriptionViewGONE);
            this.productsRV.setVisibility(viewmodelBannerDescriptionGoneViewVISIBLEViewmodelBannerDescriptionViewGONE);
        }
        // This runs for 0x1, 0x4 or 0x8; a banner-only change (0x2) leaves the list untouched.
        if ((dirtyFlags & 0xdL) != 0) {

            com.galmevio.shifu.view.utils.BindingAdaptersKt.bindProductRecyclerView(this.productsRV, viewmodelProducts);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
