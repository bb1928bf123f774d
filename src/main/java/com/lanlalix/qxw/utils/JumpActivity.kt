/*
 * Routes a news item to the screen that displays it by comparing its model with category values
 * from RYConfig.instance. Picture, special, link and unmatched items pass the whole entity as a
 * Serializable extra. Ad and live items only pass a URL and a fixed title to DetailLinkActivity.
 */
package com.lanlalix.qxw.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailPicsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailSpecialActivity
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity

object JumpActivity {
        /**
     * 跳转不同的页面
     */
    fun openItem(context: Context, info: NewItemEntity) {
        var bundle = Bundle()
        var type = info.model
        // The checks run in order and the first match wins. A model that matches no category falls
        // through to DetailNewsActivity.
        if(type == RYConfig.instance.pictureCategory) {//图集
            bundle.putSerializable("content_id", info)
            context.startActivity( Intent(context, DetailPicsActivity::class.java).putExtras(bundle))
        }
        else if(type == RYConfig.instance.specialCategory) {//专题
            // Keyed "info" here, while the other entity extras use "content_id".
            bundle.putSerializable("info", info)
            context.startActivity( Intent(context, DetailSpecialActivity::class.java).putExtras(bundle))
        }
        else if(type == RYConfig.instance.linkCategory){
            // Link items open the same news screen, under the same key, as the fallback branch.
            bundle.putSerializable("content_id", info)
            context.startActivity(Intent(context, DetailNewsActivity::class.java).putExtras(bundle))

        }
        else if(type == RYConfig.instance.adCategory){
            bundle.putString(DetailLinkActivity.urlKey, info.url)
            bundle.putString(DetailLinkActivity.titleKey, "免责声明")
            context.startActivity(Intent(context, DetailLinkActivity::class.java).putExtras(bundle))
        }
        else if(type == RYConfig.instance.liveCategory){
            // The live address comes from info.extend.url, whereas the ad branch uses info.url.
            bundle.putString(DetailLinkActivity.urlKey, info.extend.url)
            bundle.putString(DetailLinkActivity.titleKey, "直播")
            context.startActivity(Intent(context, DetailLinkActivity::class.java).putExtras(bundle))
        } else{
            bundle.putSerializable("content_id", info)
            context.startActivity( Intent(context, DetailNewsActivity::class.java).putExtras(bundle))
        }
    }
}
