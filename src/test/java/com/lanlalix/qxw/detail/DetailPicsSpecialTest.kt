package com.lanlalix.qxw.detail

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.ui.view.home.detail.WebVideoActivity
import newsserver.NewsServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DetailPicsSpecialTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun webVideoPageLoadsTheItemsAddress() {
        val item = NewItemEntity("1002", "video")
        item.url = NewsServer.start() + "/video/1002.html"
        val intent = Intent(app, WebVideoActivity::class.java).putExtra("content_id", item)
        val a = Robolectric.buildActivity(WebVideoActivity::class.java, intent).setup().get()
        assertEquals(item.url, web(a.view<WebView>(R.id.wrap)).lastLoadedUrl)
    }
}
