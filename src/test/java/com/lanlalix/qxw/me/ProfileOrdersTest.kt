package com.lanlalix.qxw.me

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoActivity
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoEditActivity
import com.lanlalix.qxw.ui.view.set.wallet.OrderRecordActivity
import newsserver.MeRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileOrdersTest : MeTest() {

    @Test
    fun completeProfileThenSaveIt() {
        logIn()
        val edit = Robolectric.buildActivity(DetailInfoEditActivity::class.java).setup().get()
        edit.find<EditText>(R.id.et_user_name).setText("阿鹊")
        edit.find<EditText>(R.id.et_user_company).setText("鹊仙报社")
        edit.find<View>(R.id.btn_complete).performClick()
        val next: Intent = shadowOf(edit).nextStartedActivity
        assertEquals("阿鹊", (next.getSerializableExtra(DetailInfoActivity.bundleKey) as MemberInfo).nickName)
        val info = Robolectric.buildActivity(DetailInfoActivity::class.java, next).setup().get()
        assertEquals("鹊仙报社", info.find<EditText>(R.id.ed_user_company).text.toString())
        info.find<EditText>(R.id.ed_user_job).setText("记者")
        info.find<View>(R.id.tv_vtb_textbtn).performClick()
        waitUntil { storedMember()!!.position == "记者" }
        assertEquals("阿鹊", storedMember()!!.nickName)
        assertEquals("鹊仙报社", MeRoutes.find("userAuth", "auth-1")!!.get("company").asString)
    }

    @Test
    fun orderRecordsWithDelete() {
        logIn()
        val screen = Robolectric.buildActivity(OrderRecordActivity::class.java).setup().get()
        val list = screen.find<RecyclerView>(R.id.recycle_orders)
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.order_record_delete).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, MeRoutes.orders.count { it.get("typeId").asString == "1" })
    }
}
