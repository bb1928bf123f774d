/*
 * Data binding class for the layout tagged activity_detail_info_0: it fills five profile EditTexts
 * from a MemberInfo and routes save button clicks to a Clicker. The setters record which inputs
 * changed as bits in dirtyFlags and request a rebind. executeBindings takes and clears those bits
 * under the object lock, then updates only the views whose inputs changed.
 */
package com.lanlalix.qxw.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.set.MemberInfo;
import com.lanlalix.qxw.helper.Clicker;
import com.lanlalix.qxw.weight.RoundImageView;
import com.lanlalix.qxw.weight.ToolbarView;

public class BaseMemberInfo extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    public final RoundImageView avatar;
    @NonNull
    public final EditText addressEdit;
    @NonNull
    public final EditText companyEdit;
    @NonNull
    public final EditText emailEdit;
    @NonNull
    public final EditText positionEdit;
    @NonNull
    public final EditText nickNameEdit;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ToolbarView toolbar;
    @NonNull
    private final LinearLayout mainLayout;
    @NonNull
    private final RelativeLayout titleLayout;
    @NonNull
    private final LinearLayout bottomLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    @Nullable
    private MemberInfo memberInfo;
    @Nullable
    private Clicker clicker;
    /**
     * Bit 1 marks a memberInfo change, bit 2 a clicker change and bit 4 a full refresh; any
     * nonzero value means a rebind is pending. Starts with all bits set until the constructor's
     * invalidateAll sets it to 4.
     */
    private long dirtyFlags = -1L;

    static {
        includedLayouts = null;
        // Views that have ids but no binding expressions, mapped to slots 9 to 11 of the bindings
        // array; slots 0 to 8 hold the views the layout tags for binding.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.title_layout, 9);
        viewIdMap.put(R.id.frame_content, 10);
        viewIdMap.put(R.id.head_img, 11);
    }

    public BaseMemberInfo(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 12 is the slot count, indices 0 to 11; each index used below must match the layout's tag
        // numbering.
        Object[] bindings = mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap);
        this.avatar = (RoundImageView) bindings[11];
        this.addressEdit = (EditText) bindings[7];
        // Clears the binding tag each bound view carries from inflation, leaving the view's tag
        // free.
        this.addressEdit.setTag((Object) null);
        this.companyEdit = (EditText) bindings[4];
        this.companyEdit.setTag((Object) null);
        this.emailEdit = (EditText) bindings[6];
        this.emailEdit.setTag((Object) null);
        this.positionEdit = (EditText) bindings[5];
        this.positionEdit.setTag((Object) null);
        this.nickNameEdit = (EditText) bindings[3];
        this.nickNameEdit.setTag((Object) null);
        this.saveButton = (Button) bindings[8];
        this.saveButton.setTag((Object) null);
        this.contentFrame = (FrameLayout) bindings[10];
        this.toolbar = (ToolbarView) bindings[9];
        this.mainLayout = (LinearLayout) bindings[0];
        this.mainLayout.setTag((Object) null);
        this.titleLayout = (RelativeLayout) bindings[1];
        this.titleLayout.setTag((Object) null);
        this.bottomLayout = (LinearLayout) bindings[2];
        this.bottomLayout.setTag((Object) null);
        // Tags the root so this binding can later be found from the view.
        setRootTag(root);
        // Source id 1 identifies the save button when the click reaches _internalCallbackOnClick.
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Because 4 falls inside mask 5, this value makes
            // executeBindings fill the text fields and also attach the save listener.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public void setMemberInfo(@Nullable MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Property id 2 is memberInfo's binding id; observers registered on this binding are
        // notified.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setClicker(@Nullable Clicker clicker) {
        this.clicker = clicker;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long currentFlags;
        String memberInfoPosition;
        String memberInfoEmail;
        String memberInfoCompany;
        String memberInfoUserAddress;
        String memberInfoNickName;
        synchronized (this) {
            currentFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        memberInfoPosition = null;
        memberInfoEmail = null;
        memberInfoCompany = null;
        MemberInfo info = this.memberInfo;
        memberInfoUserAddress = null;
        memberInfoNickName = null;
        Clicker clicker = this.clicker;
        // Mask 5 is bit 1 (memberInfo) plus bit 4 (full refresh). Example: after setMemberInfo
        // alone, the flags are 1 and 1 & 5 = 1, so the texts update but the listener is not
        // reattached. With a null info the five locals stay null and all five fields are cleared.
        if ((5 & currentFlags) != 0 && info != null) {
            memberInfoPosition = info.position;
            memberInfoEmail = info.email;
            memberInfoCompany = info.company;
            memberInfoUserAddress = info.userAddress;
            memberInfoNickName = info.nickName;
        }
        if ((5 & currentFlags) != 0) {
            TextViewBindingAdapter.setText(this.addressEdit, memberInfoUserAddress);
            TextViewBindingAdapter.setText(this.companyEdit, memberInfoCompany);
            TextViewBindingAdapter.setText(this.emailEdit, memberInfoEmail);
            TextViewBindingAdapter.setText(this.positionEdit, memberInfoPosition);
            TextViewBindingAdapter.setText(this.nickNameEdit, memberInfoNickName);
        }
        // Only a full refresh attaches the listener. A clicker change (bit 2) needs no rebinding
        // because the click callback reads the clicker field at click time.
        if ((4 & currentFlags) != 0) {
            this.saveButton.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean clickerJavaLangObjectNull;
        Clicker clicker = this.clicker;
        // With no clicker set, clicks are ignored.
        if (clicker != null) {
            clickerJavaLangObjectNull = true;
        } else {
            clickerJavaLangObjectNull = false;
        }
        if (clickerJavaLangObjectNull) {
            clicker.onClick(callbackArg_0);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is handled by id; values have to go through setMemberInfo and setClicker.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static BaseMemberInfo bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag records which layout it came from; any other tag makes binding fail at
        // once.
        if ("layout/activity_detail_info_0".equals(view.getTag())) {
            return new BaseMemberInfo(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
