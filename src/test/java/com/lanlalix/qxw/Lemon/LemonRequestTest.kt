/*
 * Runs the Lemon request client under Robolectric against a NewsServer that is started once for
 * the class and given its routes before each test. Each test starts a request and sets result or
 * error from the listener, and await polls until one of them is set. After each test,
 * awaitBackgroundWork lets pending work finish so it does not spill into the next test. JUnit
 * makes a new instance per test, so result and error start out null.
 */
package com.lanlalix.qxw.Lemon

import com.google.gson.JsonObject
import com.lanlalix.qxw.Lemon.listener.OnRequestArrayListener
import com.lanlalix.qxw.Lemon.listener.OnRequestFlowListener
import com.lanlalix.qxw.Lemon.listener.OnRequestNullListener
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.base.QXWApplication
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.home.CityInfo
import com.lanlalix.qxw.entity.home.data.CommentNewsInfo
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import yst.vodjk.library.utils.DataStoreUtil

@RunWith(RobolectricTestRunner::class)
class LemonRequestTest {

    @After
    fun settle() = awaitBackgroundWork()

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() { NewsServer.start() }
    }

    private val server = NewsServer.get()
    private var result: Any? = null
    private var error: Pair<Int, String?>? = null

    @Before
    fun routes() {
        // Each route returns a reply of a fixed shape; the routes for test/net and test/other
        // return a code and message with empty data.
        server.route("test/object") { NewsServer.ok(mapOf("id" to "7", "name" to "北京")) }
        server.route("test/net") { NewsServer.reply(50, "busy", "") }
        server.route("test/other") { NewsServer.reply(2005, "内容已删除", "") }
        server.route("test/member") { req -> NewsServer.ok(server.member(req)) }
        server.route("test/flow") { NewsServer.flow(listOf(mapOf("id" to "1"), mapOf("id" to "2")), true, 3) }
        server.route("test/echo") { NewsServer.ok("") }
    }

    /**
     * Waits until the listener has set either result or error.
     */
    private fun await() = waitUntil { result != null || error != null }

    private fun getObject(api: String): CityInfo? {
        // Both fields are cleared first; otherwise a value left from an earlier call would end the
        // wait at once.
        result = null; error = null
        Lemon.get().url(api).build().execute(object : OnRequestObjectListener<CityInfo> {
            override fun onSuccess(entity: CityInfo?) { result = entity }
            override fun onError(errorCode: Int, message: String?) { error = errorCode to message }
        })
        await()
        return result as CityInfo?
    }

    @Test
    fun codeZeroHandsOnTheData() {
        assertEquals("北京", getObject("test/object")!!.name)

        result = null
        // This route is not registered in routes(), so the NewsServer itself answers it; the test
        // needs exactly 4 items and the page parameter as sent.
        Lemon.get().url("index/getCityList").params(mapOf("page" to "2")).build()
                .enqueueArray(object : OnRequestArrayListener<CityInfo> {
                    override fun onSuccess(items: List<CityInfo>) { result = items }
                    override fun onError(errorCode: Int, message: String?) { error = errorCode to message }
                })
        await()
        assertEquals(4, (result as List<*>).size)
        assertEquals("2", server.received("index/getCityList").last().param("page"))
    }

    @Test
    fun errorCodesReachOnError() {
        getObject("test/net")
        // For code 50 the client puts its own message in place of the server's "busy".
        assertEquals(50 to "请检查网络连接", error)

        getObject("test/other")
        // For other codes the server's message is passed through unchanged.
        assertEquals(2005 to "内容已删除", error)

        val store = DataStoreUtil.getInstance(QXWApplication.getAppContext())
        // A stored member object is seeded so the test can check that the reply to test/member
        // removes it.
        store.saveObject(RYConfig.memberInfoKey, "member")
        getObject("test/member")
        // On code 1003 the assertions require three effects: onError with that message, the stored
        // member object gone, and a toast with the same text.
        assertEquals(1003 to "请您先登录", error)
        assertNull(store.loadObject(RYConfig.memberInfoKey))
        assertEquals("请您先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun codeZeroWithoutDataIsASuccess() {
        // A reply with code 0 and no data field must still reach onSuccess.
        server.route("test/nodata") { JsonObject().apply { addProperty("code", 0); addProperty("message", "ok") } }
        Lemon.post().url("test/nodata").build().enqueue(object : OnRequestNullListener {
            override fun onSuccess() { result = true }
            override fun onError(errorCode: Int, message: String?) { error = errorCode to message }
        })
        await()
        assertEquals(true, result)
    }

    @Test
    fun flowCarriesPagingFields() {
        Lemon.post().url("test/flow").build().enqueueFlow(object : OnRequestFlowListener<CityInfo> {
            override fun onSuccess(flow: FlowDataEntity<CityInfo>) { result = flow }
            override fun onError(errorCode: Int, message: String?) { error = errorCode to message }
        })
        await()
        val flow = result as FlowDataEntity<*>
        assertEquals("2", (flow.items[1] as CityInfo).id)
        assertTrue(flow.isMore)
        // The list, the more flag and the new count are carried over from the flow reply, and a
        // request time is set.
        assertEquals(3, flow.newCount)
        assertNotNull(flow.requestTime)
    }

    private fun commentNews(api: String) {
        result = null; error = null
        // useApiHost(true) sends the request to the API host, and enqueueCommentNews parses the
        // signed news reply.
        Lemon.get().url(api).useApiHost(true).build().enqueueCommentNews(object : OnRequestObjectListener<CommentNewsInfo> {
            override fun onSuccess(entity: CommentNewsInfo) { result = entity }
            override fun onError(errorCode: Int, message: String?) { error = errorCode to message }
        })
        await()
    }

    @Test
    fun signedNewsAreVerified() {
        val news = listOf(mapOf("contentId" to "11", "model" to "article", "title" to "头条"))
        server.route("test/news") { server.signed(news, listOf(mapOf("title" to "轮播"))) }
        server.route("test/tampered") {
            // The reply keeps its own fields but takes its data from a reply signed over an empty
            // list, so data and the rest of the reply no longer match and the check must fail.
            server.signed(news, null).apply { add("data", server.signed(listOf<Any>(), null).get("data")) }
        }

        commentNews("test/news")
        val info = result as CommentNewsInfo
        assertEquals("头条", info.news!![0].title)
        assertEquals("轮播", info.sliders!![0].title)

        commentNews("test/tampered")
        // The mismatch reaches onError with code -9923.
        assertEquals(-9923 to "数据不安全!", error)
    }

    @Test
    fun postFormFieldsArriveAsSent() {
        // The content holds a space, & and =, so form encoding must round-trip them; the int count
        // must arrive as the text "3".
        Lemon.post().url("test/echo").params(mapOf("content" to "你好 a&b=c", "count" to 3)).token("tok1").build()
                .enqueue(object : OnRequestNullListener {
                    override fun onSuccess() { result = true }
                    override fun onError(errorCode: Int, message: String?) { error = errorCode to message }
                })
        await()
        assertEquals(true, result)
        val req = server.received("test/echo").last()
        assertEquals("POST", req.method)
        assertEquals("你好 a&b=c", req.param("content"))
        assertEquals("3", req.param("count"))
        assertEquals("tok1", req.token)
        // phoneType and backendVersion are not in params, so the client must add them to every
        // POST form.
        assertEquals("android", req.param("phoneType"))
        assertEquals("0", req.param("backendVersion"))
    }
}
