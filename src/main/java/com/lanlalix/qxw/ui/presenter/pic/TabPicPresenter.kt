/*
 * Supplies the base refresh presenter with what it needs to fetch a list of NewItemEntity items:
 * the content-list URL, a parameter map holding the model value, and a list rather than
 * single-object request type.
 */
package com.lanlalix.qxw.ui.presenter.pic

import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.presenter.base.RefreshPresenter

class TabPicPresenter : RefreshPresenter<NewItemEntity>() {

    private var model = ""

    fun setModel(model: String) {
        this.model = model
    }

    override fun isObjectRequest(): Boolean {
        return false
    }

    /**
     * Reads model at call time, so setModel must run before a request for its value to be sent.
     */
    override fun getParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["model"] = model
        return params
    }

    override fun getUrl(): String {
        return ApiConfig.contentOtherListPath
    }

    override fun getEntityClass(): Class<NewItemEntity> {
        return NewItemEntity::class.java
    }
}
