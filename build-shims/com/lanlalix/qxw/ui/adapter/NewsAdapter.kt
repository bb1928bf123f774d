// Build shim, not app code: compiled only while the real ui/adapter/NewsAdapter.kt (home) is listed in
// build-excludes.txt, so that FindsActivity can come in first. Delete it when the real one comes in.
package com.lanlalix.qxw.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanlalix.qxw.entity.home.data.NewItemEntity

class NewsAdapter(data: List<NewItemEntity>?, newsView: Boolean = true) : BaseMultiItemQuickAdapter<NewItemEntity, BaseViewHolder>(data) {
    override fun convert(helper: BaseViewHolder, item: NewItemEntity) {}
}
