/*
 * Lets the user pick a city from a server list and writes that city into every city-type
 * navigation entry, while a location client reports the current city. initData loads the NavData
 * rows whose isuse is 0 from Realm and reads the tab index from the intent; initView then starts
 * location, builds the adapter and requests the cities. The city response and the location
 * callbacks arrive asynchronously in either order, and each one calls updateOpeningHint, so the
 * hint is settled once both have arrived. A tap persists the updated entries, posts them on
 * EventBus and closes the screen.
 */
package com.lanlalix.qxw.ui.view.home

import android.view.View
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.hannesdorfmann.mosby.mvp.MvpPresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestArrayListener
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateActivity
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.NavData
import com.lanlalix.qxw.entity.eb.EBChannalEditer
import com.lanlalix.qxw.entity.home.CityInfo
import com.lanlalix.qxw.extension.showContent
import com.lanlalix.qxw.extension.showLoading
import com.lanlalix.qxw.ui.presenter.home.detail.DetailOneNewPresenter
import com.lanlalix.qxw.utils.RealmMannager
import kotlinx.android.synthetic.main.activity_city.*
import kotlinx.android.synthetic.main.view_toolbar.tv_vtb_textbtn
import org.greenrobot.eventbus.EventBus
import yst.vodjk.library.utils.ListUtils

class CitysActivity : BaseViewStateActivity() {

    private lateinit var adapter: BaseQuickAdapter<CityInfo, BaseViewHolder>

    override fun createPresenter(): MvpPresenter<*> = newDetailPresenter()

    fun newDetailPresenter(): DetailOneNewPresenter {
        return DetailOneNewPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_city
    /**
     * Returns the tab index read from the "index" extra, or 0.
     */
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    private var selectedIndex: Int = 0
    private var cityLists: MutableList<CityInfo>? = null
    private var currentCity = ""
    private val navDataList = arrayListOf<NavData>()
    private lateinit var locationClient: LocationClient

    override fun initData() {
        // An empty result leaves navDataList empty, and a tap then still posts an event carrying
        // an empty list.
        var datas = RealmMannager.getInstance().findAllEqualTo(NavData::class.java, "isuse", 0)
        if (ListUtils.isNotEmpty(datas)) {
            navDataList.addAll(datas)
        }
        var bundle = intent.extras
        if (bundle != null) {
            // When the extras or the key are missing, the index stays 0.
            selectedIndex = bundle.getInt("index", 0)
        }
    }

    override fun initView() {
        startLocation()
        // Starts with an empty list; requestCities fills it on success.
        adapter = object : BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.ad_citys, arrayListOf<CityInfo>()) {
            override fun convert(helper: BaseViewHolder, item: CityInfo) {
                helper.setText(R.id.adp_city_name, item.name)
            }

        }.bindToRecyclerView(recycle_city)
                .withLinearLayout(this)
                .withItemDecoration(1, SpacesItemDecoration(0, 0, 0, 0))

        recycle_city.adapter = adapter

        // Every NavData flagged isCity receives the chosen id and name, is persisted through
        // updateNavData and is stored back at its index; other entries are left untouched.
        adapter.setOnItemClickListener { adapter, v, position ->
            val info = adapter.getItem(position) as? CityInfo
            info?.apply {
                for (index in 0 until navDataList.size) {
                    var navData = navDataList[index]

                    if (navData.isCity) {
                        navData.setId(info.id)
                        navData.setNavDataName(info.name)
                        DetailOneNewPresenter.updateNavData(navData)
                        navDataList[index] = navData
                    }
                }
            }
            // Runs even when the tapped item is null, so the event then carries the list
            // unchanged.
            EventBus.getDefault().post(EBChannalEditer(true, selectedIndex, navDataList))
            closeActivity(this@CitysActivity)
        }

        tv_vtb_textbtn.setOnClickListener {
        }
        requestCities()
    }

    private fun requestCities() {
        val parame = HashMap<String, Any>()

        Lemon.get().url(ApiConfig.indexGetCityListPath).params(parame).
                build().
                enqueueArray(object : OnRequestArrayListener<CityInfo> {
                    // On failure the state view switches to loading rather than content, and the
                    // list stays empty.
                    override fun onError(errorCode: Int, message: String) {
                        msv_orders_city.showLoading()
                    }

                    override fun onSuccess(lists: MutableList<CityInfo>) {
                        msv_orders_city.showContent()
                        // Kept so that later location callbacks can re-check the hint against this
                        // list.
                        cityLists = lists
                        updateOpeningHint()
                        adapter.setNewData(lists)
                    }

                })
    }

    /**
     * Checks whether the located city name contains any listed name. For example, with currentCity
     * "Shenzhen City" and the list [Guangzhou, Shenzhen], Guangzhou fails and sets the hint
     * VISIBLE, then Shenzhen matches and sets it GONE and returns. When there is no match, the
     * hint ends VISIBLE. When either side is empty, the hint is not touched.
     */
    private fun updateOpeningHint() {
        if (cityLists == null) {
            return
        }

        if (cityLists!!.size > 0 && currentCity.length > 0) {
            for (index in 0..(cityLists!!.size - 1)) {
                var name = cityLists!![index].name
                if (currentCity.contains(name)) {
                    tv_city_current_opening.visibility = View.GONE
                    return
                }
                tv_city_current_opening.visibility = View.VISIBLE
            }
        }
    }

    // 配置定位参数并启动定位
    private fun startLocation() {
        // Built with the application context rather than the activity.
        locationClient = LocationClient(applicationContext)
        val option = LocationClientOption()
        val myLocationListener = MyLocationListener()
        // The listener is registered before start so that the first result is delivered to it.
        locationClient.registerLocationListener(myLocationListener)

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)

        option.setCoorType("gcj02")

        // A 1000 ms span makes the results repeat, and each result re-runs the hint check and
        // resets the text.
        option.setScanSpan(1000)

        // Address data is requested so that location.city is filled in.
        option.setIsNeedAddress(true)

        option.setIsNeedLocationDescribe(true)

        option.setNeedDeviceDirect(false)

        option.setLocationNotify(true)

        option.setIgnoreKillProcess(true)

        option.setIsNeedLocationDescribe(true)

        option.setIsNeedLocationPoiList(true)

        option.SetIgnoreCacheException(false)

        option.setOpenGps(true)

        option.setIsNeedAltitude(false)

        option.setOpenAutoNotifyMode()

        option.setOpenAutoNotifyMode(3000, 1, 1)

        // The options take effect only when set before start.
        locationClient.setLocOption(option)

        locationClient.start()
    }

    override fun onDestroy() {
        // Stopped before super so that no callback touches the views after destruction.
        locationClient.stop()
        super.onDestroy()
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // A null city becomes "", which leaves the hint unchanged.
            currentCity = location.city ?: ""
            updateOpeningHint()
            tv_city_current.setText(currentCity)
            location?.getAddrStr()
            location?.getCity()
            location?.getDistrict()
            location?.getStreet()
            location?.getStreetNumber()
        }
    }

}
