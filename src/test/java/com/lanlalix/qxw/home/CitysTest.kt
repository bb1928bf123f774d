/*
 * Robolectric tests for choosing the city of the home list's city channel. A HomeItemFragment is
 * hosted with the city-channel arguments, and tapping its CityHeaderView starts CitysActivity.
 * Before CitysActivity is built, the located city is set through the BDLocation.CITY_PROPERTY
 * system property. Picking a row rewrites the city channel in Realm, posts one EBChannalEditer and
 * finishes the picker. The property is cleared after each test, so the no-city test sees no
 * location.
 */
package com.lanlalix.qxw.home

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.location.BDLocation
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.awaitBackgroundWork
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.ui.view.home.CitysActivity
import com.lanlalix.qxw.ui.view.home.HomeItemFragment
import com.lanlalix.qxw.utils.RealmMannager
import com.lanlalix.qxw.weight.header.CityHeaderView
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CitysTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            NewsServer.start()
        }
    }

    @After
    fun noLocation() {
        awaitBackgroundWork()
        // The property is JVM-wide; clearing it keeps one test's city from leaking into the next.
        System.clearProperty(BDLocation.CITY_PROPERTY)
    }

    // the city channel's list, third tab, as the home tab hands it its arguments
    private fun openCityChannel(): HomeItemFragment {
        // Three channels in use, the third marked as the city channel.
        RealmMannager.getInstance().saveAll(listOf(nav("1", "推荐", 0), nav("2", "要闻", 0), nav("3", "本地", 0, true)))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeItemFragment()
        fragment.arguments = Bundle().apply {
            // Category 3 is the city channel saved above; indexKey 2 is its position in the tab
            // list.
            putString(HomeItemFragment.Key_IndexCatID, "3")
            putBoolean(HomeItemFragment.isCityKey, true)
            putString(HomeItemFragment.Key_CityName, "本地")
            putInt(HomeItemFragment.indexKey, 2)
        }
        // commitNow attaches the fragment synchronously, so its view exists when the helper
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun pickingACityRewritesTheCityChannel() {
        val channel = openCityChannel()
        // The header view arrives with the loaded data, so the test waits for it before reading
        // it.
        waitUntil { channel.view!!.findViewById<View>(R.id.tv_city_header_name) != null }
        val name = channel.view!!.findViewById<TextView>(R.id.tv_city_header_name)
        assertEquals("本地", name.text.toString())
        // Walks up the parents from the name text to the enclosing CityHeaderView and clicks it;
        // first throws if no ancestor is one.
        generateSequence(name as View) { it.parent as? View }.first { it is CityHeaderView }.performClick()

        // Must be set before the picker is built, so it is in place when setup runs.
        System.setProperty(BDLocation.CITY_PROPERTY, "上海市")
        // Launches the picker with the very intent the header click recorded.
        val citys: Activity = Robolectric.buildActivity(CitysActivity::class.java, shadowOf(channel.activity).nextStartedActivity).setup().get()
        val list = citys.findViewById<RecyclerView>(R.id.recycle_city)
        // Also waits for row 0 to be bound, because the click below needs its view holder.
        waitUntil { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("上海市", citys.findViewById<TextView>(R.id.tv_city_current).text.toString())
        // The current-city row hides the "opening" hint once a city is known.
        assertEquals(View.GONE, citys.findViewById<View>(R.id.tv_city_current_opening).visibility)

        val posted = ChannelEvents()
        // Row 0 is the city with id "101" named 北京, as the Realm checks below show.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(citys.isFinishing)
        val city = navs(0).first { it.isCity }
        assertEquals("101", city.getId())
        assertEquals("北京", city.name)
        // Index 2 is the city channel's place, third of the three saved channels.
        assertEquals(2, posted.events.single().seclectToIndex)
        assertEquals(listOf("推荐", "要闻", "北京"), posted.events.single().navDatas.map { it.name })
    }

    @Test
    fun aLocationWithoutACityLeavesTheCurrentCityBlank() {
        val citys: Activity = Robolectric.buildActivity(CitysActivity::class.java).setup().get()
        waitUntil { citys.findViewById<RecyclerView>(R.id.recycle_city).adapter!!.itemCount == 4 }
        // With no city property, the current-city text stays empty.
        assertEquals("", citys.findViewById<TextView>(R.id.tv_city_current).text.toString())
    }
}
