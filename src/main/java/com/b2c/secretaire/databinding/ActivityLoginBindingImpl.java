/*
 * Fills ActivityLoginBinding's view fields from one walk over the inflated activity_login tree.
 * sViewsWithIds gives each view id an array slot, mapBindings fills the array, and the private
 * constructor passes the slots to the parent in its parameter order. The root, which has no public
 * field, is kept here from slot 0. The layout binds no variables, so the dirty-flag methods only
 * keep the rebind cycle turning and executeBindings clears the flags.
 */
package com.b2c.secretaire.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.b2c.secretaire.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids take slots 1 to 20; slot 0 is filled with the root by mapBindings and so is not in
        // the table.
        sViewsWithIds.put(R.id.sv_MainContainer, 1);
        sViewsWithIds.put(R.id.img_back, 2);
        sViewsWithIds.put(R.id.appintroduction, 3);
        sViewsWithIds.put(R.id.appLogo, 4);
        sViewsWithIds.put(R.id.flipperView, 5);
        sViewsWithIds.put(R.id.fliper_mobile, 6);
        sViewsWithIds.put(R.id.label_country, 7);
        sViewsWithIds.put(R.id.txt_country_code, 8);
        sViewsWithIds.put(R.id.edt_country_code, 9);
        sViewsWithIds.put(R.id.edtEmailAddress, 10);
        sViewsWithIds.put(R.id.btnProceed, 11);
        sViewsWithIds.put(R.id.fliper_otp, 12);
        sViewsWithIds.put(R.id.txt_view_mobile_number, 13);
        sViewsWithIds.put(R.id.edtOTP, 14);
        sViewsWithIds.put(R.id.btnotp, 15);
        sViewsWithIds.put(R.id.txt_resend_otp, 16);
        sViewsWithIds.put(R.id.txt_otp_countdown, 17);
        sViewsWithIds.put(R.id.signup, 18);
        sViewsWithIds.put(R.id.btnsignup, 19);
        sViewsWithIds.put(R.id.copy_right, 20);
    }
    /**
     * The root view, taken from slot 0; the parent class exposes no field for it.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityLoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array size: 20 id slots plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked. Each slot goes to its field's parameter, for example
        // slot 4 (id appLogo) to appLogo and slot 1 to svMainContainer.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[4]
            , (android.support.v7.widget.AppCompatImageView) bindings[3]
            , (android.support.v7.widget.AppCompatButton) bindings[11]
            , (android.support.v7.widget.AppCompatButton) bindings[15]
            , (android.support.v7.widget.AppCompatButton) bindings[19]
            , (android.support.v7.widget.AppCompatTextView) bindings[20]
            , (android.support.design.widget.TextInputEditText) bindings[9]
            , (android.support.design.widget.TextInputEditText) bindings[10]
            , (android.support.design.widget.TextInputEditText) bindings[14]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ViewFlipper) bindings[5]
            , (android.support.v7.widget.AppCompatImageView) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[17]
            , (android.support.v7.widget.AppCompatTextView) bindings[16]
            , (android.support.v7.widget.AppCompatTextView) bindings[13]
            );
        // The cast requires the layout's root to be a ScrollView; a different root type would fail
        // here with ClassCastException.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag the layout gave the root, now that mapBindings has read it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; bit 0 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not run since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is matched and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and cleared under the lock so a concurrent invalidateAll is not lost; the copy has
        // no expressions to drive.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits start set; the constructor's invalidateAll narrows this to bit 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
