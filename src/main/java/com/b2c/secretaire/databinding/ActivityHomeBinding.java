/*
 * Gives typed, non-null references to the views of the activity_home layout so screen code can
 * reach them directly. The static inflate overloads build the layout through DataBindingUtil and
 * return its binding, while the bind overloads attach a binding to a view tree already inflated
 * from activity_home. Every field is final and set once by the protected constructor, which a
 * concrete subclass calls with the views it has located. Overloads without a DataBindingComponent
 * fall back to DataBindingUtil's default component, so each chain ends in a single call naming
 * R.layout.activity_home.
 */
package com.b2c.secretaire.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.b2c.secretaire.R;
import com.b2c.secretaire.common.FlowLayout;
import com.b2c.secretaire.fabmenu.FloatingActionButton;
import com.b2c.secretaire.fabmenu.FloatingActionMenu;

public abstract class ActivityHomeBinding extends ViewDataBinding {
  /**
   * Bound to the view whose id is activity_home; the outermost view of the layout is mainContent,
   * not this one.
   */
  @NonNull
  public final RelativeLayout activityHome;

  @NonNull
  public final AppCompatCheckBox checkboxSchedule;

  /**
   * One of two FlowLayouts in the layout; flowLayout is the other, and the two are distinct views
   * with separate ids.
   */
  @NonNull
  public final FlowLayout contactFlowLayout;

  @NonNull
  public final LinearLayout contactLayout;

  @NonNull
  public final AppCompatEditText edtScheduleTime;

  @NonNull
  public final AppCompatEditText edtSchedulerDate;

  @NonNull
  public final AppCompatEditText edtStartDate;

  @NonNull
  public final AppCompatEditText edtStartTime;

  @NonNull
  public final FloatingActionButton fabAddContact;

  @NonNull
  public final FloatingActionButton fabTakePhoto;

  @NonNull
  public final FloatingActionButton fabTakeVideo;

  @NonNull
  public final FloatingActionMenu floatingActionMenu;

  @NonNull
  public final FlowLayout flowLayout;

  @NonNull
  public final AppCompatEditText homeEdtMessage;

  @NonNull
  public final AppCompatImageView homeImgAddphoto;

  @NonNull
  public final RelativeLayout homeMemberLayout;

  @NonNull
  public final AppCompatTextView homeTxtEmptyMembers;

  @NonNull
  public final AppCompatImageView imgShowMore;

  @NonNull
  public final AppCompatImageView ivVideoThumbnail;

  @NonNull
  public final AppCompatTextView labelDatetime;

  @NonNull
  public final LinearLayout layoutDatetime;

  @NonNull
  public final LinearLayout layoutMedia;

  @NonNull
  public final LinearLayout layoutScheduler;

  /**
   * The root of the inflated tree, so it is the same view getRoot returns for this binding.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * localFieldCount goes straight to ViewDataBinding as the number of observable fields tracked.
   * The view arguments follow the alphabetical parameter order, and several share a type (four
   * AppCompatEditText), so a subclass that swapped two of them would still compile but wire the
   * wrong views.
   */
  protected ActivityHomeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      RelativeLayout activityHome, AppCompatCheckBox checkboxSchedule, FlowLayout contactFlowLayout,
      LinearLayout contactLayout, AppCompatEditText edtScheduleTime, AppCompatEditText edtSchedulerDate,
      AppCompatEditText edtStartDate, AppCompatEditText edtStartTime, FloatingActionButton fabAddContact,
      FloatingActionButton fabTakePhoto, FloatingActionButton fabTakeVideo,
      FloatingActionMenu floatingActionMenu, FlowLayout flowLayout, AppCompatEditText homeEdtMessage,
      AppCompatImageView homeImgAddphoto, RelativeLayout homeMemberLayout,
      AppCompatTextView homeTxtEmptyMembers, AppCompatImageView imgShowMore,
      AppCompatImageView ivVideoThumbnail, AppCompatTextView labelDatetime,
      LinearLayout layoutDatetime, LinearLayout layoutMedia, LinearLayout layoutScheduler,
      CoordinatorLayout mainContent, NestedScrollView nestedScrollView) {
    super(bindingComponent, root, localFieldCount);
    this.activityHome = activityHome;
    this.checkboxSchedule = checkboxSchedule;
    this.contactFlowLayout = contactFlowLayout;
    this.contactLayout = contactLayout;
    this.edtScheduleTime = edtScheduleTime;
    this.edtSchedulerDate = edtSchedulerDate;
    this.edtStartDate = edtStartDate;
    this.edtStartTime = edtStartTime;
    this.fabAddContact = fabAddContact;
    this.fabTakePhoto = fabTakePhoto;
    this.fabTakeVideo = fabTakeVideo;
    this.floatingActionMenu = floatingActionMenu;
    this.flowLayout = flowLayout;
    this.homeEdtMessage = homeEdtMessage;
    this.homeImgAddphoto = homeImgAddphoto;
    this.homeMemberLayout = homeMemberLayout;
    this.homeTxtEmptyMembers = homeTxtEmptyMembers;
    this.imgShowMore = imgShowMore;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.labelDatetime = labelDatetime;
    this.layoutDatetime = layoutDatetime;
    this.layoutMedia = layoutMedia;
    this.layoutScheduler = layoutScheduler;
    this.mainContent = mainContent;
    this.nestedScrollView = nestedScrollView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil currently holds as its default.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given and nothing is attached, so the returned tree is detached and its root
    // gets no layout params from a parent.
    return (ActivityHomeBinding)DataBindingUtil.<ActivityHomeBinding>inflate(inflater, R.layout.activity_home, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout params for the inflated root, and attachToRoot decides whether the tree
    // is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityHomeBinding)DataBindingUtil.<ActivityHomeBinding>inflate(inflater, R.layout.activity_home, root, attachToRoot, bindingComponent);
  }

  /**
   * The view must be the root of a tree inflated from activity_home, since the lookup is keyed on
   * that layout id.
   */
  public static ActivityHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityHomeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Calls ViewDataBinding's static bind with the layout id; the cast narrows the result it
    // returns for this layout.
    return (ActivityHomeBinding)bind(bindingComponent, view, R.layout.activity_home);
  }
}
