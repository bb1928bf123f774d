/*
 * Exercises the article detail screen under Robolectric against the local news server. It covers
 * the rendered HTML and text size, statistics, the comment preview, the video prompt, link items,
 * in-page link routing, voting and sign-up, collecting, sharing, the token script, new intents and
 * the JS bridge. The helpers reach into the screen. open builds DetailNewsActivity for an id and
 * waits until the web view holds HTML with an h1, and webView finds the web view as the scroll
 * container's first child. route feeds a URL to the web view client as a tapped link would.
 * Outcomes are read from Robolectric shadows (loaded data and URLs, started intents, dialogs,
 * toasts) and from the Realm store.
 */
package com.lanlalix.qxw.detail

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import com.lanlalix.qxw.JsSdk.JsInterationObject
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.home.StatisticsInfo
import com.lanlalix.qxw.entity.home.data.ExtendInfo
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.home.data.SliderItem
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.ui.view.find.ApplyActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailNewsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailPicsActivity
import com.lanlalix.qxw.ui.view.home.detail.DetailSpecialActivity
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.ui.view.set.login.LoginActivity
import com.lanlalix.qxw.utils.RealmMannager
import com.lanlalix.qxw.weight.DetailBottomView
import com.lanlalix.qxw.weight.MultiStateView
import com.lanlalix.qxw.weight.header.SliderPagerView
import newsserver.DetailRoutes
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import yst.vodjk.library.utils.DataStoreUtil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailNewsTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The content_id extra carries a NewItemEntity of id and type "article". The helper returns
     * only once the body has been loaded, so callers can rely on the article being in.
     */
    private fun open(id: String): DetailNewsActivity {
        val intent = Intent(app, DetailNewsActivity::class.java).putExtra("content_id", NewItemEntity(id, "article"))
        val activity = Robolectric.buildActivity(DetailNewsActivity::class.java, intent).setup().get()
        waitUntil { html(activity).contains("<h1>") }
        return activity
    }

    /**
     * Reads the bottom bar's private statisticsInfo by reflection. It waits until the field is
     * set, because the statistics reply can come after the article.
     */
    private fun stat(a: DetailNewsActivity): StatisticsInfo {
        val field = DetailBottomView::class.java.getDeclaredField("statisticsInfo").apply { isAccessible = true }
        waitUntil { field.get(a.view(R.id.view_detail_bottom)) != null }
        return field.get(a.view(R.id.view_detail_bottom)) as StatisticsInfo
    }

    /**
     * The web view is looked up again on every call rather than kept, so a web view put in its
     * place later is still found.
     */
    private fun webView(a: DetailNewsActivity) = a.view<ViewGroup>(R.id.sv_web_scroll).getChildAt(0) as WebView

    /**
     * Gives an empty string until data has been loaded with a base URL, so contains checks simply
     * fail and waitUntil keeps polling.
     */
    private fun html(a: DetailNewsActivity) = web(webView(a)).lastLoadDataWithBaseURL?.data ?: ""

    /**
     * Returns the client's answer, true when it takes the URL over instead of letting the web view
     * load it.
     */
    private fun route(a: DetailNewsActivity, url: String) = web(webView(a)).webViewClient.shouldOverrideUrlLoading(webView(a), url)

    @Test
    fun articleShowsHtmlInChosenSizeStatisticsAndCommentPreview() {
        // Text size index 2 is stored before opening, and the test expects the page to carry the
        // size-large class.
        DataStoreUtil.getInstance(app).putInt(RYConfig.getTextSizeKey(), 2)
        val a = open("1001")
        assertTrue(html(a).contains("size-large"))
        // The bottom bar's comment count, 4 for article 1001.
        waitUntil { a.view<TextView>(R.id.tv_lover_msg).text.toString() == "4" }
        // the article's own support, and one more view each time it is opened
        assertEquals("36", stat(a).support)
        // stat(a) is read before the second open, so a view count of, say, 10 must come back as
        // 11.
        assertEquals(stat(a).pv.toInt() + 1, stat(open("1001")).pv.toInt())

        // Robolectric's web view never finishes a page on its own, so the test calls
        // onPageFinished. It then advances the looper 1300 ms before waiting for the two preview
        // comments.
        web(webView(a)).webViewClient.onPageFinished(webView(a), "about:blank")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        val comments = a.view<RecyclerView>(R.id.recycle_commits)
        waitUntil { comments.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, a.view<View>(R.id.linear_commits).visibility)
    }

    @Test
    fun videoAsksBeforePlayingOffWifi() {
        val intent = Intent(app, DetailNewsActivity::class.java).putExtra("content_id", NewItemEntity("1002", "video"))
        val a = Robolectric.buildActivity(DetailNewsActivity::class.java, intent).setup().get()
        waitUntil { html(a).contains("新线试乘") }
        web(webView(a)).webViewClient.onPageFinished(webView(a), "about:blank")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:nativeVideoStart()", web(webView(a)).lastLoadedUrl)
    }

    @Test
    fun linkItemLoadsItsOwnAddress() {
        val item = NewItemEntity("4001", "link")
        // The item carries its own address on the local server, and the activity loads that
        // address directly.
        item.extend = ExtendInfo()
        item.extend.url = NewsServer.start() + "/link/4001.html"
        val intent = Intent(app, DetailNewsActivity::class.java).putExtra("content_id", item)
        val a = Robolectric.buildActivity(DetailNewsActivity::class.java, intent).setup().get()
        assertEquals(item.extend.url, web(webView(a)).lastLoadedUrl)
    }

    @Test
    fun linkSliderOpensTheDetailOnItsAddress() {
        val url = NewsServer.start() + "/link/4001.html"
        // A plain activity hosts the slider. Idling lets the pager add its pages before the first
        // page's first child is clicked.
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val slider = SliderPagerView(home)
        slider.setSlderData(listOf(SliderItem("链接轮播", "", "", "link").apply { contentid = "4001"; this.url = url }))
        home.setContentView(slider)
        shadowOf(Looper.getMainLooper()).idle()
        (slider.findViewById<ViewGroup>(R.id.vp_conver_flow).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        val a = Robolectric.buildActivity(DetailNewsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(url, web(webView(a)).lastLoadedUrl)
        // Loading the link must not leave the state view showing an error.
        assertNotEquals(MultiStateView.VIEW_STATE_ERROR, a.view<MultiStateView>(R.id.msv_article_state_view).viewState)
    }

    @Test
    fun inPageLinksRouteByType() {
        val a = open("1001")
        route(a, "articledetail://picture:2001")
        var next = shadowOf(a).nextStartedActivity
        assertEquals(DetailPicsActivity::class.java.name, next.component!!.className)
        assertEquals("2001", (next.getSerializableExtra("content_id") as NewItemEntity).contentId)

        route(a, "articledetail://special:3001")
        next = shadowOf(a).nextStartedActivity
        assertEquals(DetailSpecialActivity::class.java.name, next.component!!.className)
        assertEquals("3001", (next.getSerializableExtra("info") as NewItemEntity).contentId)

        route(a, "http://m.news.example/ad")
        next = shadowOf(a).nextStartedActivity
        assertEquals(DetailLinkActivity::class.java.name, next.component!!.className)
        assertEquals("http://m.news.example/ad", next.getStringExtra(DetailLinkActivity.urlKey))

        route(a, "articledetail://article:1003")
        waitUntil { html(a).contains("评论很多的文章") }
    }

    @Test
    fun voteNeedsLoginAndIsKeptByTheServerAsDoesSignUp() {
        val a = open("1001")
        route(a, "votedetail://vote:1001:2")
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertNull(DetailRoutes.votes["1001"])

        logIn(app)
        route(a, "votedetail://vote:1001:2")
        waitUntil { ShadowToast.getTextOfLatestToast() == "投票成功!" }
        assertEquals(listOf("2"), DetailRoutes.votes["1001"])

        route(a, "activitydetail://activity:5001")
        val signUp = shadowOf(a).nextStartedActivity
        assertEquals(ApplyActivity::class.java.name, signUp.component!!.className)
        assertEquals("5001", signUp.getStringExtra(ApplyActivity.Key_ID))
    }

    @Test
    fun collectTogglesTheStoredItem() {
        val a = open("1001")
        a.view<View>(R.id.iv_vtb_imgbtn1).performClick()
        assertNotNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "1001"))
        a.view<View>(R.id.iv_vtb_imgbtn1).performClick()
        assertNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "1001"))
    }

    @Test
    fun anItemWithoutThumbsIsCollected() {
        // Article 1003 has no thumbnails and is still stored, with thumbSize 0.
        open("1003").view<View>(R.id.iv_vtb_imgbtn1).performClick()
        assertEquals(0, RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "1003")!!.thumbSize)
    }

    @Test
    fun sharePanelSharesAndCopiesTheLink() {
        val a = open("1001")
        a.view<View>(R.id.iv_detail_share).performClick()
        val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gv_ds_container)
        grid.adapter.getView(1, null, grid).findViewById<View>(R.id.adp_shareitemiv).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "分享成功" }

        a.view<View>(R.id.iv_detail_share).performClick()
        val grid2 = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gv_ds_container)
        grid2.adapter.getView(3, null, grid2).findViewById<View>(R.id.adp_shareitemiv).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://m.news.example/article/1001", clipboard.text.toString())
    }

    @Test
    fun tokenGoesToTheArticleNotToAPageLoadedFromAnAddress() {
        logIn(app)
        val a = open("1001")
        assertTrue(web(webView(a)).lastLoadedUrl.startsWith("javascript:chuli"))
        route(a, "https://other.example/page")
        web(webView(a)).webViewClient.onPageFinished(webView(a), "https://other.example/page")
        assertEquals("https://other.example/page", web(webView(a)).lastLoadedUrl)
    }

    @Test
    fun aNewIntentReplacesTheShownArticle() {
        val intent = Intent(app, DetailNewsActivity::class.java).putExtra("content_id", NewItemEntity("1001", "article"))
        val controller = Robolectric.buildActivity(DetailNewsActivity::class.java, intent).setup()
        val a = controller.get()
        waitUntil { html(a).contains("<h1>") }
        // The new intent must not add a second web view, and the new article's text must replace
        // the old one.
        controller.newIntent(Intent(app, DetailNewsActivity::class.java).putExtra("content_id", NewItemEntity("1003", "article")))
        assertEquals(1, a.view<ViewGroup>(R.id.sv_web_scroll).childCount)
        waitUntil { html(a).contains("评论很多的文章") }
    }

    @Test
    fun uncollectAfterAnInPageLinkRemovesTheShownArticle() {
        val a = open("1001")
        a.view<View>(R.id.iv_vtb_imgbtn1).performClick()
        route(a, "articledetail://article:1003")
        waitUntil { html(a).contains("评论很多的文章") }
        a.view<View>(R.id.iv_vtb_imgbtn1).performClick()
        a.view<View>(R.id.iv_vtb_imgbtn1).performClick()
        assertNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "1003"))
        assertNotNull(RealmMannager.getInstance().queryFirst(CollectionInfo::class.java, "contentId", "1001"))
    }

    @Test
    fun jsBridgeToastReachesTheScreen() {
        val a = open("1001")
        // The bridge is registered under "callBack". Calling toast on it as page script would
        // shows the message as a toast.
        val bridge = web(webView(a)).getJavascriptInterface("callBack") as JsInterationObject
        bridge.toast("来自网页")
        waitUntil { ShadowToast.getTextOfLatestToast() == "来自网页" }
    }
}
