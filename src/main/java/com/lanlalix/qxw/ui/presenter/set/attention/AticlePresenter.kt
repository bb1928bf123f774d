/*
 * Builds paged requests for NewItemEntity lists through RefreshPresenter, putting the category id
 * and page index into the URL path rather than into request parameters.
 */
package com.lanlalix.qxw.ui.presenter.set.attention

import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.presenter.base.RefreshPresenter

class AticlePresenter : RefreshPresenter<NewItemEntity>() {
    /**
     * Empty until setCatId is called, in which case the path begins directly with the separator.
     */
    private var catId = ""

    override fun isObjectRequest(): Boolean = true

    fun setCatId(id: String){
        catId = id
    }

    override fun getParams(): HashMap<String, Any> {
        // No parameters are needed because buildUrl already encodes everything in the path.
        return HashMap()
    }

    override fun getUrl(): String = ApiConfig.contentOtherListPath + buildUrl(catId, pageIndex)

    override fun getEntityClass(): Class<NewItemEntity> = NewItemEntity::class.java

    /**
     * Example: catid "12" and page 3 give "12", then pathSeparator, then "3", then jsonSuffix, all
     * appended to contentOtherListPath.
     */
    private fun buildUrl(catid: String, page: Int): String{
        val sb = StringBuilder()
        sb.append(catid)
                .append(ApiConfig.pathSeparator)
                .append(page)
                .append(ApiConfig.jsonSuffix)
        return sb.toString()
    }
}
