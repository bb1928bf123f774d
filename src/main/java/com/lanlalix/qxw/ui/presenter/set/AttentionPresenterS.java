/*
 * Presenter for an AttentionView that asks the RealmMannager singleton for every stored
 * CollectionInfo whose isCollection field equals 1 and returns that list.
 */
package com.lanlalix.qxw.ui.presenter.set;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.lanlalix.qxw.entity.set.CollectionInfo;
import com.lanlalix.qxw.ui.bridge.set.AttentionView;
import com.lanlalix.qxw.utils.RealmMannager;

import java.util.List;

public class AttentionPresenterS extends MvpBasePresenter<AttentionView> {
    public List<CollectionInfo> loadCollections() {
        return RealmMannager.getInstance().findAllEqualTo(CollectionInfo.class, "isCollection", 1);
    }
}
