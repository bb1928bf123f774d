/*
 * Builds paged DynamicInfo requests through RefreshPresenter against one fixed endpoint, sending
 * the user auth, the media id and the paging values as parameters. setAuthAndId should run before
 * a request so that the list belongs to the intended user.
 */
package com.lanlalix.qxw.ui.presenter.set.attention

import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.circle.DynamicInfo
import com.lanlalix.qxw.ui.presenter.base.RefreshPresenter

class CirclesPresenter : RefreshPresenter<DynamicInfo> (){
    private var userAuth = ""
    /**
     * Stays "0" until setAuthAndId supplies a real id.
     */
    private var weMediaId = "0"

    override fun isObjectRequest(): Boolean = false

    fun setAuthAndId(auth: String, id: String){
        userAuth = auth
        weMediaId = id
    }

    override fun getParams(): HashMap<String, Any> {
        val parames = HashMap<String, Any>()
        parames["userAuth"] = userAuth
        parames["weMediaId"] = weMediaId
        // The base class's current page index and size are read on every call, so each refresh or
        // load-more sends fresh values as strings.
        parames["page"] = pageIndex.toString()
        parames["pagesize"] = pageSize.toString()
        return parames
    }

    override fun getUrl(): String = ApiConfig.weMediaCircleListsPath

    override fun getEntityClass(): Class<DynamicInfo> = DynamicInfo ::class.java
}
