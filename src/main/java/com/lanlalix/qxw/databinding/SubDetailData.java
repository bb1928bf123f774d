/*
 * Binds a MagazineItem and a Clicker to the magazine detail layout. The constructor finds the
 * layout's views once. setItem and setClicker store their values and set dirty bits in
 * pendingFlags, and executeBindings later reads and clears those bits to choose which views to
 * refresh. The title and two formatted issue lines come from the item's fields. The action button
 * forwards clicks to whatever Clicker is set when the click happens. pendingFlags is the shared
 * state, and it is only touched under a lock on this instance.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.set.MagazineItem;
import com.lanlalix.qxw.helper.Clicker;
import com.lanlalix.qxw.weight.CategoryItemView;
import com.lanlalix.qxw.weight.MultiStateView;
import com.lanlalix.qxw.weight.ToolbarView;

public class SubDetailData extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps untagged view ids to slots 6 to 9 of the array that mapBindings builds; slots 0 to 5
     * hold the tagged views that this class binds or clears.
     */
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    
    static {
        viewIds.put(R.id.toolbar, 6);
        viewIds.put(R.id.msv_detail_magazine, 7);
        viewIds.put(R.id.magazine_thumb, 8);
        viewIds.put(R.id.related_container, 9);
    }

    @Nullable
    private Clicker clicker;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener  onClickListener;
    @NonNull
    private final FrameLayout frameLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView totalText;
    @NonNull
    private final TextView publishText;
    @Nullable
    private MagazineItem magazineItem;
    /**
     * Dirty bits are 0x1 for item changed, 0x2 for clicker changed and 0x4 for full rebind. The
     * starting value of -1 sets every bit until the constructor's invalidateAll replaces it with
     * 0x4.
     */
    private long pendingFlags = -1;
    @NonNull
    public final ToolbarView toolbar;
    @NonNull
    public final MultiStateView multiStateView;
    @NonNull
    public final SimpleDraweeView magazineThumb;
    @NonNull
    public final CategoryItemView relatedContainer;
    @NonNull
    public final Button actionButton;

    public SubDetailData(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 10-slot array with the root's views, found by tag for slots 0 to 5 and through
        // viewIds for slots 6 to 9. Each cast below must match the layout's view type or it throws
        // ClassCastException.
        final Object[] bindingnErds = mapBindings(bindingComponent, root, 10, includedLayouts, viewIds);
        this.toolbar = (ToolbarView) bindingnErds[6];
        this.magazineThumb = (SimpleDraweeView) bindingnErds[8];
        this.rootLayout = (LinearLayout) bindingnErds[0];
        // Each tagged view's tag is cleared once the lookup above has found the view.
        this.rootLayout.setTag(null);
        this.frameLayout = (FrameLayout) bindingnErds[1];
        this.frameLayout.setTag(null);
        this.titleText = (TextView) bindingnErds[2];
        this.titleText.setTag(null);
        this.totalText = (TextView) bindingnErds[3];
        this.totalText.setTag(null);
        this.publishText = (TextView) bindingnErds[4];
        this.publishText.setTag(null);
        this.multiStateView = (MultiStateView) bindingnErds[7];
        this.relatedContainer = (CategoryItemView) bindingnErds[9];
        this.actionButton = (Button) bindingnErds[5];
        this.actionButton.setTag(null);
        setRootTag(root);
        // The id 1 comes back as sourceId in _internalCallbackOnClick, which ignores it because
        // this is the only callback created.
        this.onClickListener = new OnClickListener(this, 1);
        // Schedules a first pass so the text views and the button listener are set even if no item
        // is ever given.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x4 matches both the 0x5 and the 0x4 masks in
                // executeBindings, so every view is refreshed.
                pendingFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return pendingFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock, so a setter that runs during the view
            // updates sets fresh bits for a later pass instead of having them wiped.
            dirtyFlags = pendingFlags;
            pendingFlags = 0;
        }
        String publishLine = null;
        String itemPublish = null;
        String itemNumber = null;
        String itemYear = null;
        String totalLine = null;
        MagazineItem magazineitem = magazineItem;
        String itemTitle = null;
        Clicker clickerClick = clicker;
        String itemTotal = null;
        // Runs when the item changed (0x1) or on a full rebind (0x4). With a null item every part
        // stays null, and StringBuilder appends each one as the text null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (magazineitem != null) {
                    itemPublish = magazineitem.publish;
                    itemNumber = magazineitem.number;
                    itemYear = magazineitem.year;
                    itemTitle = magazineitem.title;
                    itemTotal = magazineitem.total;
                }
                // Builds the lines by concatenation: year Y, number N, total T and publish P give
                // totalLine 总第T期 and publishLine Y年第N期 P出版.
                String yearPrefix = new StringBuilder().append(itemYear).append("年第").toString();
                String totalPrefix = new StringBuilder().append("总第").append(itemTotal).toString();
                String yearNumber = new StringBuilder().append(yearPrefix).append(itemNumber).toString();
                totalLine = new StringBuilder().append(totalPrefix).append("期").toString();
                String yearIssue = new StringBuilder().append(yearNumber).append("期").toString();
                String yearIssueSpace = new StringBuilder().append(yearIssue).append(" ").toString();
                String yearIssuePublish = new StringBuilder().append(yearIssueSpace).append(itemPublish).toString();
                publishLine = new StringBuilder().append(yearIssuePublish).append("出版").toString();
        }
        if ((dirtyFlags & 0x5L) != 0) {
                TextViewBindingAdapter.setText(this.titleText, itemTitle);
                TextViewBindingAdapter.setText(this.totalText, totalLine);
                TextViewBindingAdapter.setText(this.publishText, publishLine);
        }
        // The listener is attached only on a full rebind because it reads the current clicker on
        // each click, so the 0x2 bit matches no branch here.
        if ((dirtyFlags & 0x4L) != 0) {
                this.actionButton.setOnClickListener(onClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        Clicker clicker = this.clicker;

        // clicker != null
        boolean clickerJavaLangObjectNull = false;
        clickerJavaLangObjectNull = (clicker) != (null);
        if (clickerJavaLangObjectNull) {
            clicker.onClick(callbackArg_0);
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id other than 2 (item) or 1 (clicker); a value of the wrong type
        // throws ClassCastException.
        boolean variableSet = true;
        if (2 == variableId) {
            setItem((MagazineItem) variable);
        } else if (1 == variableId) {
            setClicker((Clicker) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable MagazineItem item) {
        // The item is stored before bit 0x1 is set, so the rebind requested below reads the new
        // value; 2 is the same id that setVariable maps to the item.
        this.magazineItem = item;
        synchronized(this) {
            pendingFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setClicker(@Nullable Clicker clicker) {
        // Only the stored field matters here, since clicks read it directly; the 0x2 bit and the
        // rebind refresh no view.
        this.clicker = clicker;
        synchronized(this) {
            pendingFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static SubDetailData bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/activity_magazine_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubDetailData(bindingComponent, view);
    }
}
