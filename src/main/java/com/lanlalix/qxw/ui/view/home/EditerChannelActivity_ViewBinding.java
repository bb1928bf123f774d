/*
 * Binds EditerChannelActivity's views by id. It assigns the two grids and the edit TextView to the
 * activity's fields and routes clicks on tv_editer and iv_close_editer to onViewClicked through
 * ButterKnife's debouncing listeners. unbind clears those fields and listeners and may run only
 * once.
 */
package com.lanlalix.qxw.ui.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlalix.qxw.R;
import com.lanlalix.qxw.weight.drag.DragGridView;
import com.lanlalix.qxw.weight.drag.OtherGridView;

public class EditerChannelActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private EditerChannelActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View tvEditerView;
  private View closeView;

  @UiThread
  public EditerChannelActivity_ViewBinding(final EditerChannelActivity target, View source) {
    this.target = target;
    target.userGridView = Utils.findRequiredViewAsType(source, R.id.userGridView, "field 'userGridView'", DragGridView.class);
    target.otherGridView = Utils.findRequiredViewAsType(source, R.id.otherGridView, "field 'otherGridView'", OtherGridView.class);
    // One lookup serves both the tvEditer field and the click listener; findRequiredView fails
    // with an exception naming the field and method if the id is missing.
    View view = Utils.findRequiredView(source, R.id.tv_editer, "field 'tvEditer' and method 'onViewClicked'");
    target.tvEditer = Utils.castView(view, R.id.tv_editer, "field 'tvEditer'", TextView.class);
    tvEditerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_editer, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is already null. Fields are nulled
   * before the listeners are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    EditerChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userGridView = null;
    target.otherGridView = null;
    target.tvEditer = null;

    tvEditerView.setOnClickListener(null);
    tvEditerView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
