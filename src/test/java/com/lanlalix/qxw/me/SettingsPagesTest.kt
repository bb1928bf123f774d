/*
 * Opens SettingActivity, idles the main looper so the text-size RecyclerView is bound, taps its
 * last row and checks that index 3 was stored under RYConfig.getTextSizeKey(). The default of 1
 * given to getInt makes the test fail when nothing was written.
 */
package com.lanlalix.qxw.me

import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.ui.view.set.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yst.vodjk.library.utils.DataStoreUtil

@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {

    @Test
    fun textSizeRowIsStoredForTheDetailScreen() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycle_txtsise)
        assertEquals(4, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition returns a holder here only because the looper was idled
        // above.
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, DataStoreUtil.getInstance(activity).getInt(RYConfig.getTextSizeKey(), 1))
    }
}
