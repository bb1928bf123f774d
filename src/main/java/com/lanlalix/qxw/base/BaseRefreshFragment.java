/*
 * Connects a paged list fragment to its presenter. isRefresh records whether the request in flight
 * is a first page or a load-more, and showItems hands it to updateItems so the subclass knows
 * whether to replace or extend its rows. Errors take over the state view only while the list is
 * empty; otherwise they appear as a toast. The presenter must be a RefreshPresenter, since each
 * load casts getPresenter to it.
 */
package com.lanlalix.qxw.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlalix.qxw.R;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;
import com.lanlalix.qxw.ui.bridge.ResultFlowsView;
import com.lanlalix.qxw.ui.presenter.base.RefreshPresenter;
import com.lanlalix.qxw.weight.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import yst.vodjk.library.weight.refresh.MaterialRefreshLayout;
import yst.vodjk.library.weight.refresh.MaterialRefreshListener;

/**
 * A paged list fragment: its layout holds recycle_refresh, mrl_refresh and msv_refresh; the
 * RefreshPresenter loads the first page on start, again on a pull down and the next page on a
 * pull up; rows are bound by convert.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRefreshFragment<T> extends BaseViewStateFragment implements ResultFlowsView<T> {

    // Its data list starts empty, and showError checks that list to choose between the error view
    // and a toast.
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;

    private RecyclerView recyclerView;

    private MaterialRefreshLayout refreshLayout;

    private MultiStateView stateView;

    // True for a first-page load, false for a load-more; it is set just before each presenter call
    // and read when the result arrives in showItems.
    private boolean isRefresh = true;

    public abstract int getItemLayoutId();

    public abstract void initLayoutManager();

    public abstract void convert(BaseViewHolder helper, T item);

    public abstract void updateItems(List<T> items, boolean isRefresh);

    public void onItemClick(T item) {
    }

    @Override
    public void initView(View parentView) {
        recyclerView = parentView.findViewById(R.id.recycle_refresh);
        refreshLayout = parentView.findViewById(R.id.mrl_refresh);
        stateView = parentView.findViewById(R.id.msv_refresh);
        // The anonymous adapter forwards row binding to this fragment's abstract convert, so
        // subclasses bind rows without writing an adapter class.
        adapter = new BaseQuickAdapter<T, BaseViewHolder>(getItemLayoutId(), new ArrayList<T>()) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                BaseRefreshFragment.this.convert(helper, item);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The row is looked up by its adapter position, so the subclass receives the item,
                // not the index.
                BaseRefreshFragment.this.onItemClick(adapter.getItem(position));
            }
        });
        stateView.setRetryOnClick(new MultiStateView.OnRetryClick() {
            @Override
            public void onRetry() {
                // Retry shows the loading view again and reloads the first page.
                stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                refresh();
            }
        });
        // Load-more starts enabled; every showItems resets it from the more flag, so pulling up
        // stops once the presenter reports no more.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refresh();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Cleared before loadMore so the result reaches updateItems with isRefresh false.
                isRefresh = false;
                ((RefreshPresenter) getPresenter()).loadMore();
            }
        });
    }

    @Override
    public void initData() {
        initLayoutManager();
        // The first load shows the loading view until showItems, or showError on the still-empty
        // list, replaces it.
        stateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        refresh();
    }

    private void refresh() {
        // Set before every refresh, whether first load, retry or pull down, so a refresh that
        // follows a load-more is reported as a first page.
        isRefresh = true;
        ((RefreshPresenter) getPresenter()).refresh();
    }

    @Override
    public void showItems(List<? extends T> items, boolean more) {
        refreshLayout.finishRefresh();
        refreshLayout.setLoadMore(more);
        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // The wildcard list is cast to List<T>; isRefresh tells the subclass whether these rows
        // start the list over.
        updateItems((List<T>) items, isRefresh);
    }

    @Override
    public void showNewItems(List<? extends NewItemEntity> items, boolean more) {
        // The raw cast lets news rows reuse showItems, which only holds up when T matches the
        // NewItemEntity rows this fragment shows.
        showItems((List) items, more);
    }

    @Override
    public void showError(String msg, int state) {
        refreshLayout.finishRefresh();
        // An empty list means nothing is on screen, so the error and its state take over the state
        // view; when rows are already shown, a toast leaves them in place.
        if (adapter.getData().isEmpty()) {
            stateView.setErrorState(state, msg);
        } else {
            showToast(msg);
        }
    }

    public void setListBackgroundColor(int colorRes) {
        // colorRes is a color resource id, resolved through getResources before it is applied.
        recyclerView.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Each call adds one more decoration; earlier ones stay.
        recyclerView.addItemDecoration(decoration);
    }
}
