/*
 * Loads a content item's detail and then its statistics for the detail view, and manages the
 * item's saved collection entry through RealmMannager. A successful detail response starts the
 * statistics request for the returned contentId before the detail itself is shown. Collection
 * entries are looked up, deleted and saved by contentId, and saveCollection first flattens the
 * detail into a NewItemEntity.
 */
package com.lanlalix.qxw.ui.presenter.home.detail

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.StatisticsInfo
import com.lanlalix.qxw.entity.home.data.DetailNewInfo
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.ui.bridge.ResultObjectView
import com.lanlalix.qxw.utils.RealmMannager

class DetailPicPresenter : MvpBasePresenter<ResultObjectView<in DetailNewInfo>>() {

    fun loadDetail(key: String, model: String) {
        val parame = HashMap<String, Any>()
        parame["contentId"] = key
        parame["model"] = model
        Lemon.post().url(ApiConfig.instance.contentDetailPath)
                .params(parame)
                .build()
                .execute(object : OnRequestObjectListener<DetailNewInfo> {
                    override fun onError(errorCode: Int, message: String) {
                        view?.let {
                            it.showError(message, errorCode)
                        }
                    }

                    override fun onSuccess(info: DetailNewInfo?) {
                        view?.let { detailView ->
                            info?.let {
                                // Statistics use the contentId from the response, not the key
                                // passed in, and are requested only when a view is attached and
                                // the info is non-null.
                                loadStatistics(it.contentId)
                                detailView.showData(it)
                            }
                        }
                    }

                })
    }


    fun loadStatistics(key: String) {
        val parame = HashMap<String, Any>()
        parame["contentId"] = key
        Lemon.post().url(ApiConfig.instance.contentStatPath)
                .params(parame)
                .build()
                .execute(object : OnRequestObjectListener<StatisticsInfo> {
                    // Statistics failures are dropped; the view keeps showing the detail without
                    // them.
                    override fun onError(errorCode: Int, message: String) {
                    }

                    override fun onSuccess(objcet: StatisticsInfo) {
                        view?.let {
                            it.showStatistics(objcet)
                        }
                    }


                })
    }


    /**
     * Returns the first stored entry whose contentId matches, or null when there is none.
     */
    fun findCollection(contentId: String): CollectionInfo? {
        val info = RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", contentId)
        info?.let {
            return info
        }
        return null


    }

    /**
     * Removes stored collection entries matched on contentId, the same field findCollection
     * queries.
     */
    fun removeCollection(contentId: String) {
        RealmMannager.getInstance().deleteWhere(CollectionInfo::class.java, "contentId", contentId)
    }

    fun saveCollection(t: DetailNewInfo) {
        // Only each picture's image value is kept, in picture order; an item with no pictures is
        // saved with an empty thumbnail list.
        val thumbs = ArrayList<String>()
        t.extend.pictures.forEach {
            thumbs.add(it.image)
        }
        val newsItem = NewItemEntity(t.contentId, t.model, t.title, t.published, t.source, t.topicId, thumbs)
        RealmMannager.getInstance().save(CollectionInfo(newsItem))

    }

}
