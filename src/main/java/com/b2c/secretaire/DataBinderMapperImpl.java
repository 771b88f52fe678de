/*
 * Maps layout resources to their generated data-binding classes for three layouts: home, login and
 * member list. getDataBinder turns an R.layout ID into a local constant and checks that the root
 * view's tag matches the expected "layout/<name>_0" string before building the binding.
 * getLayoutId does the reverse lookup from tag to layout ID, and convertBrIdToString maps BR IDs
 * to names. collectDependencies adds the library's base-adapter mapper.
 */
package com.b2c.secretaire;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.b2c.secretaire.databinding.ActivityHomeBindingImpl;
import com.b2c.secretaire.databinding.ActivityLoginBindingImpl;
import com.b2c.secretaire.databinding.ActivityMemberListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYHOME = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYMEMBERLIST = 3;

  /**
   * SparseIntArray.get returns 0 for unknown keys, so the local constants start at 1 and 0 means
   * "not handled here".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.b2c.secretaire.R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.b2c.secretaire.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.b2c.secretaire.R.layout.activity_member_list, LAYOUT_ACTIVITYMEMBERLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts other than these three fall through to null, meaning this mapper has no binding for
    // them.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHOME: {
          // The tag must match exactly. Any other tag throws IllegalArgumentException naming the
          // received value, and a missing tag throws RuntimeException above.
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEMBERLIST: {
          if ("layout/activity_member_list_0".equals(tag)) {
            return new ActivityMemberListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_member_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Multi-root variant. None of the three layouts has a case in the switch, so a tagged view
    // ends in null, while an untagged first view still throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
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
    // For example, "layout/activity_login_0" gives R.layout.activity_login. Unknown tags give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ID 0 ("_all") is registered here. Any other ID gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Java initialises nested holder classes on first use, so these maps are filled only when first
   * needed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_home_0", com.b2c.secretaire.R.layout.activity_home);
      sKeys.put("layout/activity_login_0", com.b2c.secretaire.R.layout.activity_login);
      sKeys.put("layout/activity_member_list_0", com.b2c.secretaire.R.layout.activity_member_list);
    }
  }
}
