/*
 * Robolectric tests of the profile screens and the order record list, built on the MeTest base
 * class, whose logIn(), find, storedMember and server helpers they call. The profile test carries
 * typed values from the completion screen, through the Intent extra, into the detail screen, then
 * checks what was stored locally and on the MeRoutes side. The order tests delete rows, then check
 * the list count, the toast and MeRoutes.orders. The two photo tests share cropWithoutAPicture,
 * which drives the picker dialog's album branch up to a crop result that has nothing to decode.
 */
package com.lanlalix.qxw.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.lanlalix.qxw.R
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.home.drag
import com.lanlalix.qxw.home.settled
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoActivity
import com.lanlalix.qxw.ui.view.set.meber.DetailInfoEditActivity
import com.lanlalix.qxw.ui.view.set.wallet.OrderRecordActivity
import com.lanlalix.qxw.weight.MultiStateView
import com.google.gson.JsonObject
import newsserver.MeRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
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
        // The completion button must start the next screen; if it did not, nextStartedActivity is
        // null and reading the extra on the next line throws.
        val next: Intent = shadowOf(edit).nextStartedActivity
        assertEquals("阿鹊", (next.getSerializableExtra(DetailInfoActivity.bundleKey) as MemberInfo).nickName)
        // Building DetailInfoActivity from the Intent that was actually started lets the next
        // assertion check that the company typed on the first screen shows up in the second.
        val info = Robolectric.buildActivity(DetailInfoActivity::class.java, next).setup().get()
        assertEquals("鹊仙报社", info.find<EditText>(R.id.ed_user_company).text.toString())
        info.find<EditText>(R.id.ed_user_job).setText("记者")
        info.find<View>(R.id.tv_vtb_textbtn).performClick()
        // The saved job is checked through storedMember() inside waitUntil rather than straight
        // after the click, and the name check below reads that same stored member.
        waitUntil { storedMember()!!.position == "记者" }
        assertEquals("阿鹊", storedMember()!!.nickName)
        // The company is read from the MeRoutes userAuth record keyed auth-1, so it must have
        // reached the server side and not only the local member.
        assertEquals("鹊仙报社", MeRoutes.find("userAuth", "auth-1")!!.get("company").asString)
    }

    @Test
    fun orderRecordsWithDelete() {
        logIn()
        val screen = Robolectric.buildActivity(OrderRecordActivity::class.java).setup().get()
        val list = screen.find<RecyclerView>(R.id.recycle_orders)
        // Both conditions are needed: itemCount reaching 2 does not mean row 0 is laid out, and
        // the click below needs its view holder.
        waitUntil { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.order_record_delete).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Only typeId 1 records are counted, so orders of other types in MeRoutes.orders don't
        // change the expected single remaining record.
        assertEquals(1, MeRoutes.orders.count { it.get("typeId").asString == "1" })
    }

    @Test
    fun anEmptyNextPageKeepsTheRecordsShown() {
        logIn()
        // mine matches records that belong to userAuth auth-1 and have typeId 1.
        fun mine(o: JsonObject) = o.get("userAuth").asString == "auth-1" && o.get("typeId").asString == "1"
        // Tops mine up to exactly 21 records: with 3 already present, the range 3 until 21 adds 18
        // copies of the first order, with orderIds more3 to more20. A first page of 20 rows then
        // leaves one record for page two.
        val added = (MeRoutes.orders.count(::mine) until 21).map { i ->
            MeRoutes.orders[0].deepCopy().apply { addProperty("orderId", "more$i"); addProperty("userAuth", "auth-1"); addProperty("typeId", "1") }
        }
        MeRoutes.orders.addAll(added)
        // The finally block removes the added copies even on failure, so later tests see
        // MeRoutes.orders unchanged.
        try {
            val screen = Robolectric.buildActivity(OrderRecordActivity::class.java).setup().get()
            val list = screen.find<RecyclerView>(R.id.recycle_orders)
            val pull = screen.find<View>(R.id.mrl_orders_refresh_news)
            waitUntil { list.adapter!!.itemCount == 20 }
            drag(pull, 300f)  // a pull down turns load more on
            waitUntil { settled(pull) }
            // the last record is deleted, so the second page comes back empty
            list.scrollToPosition(19)
            // Row 19 must be bound and the list must be unable to scroll further down before its
            // delete button is clicked.
            waitUntil { list.findViewHolderForAdapterPosition(19) != null && !list.canScrollVertically(1) }
            list.findViewHolderForAdapterPosition(19)!!.itemView.findViewById<View>(R.id.order_record_delete).performClick()
            waitUntil { list.adapter!!.itemCount == 19 }
            drag(pull, -300f)
            // Waits for the pull to settle and for the last order/lists request to ask for page 2,
            // so the assertions run after that page was handled.
            waitUntil { settled(pull) && server.received("order/lists").last().param("page") == "2" }
            // The screen must stay in the content state with all 19 rows, rather than being
            // replaced because the second page was empty.
            assertEquals(MultiStateView.VIEW_STATE_CONTENT, screen.find<MultiStateView>(R.id.msv_orders_stateNews).viewState)
            assertEquals(19, list.adapter!!.itemCount)
        } finally {
            MeRoutes.orders.removeAll(added)
        }
    }

    /** Picks an album photo whose crop answers with extras but no picture, and no file that decodes. */
    private fun cropWithoutAPicture(screen: Activity, photo: Int) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.find<View>(photo).performClick()
        // Position 1 of the dialog's list is the album entry; clicking it must start a pick for
        // result, read on the next line.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lv_dbc_content).performItemClick(null, 1, 1)
        val pick = shadowOf(screen).nextStartedActivityForResult
        // The picked content Uri comes back as the pick result, which makes the screen start the
        // crop read on the next line.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(screen).nextStartedActivityForResult
        // The crop result carries an outputX extra and a Uri to a file that does not exist, so the
        // screen has no image to use and must say so in the toast.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///missing.jpg")).putExtra("outputX", 300))
        assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // a missing file decodes to nothing
    fun profileCropWithoutAPictureSaysSo() {
        logIn()
        cropWithoutAPicture(Robolectric.buildActivity(DetailInfoActivity::class.java).setup().get(), R.id.fragment_takepic)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun completeProfileCropWithoutAPictureSaysSo() {
        // Unlike the profile test, this one builds the completion screen without calling logIn()
        // first.
        cropWithoutAPicture(Robolectric.buildActivity(DetailInfoEditActivity::class.java).setup().get(), R.id.check_photo)
    }
}
