/*
 * Shows a picture-gallery news item. initData reads the NewItemEntity from the intent extras, and
 * initView asks DetailPicPresenter to load the DetailNewInfo; showData then fills the title, time,
 * source and the photo pager. The pager's page listener and updatePosition keep the "current /
 * total" indicator and the caption in step with pictureItems. The collected flag starts from the
 * presenter's stored CollectionInfo and is toggled by the heart icon. initView reads newsItem, so
 * initData must run first; the EventBus registration made there is undone in onDestroy.
 */
package com.lanlalix.qxw.ui.view.home.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mob.MobSDK
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.Share
import com.lanlalix.qxw.entity.eb.RefreshComment
import com.lanlalix.qxw.entity.home.StatisticsInfo
import com.lanlalix.qxw.entity.home.data.DetailNewInfo
import com.lanlalix.qxw.entity.home.data.NewItemEntity
import com.lanlalix.qxw.entity.home.data.PicItemInfo
import com.lanlalix.qxw.entity.set.CollectionInfo
import com.lanlalix.qxw.extension.setInvisible
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showError
import com.lanlalix.qxw.helper.DetailBottomListener
import com.lanlalix.qxw.ui.adapter.ImageInfoAdapter
import com.lanlalix.qxw.ui.bridge.ResultObjectView
import com.lanlalix.qxw.ui.presenter.home.detail.DetailPicPresenter
import com.lanlalix.qxw.utils.statusbar.StatusBarUtilX
import com.lanlalix.qxw.weight.DetailBottomView
import com.lanlalix.qxw.weight.MultiStateView
import com.lanlalix.qxw.weight.ShareContentView
import com.ta.utdid2.android.utils.StringUtils
import kotlinx.android.synthetic.main.activity_detail_pic.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import yst.vodjk.library.photoview.PhotoViewPager

class DetailPicsActivity : BaseViewStateActivity(), View.OnClickListener,
        DetailBottomListener, ResultObjectView<DetailNewInfo>, MultiStateView.OnRetryClick {

    /**
     * Set only from the "content_id" extra, so a launch without extras leaves it uninitialized and
     * the first read in initView throws.
     */
    private lateinit var newsItem: NewItemEntity
    private var collectionInfo: CollectionInfo? = null
    /**
     * Replaced by the loaded list in showData; updatePosition indexes into it, so it must hold the
     * page's entry before any page is selected.
     */
    private var pictureItems = mutableListOf<PicItemInfo>()

    private var currentPosition: Int = 0
    private var detailInfo: DetailNewInfo? = null

    private var collected = false
    private var share: Share? = null

    private var imageAdapter: ImageInfoAdapter? = null

    /**
     * Lazy, so the popup is only built the first time sharing is requested.
     */
    private val sharePopupWindow: ShareContentView by lazy {
        ShareContentView(this)
    }

    /**
     * Only page selection matters here; it drives the indicator through updatePosition.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            updatePosition(position)
        }
    }


    companion object {}

    override fun createPresenter() = newPresenter()

    fun newPresenter() = DetailPicPresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_detail_pic

    }

    override fun initData() {
        intent.extras?.let {
            // The cast throws ClassCastException if the extra holds any other type.
            newsItem = it.getSerializable("content_id") as NewItemEntity
            collectionInfo = (presenter as DetailPicPresenter).findCollection(newsItem.contentId)
        }
        EventBus.getDefault().register(this)
        // The share SDK is initialised here with the app credentials, before any share popup can
        // be shown.
        MobSDK.init(this, RYConfig.instance.getAppIdentifier(), RYConfig.instance.getAppSecret())
    }

    /**
     * Starts the detail load, wires the bottom bar and header buttons, and sets the heart icon
     * from the collection looked up in initData.
     */
    override fun initView() {

        (presenter as DetailPicPresenter).loadDetail(newsItem.contentId, newsItem.model)

        pic_detail_bottom.setActivity(this).setListener(this)

        findViewById<LinearLayout>(R.id.ll_pic_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pic_collection).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pic_share).setOnClickListener(this)

        if (collectionInfo != null) {
            collected = true
            iv_pic_collection
                    .setImageResource(R.mipmap.ic_lover_press)
        } else {
            collected = false
            iv_pic_collection
                    .setImageResource(R.mipmap.pic_system_collection)
        }

        StatusBarUtilX.setStatusBarColor(this, Color.TRANSPARENT, 1)
    }

    /**
     * Reuses this activity for another item: it reads the new item and its collection, then reruns
     * initView, which reloads the detail and resets the icon.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let { bundle ->
            newsItem = bundle.getSerializable("content_id") as NewItemEntity

            collectionInfo = (presenter as DetailPicPresenter).findCollection(newsItem.contentId)

            initView()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showData(t: DetailNewInfo) {

        msv_detail_pic.showContent()

        detailInfo = t

        tv_indicator_title.text = t.title

        share = Share("", t.title, t.title, t.thumb)

        // The bottom bar gets the topic id only when the content id is non-empty; "0" is passed as
        // the content argument.
        if (!TextUtils.isEmpty(t.contentId)) {
            pic_detail_bottom.setTopicAndContent(t.topicId, "0")
        }

        //话题的id
        if (t.topicId.isEmpty()) {
            // An empty topic id hides the bottom bar, even if it was configured just above.
            findViewById<DetailBottomView>(R.id.pic_detail_bottom).visibility = View.GONE
        }
        tv_pic_time.text = t.published

        if (StringUtils.isEmpty(t.source)) {
            findViewById<TextView>(R.id.tv_pic_source).setInvisible()
        } else {
            tv_pic_source.text = "来源：" + t.source
        }

        // For 5 pictures the indicator reads "1" and "/5".
        tv_pic_current.text = 1.toString()
        tv_pic_all.text = "/" + t.extend.pictures.size

        // An empty list shows the empty state instead; pictureItems then keeps its previous
        // contents.
        if (t.extend.pictures.isNotEmpty()) {
            pictureItems = t.extend.pictures

            imageAdapter = ImageInfoAdapter(pictureItems, this, false)

            vp_photo.setOnPageChangeListener(pageChangeListener)
            vp_photo.adapter = imageAdapter

            // Sets the indicator and caption for page 0 directly instead of waiting for a swipe.
            updatePosition(0)
        } else {
            showError("", MultiStateView.VIEW_STATE_EMPTY)
        }
    }

    override fun showError(msg: String, state: Int) {
        msv_detail_pic.setErrorState(state, msg)
    }

    /**
     * Switches the view state, then repeats the same detail request made in initView.
     */
    override fun onRetry() {
        msv_detail_pic.showError()
        (presenter as DetailPicPresenter).loadDetail(newsItem.contentId, newsItem.model)
    }

    override fun onPrimaryAction() {
    }


    /**
     * Does nothing until showData has built share; the link comes from buildUrl.
     */
    override fun onSecondaryAction() {
        share?.let {
            sharePopupWindow.showShare(
                    it.title, buildUrl(newsItem.contentId), it.thumb, it.info
            )
        }
    }

    /**
     * Counts from loadStatistics are shown in the bottom bar.
     */
    override fun showStatistics(info: StatisticsInfo) {
        pic_detail_bottom.setStatisticsInfo(info)
    }


    /**
     * 更新指示器的页数
     */
    fun updatePosition(position: Int) {
        // Position 2 shows "3"; a null note clears the caption.
        this.currentPosition = position
        tv_pic_current.text = (position + 1).toString()
        tv_indicator_des.text = pictureItems[position].note ?: ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_pic_back -> closeActivity(this)
            R.id.iv_pic_collection -> {
                // The toggle is ignored until the detail has loaded, because saving needs the full
                // DetailNewInfo, while removal needs only the content id.
                detailInfo?.let {
                    if (collected) {
                        collected = false
                        iv_pic_collection.setImageResource(R.mipmap.pic_system_collection)
                        (presenter as DetailPicPresenter).removeCollection(newsItem.contentId)
                    } else {
                        collected = true
                        iv_pic_collection.setImageResource(R.mipmap.ic_lover_press)
                        (presenter as DetailPicPresenter).saveCollection(it)
                    }
                }
            }
            R.id.iv_pic_share -> onSecondaryAction()
        }
    }

    /**
     * 构建分享链接
     */
    private fun buildUrl(content: String): String {
        // The CONTENT_ID token is a placeholder; replace substitutes every occurrence of it with
        // the given id.
        var url = "http://m.news.example/atlasDetail?contentID=CONTENT_ID&model=picture"
        url = url.replace("CONTENT_ID", content)
        return url
    }

    override fun onDestroy() {
        // Pairs with the registration in initData, so this activity stops receiving events after
        // destruction.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onRefreshComment(info: RefreshComment) {
        // Only events with isRefresh set reload the counts, which come back through
        // showStatistics.
        if (info.isRefresh) {
            (presenter as DetailPicPresenter).loadStatistics(newsItem.contentId)
        }
    }
}
