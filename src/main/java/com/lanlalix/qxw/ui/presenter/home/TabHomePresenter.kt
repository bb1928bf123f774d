/*
 * Loads the home tab's navigation categories and theme info, and keeps navigation entries in local
 * storage through RealmMannager. Navigation results and errors go to the attached view. Theme
 * failures are dropped, and a successful theme only passes its background image value to
 * showMessage.
 */
package com.lanlalix.qxw.ui.presenter.home

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter
import com.lanlalix.qxw.Lemon.Lemon
import com.lanlalix.qxw.Lemon.listener.OnRequestArrayListener
import com.lanlalix.qxw.Lemon.listener.OnRequestObjectListener
import com.lanlalix.qxw.constant.ApiConfig
import com.lanlalix.qxw.entity.NavData
import com.lanlalix.qxw.entity.home.ThemeInfo
import com.lanlalix.qxw.ui.bridge.home.TabHomeView
import com.lanlalix.qxw.utils.RealmMannager

class TabHomePresenter:MvpBasePresenter<TabHomeView>(){

    fun loadNavigation(city:String="") {
        val parame = HashMap<String, Any>()
        // When no city is given, an empty city name is still sent as the city_name parameter.
        parame["city_name"]=city
        Lemon.post().url(ApiConfig.instance.indexCategoryPath)
                .params(parame)
                .build()
                .enqueueArray(object :OnRequestArrayListener<NavData>{
                    override fun onSuccess(lists: MutableList<NavData>) {
                        view?.let {
                            it.showNavs(lists)
                        }
                    }

                    override fun onError(errorCode: Int, message: String) {
                        view?.let {
                            it.showError(message,errorCode)
                        }
                    }



                })
    }

    fun loadThemeInfo() {
        Lemon.post().url(ApiConfig.instance.indexGetThemePath)
                .build()
                .execute(object :OnRequestObjectListener<ThemeInfo>{
                    // Theme errors are ignored, leaving whatever the view already shows.
                    override fun onError(errorCode: Int, message: String) {

                    }

                    override fun onSuccess(objcet: ThemeInfo?) {
                        view?.let { tabView ->
                            objcet?.let {
                                // Nothing reaches the view when the response object is null.
                                tabView.showMessage(it.bgImage)
                            }
                        }
                    }

                })
    }

    // Replaces the cached navigation entries with the given ones
    fun cacheNavData(apiData: List<NavData>) {
        // Deleting before saving matters, because the reverse order would wipe the entries just
        // written; between the two calls the store holds no navigation data.
        RealmMannager.getInstance().deleteAll(NavData::class.java)
        RealmMannager.getInstance().saveAll(apiData)
    }
}
