/*
 * Gives typed, non-null references to the views of the activity_login layout so screen code can
 * use them without looking them up. The inflate overloads create the layout through
 * DataBindingUtil and return its binding; the bind overloads wrap a view tree already inflated
 * from activity_login. Every field is final and set once by the protected constructor, which a
 * concrete subclass calls with the views it has located. The layout's root view has no field here
 * and is reached through getRoot.
 */
package com.b2c.secretaire.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.b2c.secretaire.R;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final AppCompatImageView appintroduction;

  @NonNull
  public final AppCompatButton btnProceed;

  @NonNull
  public final AppCompatButton btnotp;

  @NonNull
  public final AppCompatButton btnsignup;

  @NonNull
  public final AppCompatTextView copyRight;

  @NonNull
  public final TextInputEditText edtCountryCode;

  @NonNull
  public final TextInputEditText edtEmailAddress;

  @NonNull
  public final TextInputEditText edtOTP;

  @NonNull
  public final RelativeLayout fliperMobile;

  @NonNull
  public final LinearLayout fliperOtp;

  @NonNull
  public final ViewFlipper flipperView;

  @NonNull
  public final AppCompatImageView imgBack;

  @NonNull
  public final AppCompatTextView labelCountry;

  @NonNull
  public final AppCompatTextView signup;

  /**
   * A RelativeLayout found by id inside the tree; it is not the layout's root.
   */
  @NonNull
  public final RelativeLayout svMainContainer;

  @NonNull
  public final AppCompatTextView txtCountryCode;

  @NonNull
  public final AppCompatTextView txtOtpCountdown;

  @NonNull
  public final AppCompatTextView txtResendOtp;

  @NonNull
  public final AppCompatTextView txtViewMobileNumber;

  /**
   * localFieldCount goes straight to ViewDataBinding. Arguments follow the alphabetical parameter
   * order, and seven share the AppCompatTextView type, so a subclass that swapped two would
   * compile yet bind the wrong views.
   */
  protected ActivityLoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
      AppCompatImageView appLogo, AppCompatImageView appintroduction, AppCompatButton btnProceed,
      AppCompatButton btnotp, AppCompatButton btnsignup, AppCompatTextView copyRight,
      TextInputEditText edtCountryCode, TextInputEditText edtEmailAddress, TextInputEditText edtOTP,
      RelativeLayout fliperMobile, LinearLayout fliperOtp, ViewFlipper flipperView,
      AppCompatImageView imgBack, AppCompatTextView labelCountry, AppCompatTextView signup,
      RelativeLayout svMainContainer, AppCompatTextView txtCountryCode,
      AppCompatTextView txtOtpCountdown, AppCompatTextView txtResendOtp,
      AppCompatTextView txtViewMobileNumber) {
    super(bindingComponent, root, localFieldCount);
    this.appLogo = appLogo;
    this.appintroduction = appintroduction;
    this.btnProceed = btnProceed;
    this.btnotp = btnotp;
    this.btnsignup = btnsignup;
    this.copyRight = copyRight;
    this.edtCountryCode = edtCountryCode;
    this.edtEmailAddress = edtEmailAddress;
    this.edtOTP = edtOTP;
    this.fliperMobile = fliperMobile;
    this.fliperOtp = fliperOtp;
    this.flipperView = flipperView;
    this.imgBack = imgBack;
    this.labelCountry = labelCountry;
    this.signup = signup;
    this.svMainContainer = svMainContainer;
    this.txtCountryCode = txtCountryCode;
    this.txtOtpCountdown = txtOtpCountdown;
    this.txtResendOtp = txtResendOtp;
    this.txtViewMobileNumber = txtViewMobileNumber;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil currently holds as its default.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the tree comes back detached.
    return (ActivityLoginBinding)DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout params for the inflated root, and attachToRoot decides whether the tree
    // is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityLoginBinding)DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
  }

  /**
   * The view must be the root of a tree inflated from activity_login, since the lookup is keyed on
   * that layout id.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Calls ViewDataBinding's static bind with the layout id; the cast narrows the result it
    // returns for this layout.
    return (ActivityLoginBinding)bind(bindingComponent, view, R.layout.activity_login);
  }
}
