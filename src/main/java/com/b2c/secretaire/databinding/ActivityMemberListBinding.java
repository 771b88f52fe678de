/*
 * Typed binding for the activity_member_list layout: it exposes the member list and the
 * empty-state text as final fields and offers static factories that inflate or bind that layout.
 * Each shorter factory supplies DataBindingUtil's default component and forwards to the full form,
 * which passes the layout id to the library. ActivityMemberListBindingImpl fills the fields
 * through the protected constructor.
 */
package com.b2c.secretaire.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b2c.secretaire.R;

/**
 * Binding for R.layout.activity_member_list. It exposes each view that has an id as a final field.
 */
public abstract class ActivityMemberListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvMemberList;

  @NonNull
  public final TextView tvNoRecordsFound;

  /**
   * localFieldCount is handed to ViewDataBinding as the number of observed fields.
   */
  protected ActivityMemberListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      RecyclerView rvMemberList, TextView tvNoRecordsFound) {
    super(bindingComponent, root, localFieldCount);
    this.rvMemberList = rvMemberList;
    this.tvNoRecordsFound = tvNoRecordsFound;
  }

  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the inflated root stays detached until the caller
    // adds it.
    return (ActivityMemberListBinding)DataBindingUtil.<ActivityMemberListBinding>inflate(inflater, R.layout.activity_member_list, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityMemberListBinding)DataBindingUtil.<ActivityMemberListBinding>inflate(inflater, R.layout.activity_member_list, root, attachToRoot, bindingComponent);
  }

  public static ActivityMemberListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works on a view that is already inflated instead of inflating one, and passes the layout id
   * along.
   */
  public static ActivityMemberListBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityMemberListBinding)bind(bindingComponent, view, R.layout.activity_member_list);
  }
}
