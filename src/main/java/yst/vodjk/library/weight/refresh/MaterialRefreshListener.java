package yst.vodjk.library.weight.refresh;

/**
 * Told by MaterialRefreshLayout when the list is pulled down (refresh), pulled up at its end
 * (load more) and when the layout is told the work is finished.
 */
public abstract class MaterialRefreshListener {

    public void onfinish() {
    }

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
