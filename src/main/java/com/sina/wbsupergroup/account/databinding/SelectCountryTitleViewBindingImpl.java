/*
 * Binds a TitleCard's title text into the selectCountryTitle TextView of a layout whose root is a
 * LinearLayout. setTitle stores the card, sets dirty bit 0x1 and asks for a rebind, and
 * invalidateAll sets bit 0x2. The data binding framework later runs executeBindings, which takes
 * and clears the flags under the lock and, when either bit is set, writes the card's title (or
 * null with no card) into the view. Most methods first offer the call to PatchProxy and return its
 * result when a patch handles it.
 */
package com.sina.wbsupergroup.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.account.BR;
import com.sina.wbsupergroup.account.models.TitleCard;

public class SelectCountryTitleViewBindingImpl extends SelectCountryTitleViewBinding {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mRootLayout;

    public SelectCountryTitleViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 2 views from the inflated tree: index 0 is the root LinearLayout
        // and index 1 the title TextView, as the private constructor reads them.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SelectCountryTitleViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange never reports a
        // change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tags mapBindings used to locate these views, and setRootTag then attaches
        // this binding to the root.
        this.mRootLayout.setTag(null);
        this.selectCountryTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes the text even if setTitle is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 379, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        synchronized(this) {
                // Plain assignment drops a pending 0x1, but both bits fall in the 0x3 mask, so the
                // text is still refreshed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether 0x1 or 0x2, means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Patch Jump Declare
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{variableId, variable}, this, changeQuickRedirect, false, 380, new Class[]{int.class,Object.class}, boolean.class);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // Patch body
        boolean variableSet = true;
        // Only BR.title is accepted; any other id returns false so the caller knows the variable
        // is not part of this layout.
        if (BR.title == variableId) {
            setTitle((TitleCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable TitleCard Title) {
        if (PatchProxy.proxy(new Object[]{Title}, this, changeQuickRedirect, false, 381, new Class[]{TitleCard.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x1 marks the title as changed; the view is updated on the next pass, not here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 382, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means a setTitle arriving mid-pass sets a
            // fresh bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleTitle = null;
        // Reads mTitle once so the null check and getTitle use the same card.
        com.sina.wbsupergroup.account.models.TitleCard title = mTitle;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no card titleTitle stays null, so the TextView is set to null text.
                if (title != null) {
                    // read title.title
                    titleTitle = title.getTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.selectCountryTitle, titleTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): null
    flag mapping end*/
}
