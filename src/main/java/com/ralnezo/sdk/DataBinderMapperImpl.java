/*
 * Resolves the SDK's ten data-binding layouts. getDataBinder turns a resource layout id into a
 * local index, checks the inflated root's tag against the layout's single _0 variant and builds
 * that binding class, or throws on a wrong or missing tag. getLayoutId maps a tag back to its
 * resource id, convertBrIdToString maps the six bindable ids back to names, and
 * collectDependencies adds the base adapters mapper so it is consulted too. Both lookup tables and
 * the switch must list the same layouts.
 */
package com.ralnezo.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnezo.sdk.databinding.GadActivityDialogBindingImpl;
import com.ralnezo.sdk.databinding.GadFragmentAdDetailBindingImpl;
import com.ralnezo.sdk.databinding.GadFragmentAdMissionBindingImpl;
import com.ralnezo.sdk.databinding.GadLayoutTopBindingImpl;
import com.ralnezo.sdk.databinding.GadFragmentHelpDeskBindingImpl;
import com.ralnezo.sdk.databinding.GadFragmentInquiryBindingImpl;
import com.ralnezo.sdk.databinding.GadFragmentMissionListBindingImpl;
import com.ralnezo.sdk.databinding.GadFragmentRewardListBindingImpl;
import com.ralnezo.sdk.databinding.GadItemMissionBindingImpl;
import com.ralnezo.sdk.databinding.GadItemRewardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the SDK's binding layouts to their binding classes. The root tag of an inflated layout
 * tells which layout variant it came from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices run from 1 to 10 in the order of the static block below; 0 stays free as the
   * SparseIntArray's not-found value.
   */
  private static final int LAYOUT_GADACTIVITYDIALOG = 1;

  private static final int LAYOUT_GADFRAGMENTADDETAIL = 2;

  private static final int LAYOUT_GADFRAGMENTADMISSION = 3;

  private static final int LAYOUT_GADLAYOUTTOP = 4;

  private static final int LAYOUT_GADFRAGMENTHELPDESK = 5;

  private static final int LAYOUT_GADFRAGMENTINQUIRY = 6;

  private static final int LAYOUT_GADFRAGMENTMISSIONLIST = 7;

  private static final int LAYOUT_GADFRAGMENTREWARDLIST = 8;

  private static final int LAYOUT_GADITEMMISSION = 9;

  private static final int LAYOUT_GADITEMREWARD = 10;

  /**
   * Capacity 4 is only a sizing hint; the array grows to hold all ten entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    // Keys are R resource ids, so the table is filled when the class loads. Adding a binding
    // layout means adding a constant, an entry here, a case below and a tag in
    // InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_activity_dialog, LAYOUT_GADACTIVITYDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_fragment_ad_detail, LAYOUT_GADFRAGMENTADDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_fragment_ad_mission, LAYOUT_GADFRAGMENTADMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_layout_top, LAYOUT_GADLAYOUTTOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_fragment_help_desk, LAYOUT_GADFRAGMENTHELPDESK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_fragment_inquiry, LAYOUT_GADFRAGMENTINQUIRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_fragment_mission_list, LAYOUT_GADFRAGMENTMISSIONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_fragment_reward_list, LAYOUT_GADFRAGMENTREWARDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_item_mission, LAYOUT_GADITEMMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gad_item_reward, LAYOUT_GADITEMREWARD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table gives 0, and the method falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag names the layout and its variant; for example, layout/gad_item_reward_0 is
      // the only variant of gad_item_reward.
      final Object tag = view.getTag();
      if(tag == null) {
        // A root without a tag can't be matched, so this is an error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_GADACTIVITYDIALOG: {
          if ("layout/gad_activity_dialog_0".equals(tag)) {
            return new GadActivityDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_activity_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_GADFRAGMENTADDETAIL: {
          if ("layout/gad_fragment_ad_detail_0".equals(tag)) {
            return new GadFragmentAdDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_fragment_ad_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_GADFRAGMENTADMISSION: {
          if ("layout/gad_fragment_ad_mission_0".equals(tag)) {
            return new GadFragmentAdMissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_fragment_ad_mission is invalid. Received: " + tag);
        }
        case  LAYOUT_GADLAYOUTTOP: {
          if ("layout/gad_layout_top_0".equals(tag)) {
            return new GadLayoutTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_layout_top is invalid. Received: " + tag);
        }
        case  LAYOUT_GADFRAGMENTHELPDESK: {
          if ("layout/gad_fragment_help_desk_0".equals(tag)) {
            return new GadFragmentHelpDeskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_fragment_help_desk is invalid. Received: " + tag);
        }
        case  LAYOUT_GADFRAGMENTINQUIRY: {
          if ("layout/gad_fragment_inquiry_0".equals(tag)) {
            return new GadFragmentInquiryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_fragment_inquiry is invalid. Received: " + tag);
        }
        case  LAYOUT_GADFRAGMENTMISSIONLIST: {
          if ("layout/gad_fragment_mission_list_0".equals(tag)) {
            return new GadFragmentMissionListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_fragment_mission_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GADFRAGMENTREWARDLIST: {
          if ("layout/gad_fragment_reward_list_0".equals(tag)) {
            return new GadFragmentRewardListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_fragment_reward_list is invalid. Received: " + tag);
        }
        // Each call builds a new binding, so every inflated row or screen has its own instance.
        case  LAYOUT_GADITEMMISSION: {
          if ("layout/gad_item_mission_0".equals(tag)) {
            return new GadItemMissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for gad_item_mission is invalid. Received: " + tag);
        }
        case  LAYOUT_GADITEMREWARD: {
          if ("layout/gad_item_reward_0".equals(tag)) {
            return new GadItemRewardBindingImpl(component, view);
          }
          // A known layout whose root carries a different tag, such as a _1 variant, ends up here.
          throw new IllegalArgumentException("The tag for gad_item_reward is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts this mapper does not know; known layouts either return a binding or
    // throw.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this module has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing tag gives 0 instead of failing on unboxing a null Integer.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 5 match this module's BR constants; any other id yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper covers the data-binding library's own layouts and ids, which this
    // mapper doesn't list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Capacity 6 matches the six bindable ids.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "advertisement");
      sKeys.put(2, "callback");
      sKeys.put(3, "listener");
      sKeys.put(4, "mission");
      sKeys.put(5, "reward");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The tags here must match the strings checked in getDataBinder, or getLayoutId and
     * getDataBinder will disagree about a layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/gad_activity_dialog_0", R.layout.gad_activity_dialog);
      sKeys.put("layout/gad_fragment_ad_detail_0", R.layout.gad_fragment_ad_detail);
      sKeys.put("layout/gad_fragment_ad_mission_0", R.layout.gad_fragment_ad_mission);
      sKeys.put("layout/gad_layout_top_0", R.layout.gad_layout_top);
      sKeys.put("layout/gad_fragment_help_desk_0", R.layout.gad_fragment_help_desk);
      sKeys.put("layout/gad_fragment_inquiry_0", R.layout.gad_fragment_inquiry);
      sKeys.put("layout/gad_fragment_mission_list_0", R.layout.gad_fragment_mission_list);
      sKeys.put("layout/gad_fragment_reward_list_0", R.layout.gad_fragment_reward_list);
      sKeys.put("layout/gad_item_mission_0", R.layout.gad_item_mission);
      sKeys.put("layout/gad_item_reward_0", R.layout.gad_item_reward);
    }
  }
}
