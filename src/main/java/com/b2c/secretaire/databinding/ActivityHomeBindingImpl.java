/*
 * Fills ActivityHomeBinding's view fields by walking the inflated activity_home tree once. The
 * static sViewsWithIds table gives each view id a slot in an array; the public constructor has
 * mapBindings fill that array. The private constructor then hands the slots to the parent
 * constructor in its parameter order. The dirty-flag methods keep ViewDataBinding's rebind cycle
 * running even though the layout binds no variables, so executeBindings only clears the flags.
 */
package com.b2c.secretaire.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.b2c.secretaire.R;

public class ActivityHomeBindingImpl extends ActivityHomeBinding {

    /**
     * Null because the layout has no included binding layouts for mapBindings to handle.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is absent from the table because mapBindings puts the root view there; ids take
        // slots 1 to 24.
        sViewsWithIds.put(R.id.nestedScrollView, 1);
        sViewsWithIds.put(R.id.activity_home, 2);
        sViewsWithIds.put(R.id.home_member_layout, 3);
        sViewsWithIds.put(R.id.home_txt_empty_members, 4);
        sViewsWithIds.put(R.id.flowLayout, 5);
        sViewsWithIds.put(R.id.img_show_more, 6);
        sViewsWithIds.put(R.id.label_datetime, 7);
        sViewsWithIds.put(R.id.layout_datetime, 8);
        sViewsWithIds.put(R.id.edt_startDate, 9);
        sViewsWithIds.put(R.id.edt_startTime, 10);
        sViewsWithIds.put(R.id.checkbox_schedule, 11);
        sViewsWithIds.put(R.id.layout_scheduler, 12);
        sViewsWithIds.put(R.id.edt_schedulerDate, 13);
        sViewsWithIds.put(R.id.edt_scheduleTime, 14);
        sViewsWithIds.put(R.id.home_edt_message, 15);
        sViewsWithIds.put(R.id.layout_media, 16);
        sViewsWithIds.put(R.id.home_img_addphoto, 17);
        sViewsWithIds.put(R.id.iv_videoThumbnail, 18);
        sViewsWithIds.put(R.id.contact_layout, 19);
        sViewsWithIds.put(R.id.contact_flow_layout, 20);
        sViewsWithIds.put(R.id.floating_action_menu, 21);
        sViewsWithIds.put(R.id.fab_add_contact, 22);
        sViewsWithIds.put(R.id.fab_take_photo, 23);
        sViewsWithIds.put(R.id.fab_take_video, 24);
    }

    public ActivityHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the array size: 24 id slots plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked. Each slot goes to the parameter of its field, for
        // example slot 2 (id activity_home) to activityHome and slot 0, the root, to mainContent.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.support.v7.widget.AppCompatCheckBox) bindings[11]
            , (com.b2c.secretaire.common.FlowLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.support.v7.widget.AppCompatEditText) bindings[14]
            , (android.support.v7.widget.AppCompatEditText) bindings[13]
            , (android.support.v7.widget.AppCompatEditText) bindings[9]
            , (android.support.v7.widget.AppCompatEditText) bindings[10]
            , (com.b2c.secretaire.fabmenu.FloatingActionButton) bindings[22]
            , (com.b2c.secretaire.fabmenu.FloatingActionButton) bindings[23]
            , (com.b2c.secretaire.fabmenu.FloatingActionButton) bindings[24]
            , (com.b2c.secretaire.fabmenu.FloatingActionMenu) bindings[21]
            , (com.b2c.secretaire.common.FlowLayout) bindings[5]
            , (android.support.v7.widget.AppCompatEditText) bindings[15]
            , (android.support.v7.widget.AppCompatImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatImageView) bindings[6]
            , (android.support.v7.widget.AppCompatImageView) bindings[18]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.support.design.widget.CoordinatorLayout) bindings[0]
            , (android.support.v4.widget.NestedScrollView) bindings[1]
            );
        // Clears the tag the layout gave the root, now that mapBindings has read it.
        this.mainContent.setTag(null);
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
        // Flags are read and cleared under the lock so a concurrent invalidateAll is not lost;
        // there are no expressions to apply with the copy.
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
