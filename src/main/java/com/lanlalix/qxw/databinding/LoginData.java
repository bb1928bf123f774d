/*
 * Data binding for the layout tagged activity_login_0, with a Clicker and no data variables. The
 * constructor maps the layout's 11 tagged views and creates six click listeners carrying source
 * ids 1 to 6. A full refresh (flag 2) attaches them to the login button, the three icons and the
 * two text links. Every click, whatever its source id, is passed to the current Clicker, which can
 * tell the views apart by the View argument.
 */
package com.lanlalix.qxw.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlalix.qxw.R;
import com.lanlalix.qxw.helper.Clicker;
import com.lanlalix.qxw.weight.EditTextWithDeleteView;
import com.lanlalix.qxw.weight.ToolbarView;

public class LoginData extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    public final Button loginButton;
    @NonNull
    public final EditText passwordEdit;
    @NonNull
    public final EditTextWithDeleteView accountEdit;
    @NonNull
    public final ToolbarView toolbar;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final ImageView thirdIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final RelativeLayout contentLayout;
    @NonNull
    public final TextView registerText;
    @NonNull
    public final TextView forgetPasswordText;
    @Nullable
    private final View.OnClickListener loginClick;
    @Nullable
    private final View.OnClickListener registerClick;
    @Nullable
    private final View.OnClickListener firstIconClick;
    @Nullable
    private final View.OnClickListener secondIconClick;
    @Nullable
    private final View.OnClickListener thirdIconClick;
    @Nullable
    private final View.OnClickListener forgetClick;
    @Nullable
    private Clicker clicker;
    /**
     * Bit 1 marks a clicker change and bit 2 a full refresh; any nonzero value means bindings are
     * pending. Starts with all bits set until the constructor's invalidateAll sets it to 2.
     */
    private long dirtyFlags = -1L;

    static {
        includedLayouts = null;
        // Views without binding expressions, held at slots 8 to 10 of the bindings array.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.title_layout, 8);
        viewIdMap.put(R.id.content_layout, 9);
        viewIdMap.put(R.id.password_edit, 10);
    }

    public LoginData(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 11 slots, indices 0 to 10. The indices used below follow the layout's tag numbering, so
        // they have to change whenever the layout does.
        Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        this.loginButton = (Button) bindings[3];
        this.loginButton.setTag((Object) null);
        // These three views come from id lookups rather than binding tags, so their tags are not
        // cleared.
        this.passwordEdit = (EditText) bindings[10];
        this.accountEdit = (EditTextWithDeleteView) bindings[9];
        this.toolbar = (ToolbarView) bindings[8];
        this.firstIcon = (ImageView) bindings[6];
        this.firstIcon.setTag((Object) null);
        this.secondIcon = (ImageView) bindings[7];
        this.secondIcon.setTag((Object) null);
        this.thirdIcon = (ImageView) bindings[5];
        this.thirdIcon.setTag((Object) null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.contentLayout = (RelativeLayout) bindings[1];
        this.contentLayout.setTag((Object) null);
        this.registerText = (TextView) bindings[2];
        this.registerText.setTag((Object) null);
        this.forgetPasswordText = (TextView) bindings[4];
        this.forgetPasswordText.setTag((Object) null);
        setRootTag(root);
        // Source ids: 1 register, 2 login, 3 forget password, and 4 to 6 the icon listeners. The
        // id only selects a switch branch, and every branch does the same thing.
        this.loginClick = new OnClickListener(this, 2);
        this.registerClick = new OnClickListener(this, 1);
        this.firstIconClick = new OnClickListener(this, 6);
        this.secondIconClick = new OnClickListener(this, 5);
        this.thirdIconClick = new OnClickListener(this, 4);
        this.forgetClick = new OnClickListener(this, 3);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit executeBindings tests, so this value is what attaches the
            // listeners.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Sets bit 1, which executeBindings does not test. A new clicker still takes effect because
     * callbacks read the field when a click happens.
     */
    public void setClicker(@Nullable Clicker clicker) {
        this.clicker = clicker;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Property id 1 is clicker's binding id; registered property callbacks are notified.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long currentFlags;
        synchronized (this) {
            currentFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Clicker clicker = this.clicker;
        // Example: after setClicker alone the flags are 1, and 1 & 2 = 0, so no view is touched.
        if ((2 & currentFlags) != 0) {
            this.loginButton.setOnClickListener(this.loginClick);
            this.firstIcon.setOnClickListener(this.secondIconClick);
            this.secondIcon.setOnClickListener(this.firstIconClick);
            this.thirdIcon.setOnClickListener(this.thirdIconClick);
            this.registerText.setOnClickListener(this.registerClick);
            this.forgetPasswordText.setOnClickListener(this.forgetClick);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // The field is copied into a local before the null check, so a concurrent
                // setClicker cannot clear it between the check and the call.
                Clicker clicker = this.clicker;
                boolean clickerJavaLangObjectNull;
                if (clicker != null) {
                    clickerJavaLangObjectNull = true;
                } else {
                    clickerJavaLangObjectNull = false;
                }
                if (clickerJavaLangObjectNull) {
                    clicker.onClick(callbackArg_0);
                    return;
                }
                return;
            }
            case 2: {
                Clicker clicker = this.clicker;
                boolean clickerJavaLangObjectNull;
                if (clicker != null) {
                    clickerJavaLangObjectNull = true;
                } else {
                    clickerJavaLangObjectNull = false;
                }
                if (clickerJavaLangObjectNull) {
                    clicker.onClick(callbackArg_0);
                    return;
                }
                return;
            }
            case 3: {
                Clicker clicker = this.clicker;
                boolean clickerJavaLangObjectNull;
                if (clicker != null) {
                    clickerJavaLangObjectNull = true;
                } else {
                    clickerJavaLangObjectNull = false;
                }
                if (clickerJavaLangObjectNull) {
                    clicker.onClick(callbackArg_0);
                    return;
                }
                return;
            }
            case 4: {
                Clicker clicker = this.clicker;
                boolean clickerJavaLangObjectNull;
                if (clicker != null) {
                    clickerJavaLangObjectNull = true;
                } else {
                    clickerJavaLangObjectNull = false;
                }
                if (clickerJavaLangObjectNull) {
                    clicker.onClick(callbackArg_0);
                    return;
                }
                return;
            }
            case 5: {
                Clicker clicker = this.clicker;
                boolean clickerJavaLangObjectNull;
                if (clicker != null) {
                    clickerJavaLangObjectNull = true;
                } else {
                    clickerJavaLangObjectNull = false;
                }
                if (clickerJavaLangObjectNull) {
                    clicker.onClick(callbackArg_0);
                    return;
                }
                return;
            }
            case 6: {
                Clicker clicker = this.clicker;
                boolean clickerJavaLangObjectNull;
                if (clicker != null) {
                    clickerJavaLangObjectNull = true;
                } else {
                    clickerJavaLangObjectNull = false;
                }
                if (clickerJavaLangObjectNull) {
                    clicker.onClick(callbackArg_0);
                    return;
                }
                return;
            }
            default:
                // Source ids outside 1 to 6 are ignored.
                return;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is handled by id; false tells generic callers the id is unknown here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static LoginData bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails at once when the view's tag shows it was inflated from another layout.
        if ("layout/activity_login_0".equals(view.getTag())) {
            return new LoginData(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
