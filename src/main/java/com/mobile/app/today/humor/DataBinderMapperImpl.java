/*
 * Resolves this module's data-binding layouts. getDataBinder maps a resource layout id to a local
 * index, checks the inflated root's tag and builds the matching binding class, while getLayoutId
 * does the reverse lookup from tag to resource id. convertBrIdToString turns bindable ids back
 * into names, and collectDependencies adds the base adapters mapper so that it is consulted as
 * well.
 */
package com.mobile.app.today.humor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobile.app.today.humor.databinding.ActivityMainBindingImpl;
import com.mobile.app.today.humor.databinding.LayoutFinishPopupBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's binding layouts to their binding classes. The root tag of an inflated layout
 * tells which layout variant it came from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_LAYOUTFINISHPOPUP = 2;

  /**
   * An unknown resource id reads as 0 from a SparseIntArray, which is why the local indices start
   * at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_finish_popup, LAYOUT_LAYOUTFINISHPOPUP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not one of this module's; the method then returns null because it
    // has no binding for it.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // Without the tag the layout variant can't be told, so this fails rather than guessing.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // Only the _0 variant exists; any other tag on this layout is rejected with the tag in
          // the message.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFINISHPOPUP: {
          if ("layout/layout_finish_popup_0".equals(tag)) {
            return new LayoutFinishPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_finish_popup is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this module has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, the same not-found value that getDataBinder treats as "not mine".
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // Null for any id other than 0, the only id this module defines.
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/layout_finish_popup_0", R.layout.layout_finish_popup);
    }
  }
}
