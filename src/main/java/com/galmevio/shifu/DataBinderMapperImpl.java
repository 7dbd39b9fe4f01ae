/*
 * Maps five layouts to their generated binding classes, in both directions. A static
 * SparseIntArray turns each R.layout id into a local code from 1 to 5. getDataBinder switches on
 * that code, checks the root view's tag and builds the matching binding. getLayoutId goes from a
 * tag string back to the R.layout id, and convertBrIdToString turns a BR id into its name.
 * collectDependencies adds the base adapters mapper so that its bindings are looked up as well.
 */
package com.galmevio.shifu;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.galmevio.shifu.databinding.ActivityPtomotionDetailsBindingImpl;
import com.galmevio.shifu.databinding.FragmentCreateEditReviewBindingImpl;
import com.galmevio.shifu.databinding.FragmentPromotionDetailsBindingImpl;
import com.galmevio.shifu.databinding.ItemStarRatingBindingImpl;
import com.galmevio.shifu.databinding.ReviewPhotoHolderBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPTOMOTIONDETAILS = 1;

  private static final int LAYOUT_FRAGMENTCREATEEDITREVIEW = 2;

  private static final int LAYOUT_FRAGMENTPROMOTIONDETAILS = 3;

  private static final int LAYOUT_ITEMSTARRATING = 4;

  private static final int LAYOUT_REVIEWPHOTOHOLDER = 5;

  /**
   * SparseIntArray.get returns 0 for a missing key, which is why the local codes start at 1; a 0
   * here means the layout is not one of the five.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmevio.shifu.R.layout.activity_ptomotion_details, LAYOUT_ACTIVITYPTOMOTIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmevio.shifu.R.layout.fragment_create_edit_review, LAYOUT_FRAGMENTCREATEEDITREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmevio.shifu.R.layout.fragment_promotion_details, LAYOUT_FRAGMENTPROMOTIONDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmevio.shifu.R.layout.item_star_rating, LAYOUT_ITEMSTARRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galmevio.shifu.R.layout.review_photo_holder, LAYOUT_REVIEWPHOTOHOLDER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id gives 0, so the method skips the switch and returns null instead of
    // throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag names the layout and its variant, such as layout/item_star_rating_0. A
      // known layout whose root has no tag throws RuntimeException rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPTOMOTIONDETAILS: {
          // The tag must equal the string exactly. The tag of another layout or variant throws
          // IllegalArgumentException, so a known layout never yields null here.
          if ("layout/activity_ptomotion_details_0".equals(tag)) {
            return new ActivityPtomotionDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ptomotion_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEEDITREVIEW: {
          if ("layout/fragment_create_edit_review_0".equals(tag)) {
            return new FragmentCreateEditReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_edit_review is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROMOTIONDETAILS: {
          if ("layout/fragment_promotion_details_0".equals(tag)) {
            return new FragmentPromotionDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_promotion_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTARRATING: {
          if ("layout/item_star_rating_0".equals(tag)) {
            return new ItemStarRatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_star_rating is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWPHOTOHOLDER: {
          if ("layout/review_photo_holder_0".equals(tag)) {
            return new ReviewPhotoHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for review_photo_holder is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Multi-root variant: none of the five layouts has a case in the switch. It returns null for a
   * null or empty array and for every known layout whose first view has a tag; it throws only when
   * that tag is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag or one not in the table gives 0; for example, layout/review_photo_holder_0 gives
    // R.layout.review_photo_holder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 are not in the SparseArray and come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list is sized for its single entry, the data binding library's base adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, its table is built only when sKeys is first read, not when the outer mapper
   * loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder: each key is the tag a layout's root carries, and
   * each value is that layout's R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_ptomotion_details_0", com.galmevio.shifu.R.layout.activity_ptomotion_details);
      sKeys.put("layout/fragment_create_edit_review_0", com.galmevio.shifu.R.layout.fragment_create_edit_review);
      sKeys.put("layout/fragment_promotion_details_0", com.galmevio.shifu.R.layout.fragment_promotion_details);
      sKeys.put("layout/item_star_rating_0", com.galmevio.shifu.R.layout.item_star_rating);
      sKeys.put("layout/review_photo_holder_0", com.galmevio.shifu.R.layout.review_photo_holder);
    }
  }
}
