/*
 * Fetches paged content lists for a category and the slider banner items, and hands the results to
 * the attached home view. loadItems continues from the current page, while reloadItems first
 * rewinds to page 1; both go through requestItems, which advances the page counter after each
 * success. List and slider requests store their built request in one shared field, so
 * cancelRequest only reaches whichever was built last. Callbacks leave the view alone when none is
 * attached.
 */
package com.lanlalix.qxw.ui.presenter.home

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.Request
import com.lanlalix.qxw.Lemon.listener.OnRequestArrayListener
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.home.data.SliderItem
import com.lanlalix.qxw.ui.bridge.home.ResultHomeView

class HomeItemPresenter:MvpBasePresenter<ResultHomeView>(){
    /**
     * Last request built by requestItems or loadSliders; each new call overwrites it.
     */
    private var request:Request?=null
    /**
     * Next page to ask for; starts at 1 and goes up by one after each successful list response
     * while a view is attached.
     */
    private var page=1
    private val pageSize=10


    fun loadItems(channelid:String, keyword:String="") {
        requestItems(channelid,keyword)
    }

    /**
     * Example: after two successful loads page is 3; calling this sends page "1" together with the
     * given lastRequestTime.
     */
    fun reloadItems(channelid:String, keyword:String,lastRequestTime:String) {
        page = 1
        requestItems(channelid,keyword,lastRequestTime)
    }

    private fun requestItems(catid:String,keyword:String,lastRequestTime:String="") {
        val parame = HashMap<String, Any>()
        parame["catId"] = catid
        parame["page"] = page.toString()
        parame["pagesize"] = pageSize.toString()
        // A plain loadItems call sends an empty string here.
        parame["lastRequestTime"]=lastRequestTime
        Lemon.post().url(ApiConfig.instance.contentCategoryPath)
                .params(parame)
                .build()
                .also { request = it }
                .enqueueFlow(object:OnRequestFlowListener<NewItemEntity>{
                    override fun onSuccess(flow: FlowDataEntity<NewItemEntity>?) {
                        // page moves on even when flow is null, so an empty response still
                        // advances the page number.
                        view?.let { homeView ->
                            page++
                            flow?.let {
                                homeView.showHomeData(ArrayList(),it.items,it.isMore,it)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        view?.let {
                            it.showError(message,errorCode)
                        }
                    }

                })
    }


    fun loadSliders() {
        val parame = HashMap<String, Any>()
        Lemon.post().url(ApiConfig.instance.adGetPannerPath)
                .params(parame)
                .build()
                .also { request = it }
                .enqueueArray(object : OnRequestArrayListener<SliderItem> {
                    override fun onSuccess(lists: MutableList<SliderItem>) {
                        view?.let {
                            it.showSliders(lists)
                        }
                    }

                    // Slider failures are not reported as errors; the view simply receives an
                    // empty list.
                    override fun onError(errorCode: Int, message: String?) {
                        view?.let {
                            it.showSliders(ArrayList())
                        }
                    }

                })
    }
    fun cancelRequest() {
        request?.cancel()
    }
}
