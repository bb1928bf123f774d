/*
 * Shows one news item in an embedded Tencent web view, along with its comments, statistics,
 * collection state and share menu. A direct-link item is loaded straight from its URL. Any other
 * item is requested through DetailOneNewPresenter, which calls back into showData, showComments,
 * showStatistics, showState and showError. Taps on links inside the page all go through handleUrl,
 * which splits the URL on ":" and then opens another screen, submits a vote, injects the login
 * token, or tears down the web view and loads a different item in place. initView reads newsItem
 * and collectionInfo, so it relies on initData having set them. The activity registers with
 * EventBus in initData and unregisters in onDestroy.
 */
package com.lanlalix.qxw.ui.view.home.detail

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.mob.MobSDK
import com.lanlalix.qxw.R
import com.lanlalix.qxw.JsSdk.JsInterationObject
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.base.QXWApplication
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.Share
import com.lanlalix.qxw.entity.ShareInfo
import com.lanlalix.qxw.entity.eb.RefreshComment
import com.lanlalix.qxw.entity.home.CommentsInfo
import com.lanlalix.qxw.entity.home.StatisticsInfo
import com.lanlalix.qxw.entity.home.data.DetailNewInfo
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.extension.checkLoggedIn
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.helper.Clicker
import com.lanlalix.qxw.helper.DetailBottomListener
import com.lanlalix.qxw.ui.bridge.home.DetailNewInfoView
import com.lanlalix.qxw.ui.presenter.home.detail.DetailOneNewPresenter
import com.lanlalix.qxw.ui.view.find.ApplyActivity
import com.lanlalix.qxw.ui.view.home.comment.CommentsActivity
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity
import com.lanlalix.qxw.utils.AlertDisplayUtil
import com.lanlalix.qxw.utils.JumpActivity
import com.lanlalix.qxw.utils.NetworkUtils
import com.lanlalix.qxw.weight.MultiStateView
import com.lanlalix.qxw.weight.ShareContentView
import com.lanlalix.qxw.weight.TencentWebView
import com.lanlalix.qxw.weight.ToolbarView
import com.ta.utdid2.android.utils.StringUtils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_detail_news.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.ListUtils
import yst.vodjk.library.utils.WeakHandler

/**
 * 详情新闻页
 */

class DetailNewsActivity : BaseViewStateActivity(), Clicker, DetailBottomListener, DetailNewInfoView<DetailNewInfo>, MultiStateView.OnRetryClick {


    companion object

    /**
     * Set by showData and null until the presenter delivers a detail; while it is null the
     * collection button in onClick does nothing.
     */
    private var detailInfo: DetailNewInfo? = null
    /**
     * Assigned from the "content_id" extra; reading it before an extra has been received throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var newsItem: NewItemEntity
    private var webView: TencentWebView? = null
    /**
     * Tracks whether the first toolbar button shows the pressed icon; it is recomputed from
     * collectionInfo whenever an item is opened and flipped on each tap.
     */
    private var collected = false
    private var collectionInfo: CollectionInfo? = null
    /**
     * Read once in initData; an empty string means nothing is stored, and onResume then skips
     * injection.
     */
    private var token = ""
    /**
     * 评论列表适配器
     */
    private lateinit var commentsAdapter: BaseQuickAdapter<CommentsInfo, BaseViewHolder>
    /**
     * Stays empty until showData finds content; the more-comments link and onRefreshComment both
     * use it.
     */
    private var topicId = ""

    /**
     * Built in showData; both share actions do nothing while it is null.
     */
    private var share: Share? = null


    private var memberInfo: MemberInfo? = null


    /**
     * Created on the first share, not when the activity starts.
     */
    private val sharePopupWindow by lazy {
        ShareContentView(this)
    }


    override fun createPresenter(): DetailOneNewPresenter {
        return DetailOneNewPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_detail_news

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initView() {
        setupToolbar()
        setupCommentsView()
        // createWebView also assigns the webView field, so the branch below loads into this new
        // view.
        sv_web_scroll.addView(createWebView())
        msv_article_state_view.setRetryOnClick(this)
        view_detail_bottom.setActivity(this)
                .setListener(this)

        // Direct links bypass the presenter, so detailInfo stays null: the collection button stays
        // inert, and the delayed comment load in onPageFinished finds no content.
        if (newsItem.model == RYConfig.linkCategory) {//直链
            if (newsItem.extend != null)
                webView?.loadUrl(newsItem.extend.url)
            else
                showError("", MultiStateView.VIEW_STATE_ERROR)
        } else {
            //请求入口 即入口回注
            (presenter as DetailOneNewPresenter).loadNewDetail(newsItem.contentId,newsItem.model)
        }
    }


    override fun initData() {
        // With no extras newsItem remains unassigned, and the findCollection call below throws.
        intent.extras?.let {
            newsItem = (it.getSerializable("content_id") as NewItemEntity)
        }
        // Looked up before initView so that setupToolbar can pick the filled or empty icon.
        collectionInfo = (presenter as DetailOneNewPresenter).findCollection(newsItem.contentId)
        EventBus.getDefault().register(this)
        MobSDK.init(this, RYConfig.getAppIdentifier(), RYConfig.getAppSecret())

        // The safe cast yields null if nothing is stored under the key or the object is of another
        // type.
        memberInfo = DataStoreUtil.getInstance(this).loadObject(RYConfig.memberInfoKey) as? MemberInfo
        //token
        token = DataStoreUtil.getInstance(this).getString(RYConfig.tokenValueKey, "")
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent without extras leaves the current page untouched.
        intent?.extras?.let {
            newsItem = (it.getSerializable("content_id") as NewItemEntity)
            collectionInfo = (presenter as DetailOneNewPresenter).findCollection(newsItem.contentId)
            // The old view is released, detached from the scroll container and then destroyed;
            // initView then builds a fresh web view and a fresh comments adapter.
            webView?.release()
            sv_web_scroll.removeAllViews()
            webView?.destroy()
            initView()
        }
    }

    /**
     * toolbar设置
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setupToolbar() {
        if (collectionInfo != null) {
            collected = true
            toolbar.setFirImgBtnIcon(getDrawable(R.mipmap.ic_lover_press), this@DetailNewsActivity)
        } else {
            collected = false
            toolbar.setFirImgBtnIcon(getDrawable(R.mipmap.ic_lover), this@DetailNewsActivity)
        }
        toolbar.setSecImgBtnIcon(getDrawable(R.mipmap.ic_share), this@DetailNewsActivity)

    }

    /**
     * 设置评论recyclerView
     */

    private fun setupCommentsView() {
        // The adapter starts with an empty list and is filled by showComments.
        commentsAdapter = CommitsAdapter(this, R.layout.adapter_comment, ArrayList<CommentsInfo>())
                .bindToRecyclerView(recycle_commits)
                .withItemDecoration(1, SpacesItemDecoration(0, 0, 0, 0))
        recycle_commits.adapter = commentsAdapter
    }

    /**
     *  创建webview
     */
    private fun createWebView(): TencentWebView {
        webView = TencentWebView(this)
        // Registered in JavaScript as "callBack". A message with what == 100 is shown as a toast
        // of its obj text; other codes are ignored but still reported as handled by returning
        // true.
        webView?.addJavascriptInterface(JsInterationObject(WeakHandler(Handler.Callback {
            when (it.what) {
                100 -> {
                    showToast(it.obj.toString())
                }
            }
            return@Callback true
        }), this), "callBack")

        var insideWebChromeClient = InsideWebChromeClient(this, mFrameLayout, webView)
        webView?.webChromeClient = insideWebChromeClient

        webView?.webViewClient = object : WebViewClient() {
            // Cancelling the handler stops a page with a certificate error from loading.
            override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, sslError: SslError?) {
                super.onReceivedSslError(view, sslErrorHandler, sslError)
                sslErrorHandler.cancel()
            }

            @SuppressLint("NewApi")
            @TargetApi(21)
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                handleUrl(view, url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs for every finished page: it reveals content, injects the token, and for
                // video items either starts playback on WiFi or asks first.
                msv_article_state_view.showContent()
                view?.let {
                    injectToken(it)

                    if (newsItem.model == RYConfig.videoCategory) {
                        if (NetworkUtils.isWifi(QXWApplication.getAppContext()))
                            it.loadUrl("javascript:nativeVideoStart()")
                        else
                            showNetworkDialog("当前非WIFI环境，是否继续播放", "继续", "取消", it)
                    }
                }

                // After 1200 ms, comments load for the detail's topic; for direct links, or for
                // details without content, nothing happens.
                Handler().postDelayed({
                    detailInfo?.content?.let {
                        (presenter as DetailOneNewPresenter).loadComments(it.topicId)
                    }

                }, 1200L)
            }
        }
        return webView!!
    }

    /**
     * Called from onPageFinished, from onResume when a token exists, and for survey links; it runs
     * the page's chuli function with the token as a string argument.
     */
    private fun injectToken(view: WebView) {
        // only the article's own html (no address: about:blank), never a page loaded from an address
        if (view.url == null || view.url == "about:blank")
            view.loadUrl("javascript:chuli(\"" + token + "\")")
    }


    /**
     * Landscape switches the window to full screen and portrait forces it out; any other
     * orientation leaves the flags unchanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            when (it.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }

    }

    /**
     * 显示详情
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun showData(t: DetailNewInfo) {
        // Stored first so that the delayed comment load and onClick can see it.
        detailInfo = t
        val shareInfo: ShareInfo = t.share
        // Share takes the URL, title, description and thumbnail in that order; both share actions
        // read it afterwards.
        share = Share(shareInfo.shareUrl, shareInfo.title, shareInfo.desc, shareInfo.thumb)
        webView?.loadHtml(t.html)
        // Without content, the bottom bar is left alone. With content, the bar gets the topic and
        // "0", and it is hidden when the topic id is empty.
        if (t.content == null) {
            msv_article_state_view.showContent()
        } else {
            t.content?.let {
                topicId = it.topicId
                view_detail_bottom.setTopicAndContent(topicId, "0")
                if (topicId.isEmpty())
                    view_detail_bottom.visibility = View.GONE
            }
        }
    }


    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }


    override fun onBackPressed() {
        // Back first steps through the web view's history; the activity closes only when there is
        // no history left.
        if (webView?.canGoBack()!!)
            webView?.goBack()
        else
            super.onBackPressed()
    }


    private fun showNetworkDialog(txtTitle: String, txtSure: String, txtCancel: String, webView: WebView) {
        // AlertDisplayUtil receives the cancel text before the confirm text, and the dialog
        // listener receives the web view the prompt was raised for.
        AlertDisplayUtil.showAlert(this, txtTitle, txtCancel, txtSure, DialogClickListener(webView))
    }

    override fun showError(msg: String, state: Int) {
        msv_article_state_view.setErrorState(state, msg)
    }


    /**
     * Requests the detail again for newsItem, the item the screen was opened with or last received
     * through onNewIntent.
     */
    override fun onRetry() {
        msv_article_state_view.showError()
        (presenter as DetailOneNewPresenter).loadNewDetail(newsItem.contentId,newsItem.model)
    }

    override fun onDestroy() {
        // The web view is released and destroyed before unregistering and before super.onDestroy.
        webView?.release()
        webView?.destroy()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     *显示统计信息
     */
    override fun showStatistics(info: StatisticsInfo) {
        view_detail_bottom.setStatisticsInfo(info)
    }


    override fun onResume() {
        super.onResume()
        // Injects the same token read in initData again; injectToken still skips pages loaded from
        // an address.
        if (!StringUtils.isEmpty(token))
            webView?.let { injectToken(it) }

        webView?.onResume()
    }


    /**
     * EventBus subscriber that replaces memberInfo with each MemberInfo posted after registration.
     */
    @Subscribe
    fun updateInfo(info: MemberInfo) {
        memberInfo = info
    }

    override fun onPrimaryAction() {
    }

    /**
     * 分享
     */
    override fun onSecondaryAction() {
        // Opens the share popup with the data from showData.
        share?.let {
            sharePopupWindow.showShare(it.title, it.url, it.thumb, it.info)
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleUrl(webView: WebView?, url: String?) {
        webView?.clearCache(false)

        if (url != null) {
            if (url.contains(RYConfig.getArticleTypeName())) { //文章
                try {
                    val list = url.split(":")
                    val lastPart = list.last()
                    if (TextUtils.isEmpty(lastPart)) {
                        showToast("暂无相关内容")
                    } else {
                        // substring(0, length) keeps the whole last part as the id.
                        val contentId = lastPart.substring(0, lastPart.length)
                        val model = list[1].substring(2)
                        // Special and picture items open a separate screen; every other model
                        // replaces the web view in place.
                        if (model == RYConfig.specialCategory || model == RYConfig.pictureCategory) {


                            JumpActivity.openItem(this, NewItemEntity(contentId, model))
                        } else {
                            // newsItem is not replaced here, so onRetry and the fallback id used
                            // when removing a collection still point to the originally opened
                            // item.
                            msv_article_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING)
                            this.webView?.release()
                            if (sv_web_scroll.childCount > 0)
                                sv_web_scroll.removeAllViews()
                            this.webView?.destroy()
                            sv_web_scroll.addView(createWebView())
                            (presenter as DetailOneNewPresenter).loadNewDetail(contentId,model)

                            val toolbarView: ToolbarView = toolbar
                            // Recomputes collected and the toolbar icon for the new id, matching
                            // what setupToolbar does on first open.
                            collectionInfo = (presenter as DetailOneNewPresenter).findCollection(contentId)

                            if (collectionInfo != null) {
                                collected = true
                                toolbarView.setFirImgBtnIcon(getDrawable(R.mipmap.ic_lover_press), this)
                            } else {
                                collected = false
                                toolbarView.setFirImgBtnIcon(getDrawable(R.mipmap.ic_lover), this)
                            }
                        }


                    }

                } catch (e: Exception) {
                    showToast("暂无相关内容")
                }


            } else if (url.contains(RYConfig.getVideoTypeName())) { //视频
                // Video links are parsed and handled exactly like article links.
                try {
                    val list = url.split(":")
                    val lastPart = list.last()
                    if (TextUtils.isEmpty(lastPart)) {
                        showToast("暂无相关内容")
                    } else {
                        val contentId = lastPart.substring(0, lastPart.length)
                        val model = list[1].substring(2)
                        if (model == RYConfig.specialCategory || model == RYConfig.pictureCategory) {

                            JumpActivity.openItem(this, NewItemEntity(contentId, model))
                        } else {
                            msv_article_state_view.setViewState(MultiStateView.VIEW_STATE_LOADING)
                            this.webView?.release()
                            if (sv_web_scroll.childCount > 0)
                                sv_web_scroll.removeAllViews()
                            this.webView?.destroy()
                            sv_web_scroll.addView(createWebView())
                            (presenter as DetailOneNewPresenter).loadNewDetail(contentId,model)
                            val toolbarView: ToolbarView = toolbar
                            collectionInfo = (presenter as DetailOneNewPresenter).findCollection(contentId)

                            if (collectionInfo != null) {
                                collected = true
                                toolbarView.setFirImgBtnIcon(getDrawable(R.mipmap.ic_lover_press), this)
                            } else {
                                collected = false
                                toolbarView.setFirImgBtnIcon(getDrawable(R.mipmap.ic_lover), this)
                            }


                        }

                    }

                } catch (e: Exception) {
                    showToast("暂无相关内容")
                }


            } else if (url.contains(RYConfig.getVoteTypeName())) {  //投票

                if (checkLoggedIn())
                    try {
                        val list = url.split(":")
                        val lastPart = list.last()
                        if (TextUtils.isEmpty(lastPart)) {
                            showToast("暂无相关内容")
                        } else {
                            val optionid = lastPart.substring(0, lastPart.length)
                            val contentid = list[list.size - 2]
                            (presenter as DetailOneNewPresenter).submitOption(contentid, optionid)
                        }

                    } catch (e: Exception) {
                        showToast("暂无相关内容")
                    }

            } else if (url.contains(RYConfig.getSurveyTypeName())) { //问卷
                // For surveys, a logged-in user gets the token injected again; the URL itself is
                // not loaded.
                if (checkLoggedIn())
                    if (webView != null)
                        injectToken(webView)
            } else if (url.contains(RYConfig.getActivityTypeName())) { //活动
                // For activity links, the last part is the id passed to ApplyActivity with a fixed
                // title. Splitting never returns an empty list, so last() cannot throw here.
                if (checkLoggedIn()) {
                    val list = url.split(":")
                    val lastPart = list.last()
                    if (TextUtils.isEmpty(lastPart)) {
                        showToast("暂无相关内容")
                    } else {
                        val contentId = lastPart.substring(0, lastPart.length)
                        val bundle = Bundle().apply {
                            putString(ApplyActivity.Key_ID, contentId)
                            putString(ApplyActivity.Key_Title, "报名活动")
                        }
                        startActivity(Intent(this, ApplyActivity::class.java).apply { putExtras(bundle) })
                    }

                }


            } else if (url.contains("http:")) {
                val bundle = Bundle()
                bundle.putString(DetailLinkActivity.urlKey, url)
                bundle.putString(DetailLinkActivity.titleKey, "广告")
                startActivity(Intent(this, DetailLinkActivity::class.java).apply { putExtras(bundle) })
            } else {
                // Because shouldOverrideUrlLoading returned true, this explicit load is what
                // navigates the current web view.
                webView?.loadUrl(url)
            }


        }
    }

    /**
     * Any view id other than the first toolbar button is treated as a share tap.
     */
    override fun onClick(v: View?) {
        v?.also {
            when (it.id) {
                R.id.iv_vtb_imgbtn1 -> {//收藏
                    // Collection toggles only after the detail has arrived. The icon changes
                    // before the presenter call; removal falls back to newsItem's id when the
                    // detail has no content.
                    if (detailInfo != null) {
                        if (collected) {
                            collected = false
                            toolbar.setFirImgBtnIcon(resources.getDrawable(R.mipmap.ic_lover), this@DetailNewsActivity)
                            (presenter as DetailOneNewPresenter).removeCollection(detailInfo?.content?.contentId ?: newsItem.contentId)

                        } else {
                            collected = true
                            toolbar.setFirImgBtnIcon(resources.getDrawable(R.mipmap.ic_lover_press), this@DetailNewsActivity)
                            (presenter as DetailOneNewPresenter).addCollection(detailInfo?.content)
                        }
                    }


                }
                else -> {//分享
                    share?.let {
                        sharePopupWindow.showShare(it.title, it.url, it.thumb, it.info)
                    }

                }
            }
        }
    }


    /**
     * 显示评论
     */
    override fun showComments(t: List<CommentsInfo>, more: Boolean) {
        super.showComments(t, more)
        // An empty list hides the whole comments block; otherwise the title is shown and the
        // adapter's data is replaced.
        if (ListUtils.isEmpty(t)) {
            linear_commits.setGone()
        } else {
            linear_commits.setVisible()
            linear_commit_title.setVisible()
            if (more) {
                iv_commits_more.setVisible()
                // The click listener is set again on each call, and it reads topicId when tapped.
                iv_commits_more.setOnClickListener {
                    var bundle = Bundle()
                    bundle.putString(CommentsActivity.CommentKey, topicId)
                    startActivity(Intent(this@DetailNewsActivity, CommentsActivity::class.java).apply { putExtras(bundle) })
                }
            } else
                iv_commits_more.setGone()
            commentsAdapter.setNewData(t)
        }

    }

    override fun showState(msg: String, state: Int) {
        super.showState(msg, state)
        // Any state the presenter reports hides the comments block and still reveals the content.
        msv_article_state_view.showContent()
        linear_commits.setGone()
    }


    override fun hideLoading() {
        // Every call from the presenter shows the vote-success toast.
        showToast("投票成功!")
    }


    override fun showMessage(msg: String) {
        showToast(msg)
    }

    @Subscribe
    fun onRefreshComment(info: RefreshComment) {
        // Statistics reload at once. Comments reload after 1500 ms using topicId, which is empty
        // if showData never found content.
        if (info.isRefresh) {
            (presenter as DetailOneNewPresenter).loadStatistics(detailInfo?.content?.contentId ?: newsItem.contentId)
            Handler().postDelayed({
                (presenter as DetailOneNewPresenter).loadComments(topicId)
            }, 1500)
        }

    }

}
