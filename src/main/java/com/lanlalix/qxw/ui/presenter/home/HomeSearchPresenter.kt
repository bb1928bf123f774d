/*
 * Runs paged keyword searches against the content list endpoint and passes the items and the
 * more-flag to the search view. search continues from the current page and newSearch restarts at
 * page 1. No request handle is kept, so these searches cannot be cancelled here.
 */
package com.lanlalix.qxw.ui.presenter.home

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.FlowDataEntity
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.bridge.home.SearchContentView

class HomeSearchPresenter:MvpBasePresenter<SearchContentView>(){


    private var page=1
    private val pageSize=10
    fun search(keyword:String) {
        requestSearch(keyword)
    }
    fun newSearch(keyword:String) {
        page = 1
        requestSearch(keyword)
    }
    private fun requestSearch(keyword:String){
        val parame = HashMap<String, Any>().also {
            // The keyword takes the place of the category id that the home list sends to this same
            // endpoint.
            it["keyword"]=keyword
            it["page"]=page.toString()
            it["pagesize"]=pageSize.toString()
        }
        Lemon.post()
                .url(ApiConfig.instance.contentCategoryPath)
                .params(parame)
                .build()
                .enqueueFlow(object:OnRequestFlowListener<NewItemEntity>{
                    override fun onError(errorCode: Int, message: String) {
                        view?.let {
                            it.showError(message,errorCode)
                        }
                    }

                    override fun onSuccess(flow: FlowDataEntity<NewItemEntity>) {
                        view?.let {
                            it.showResults(flow.items,flow.isMore)
                            // Only advanced while a view is attached, so a result that arrives
                            // after detaching leaves the next call asking for the same page again.
                            page++
                        }
                    }
                })

    }
}
