/*
 * Robolectric tests of PhoneCodeActivity in its register, forgotten-password and bind-phone modes,
 * each opened through the typeKey extra. getCode types a phone number, asks for a code and waits
 * for the countdown label. It then types the code recorded in MeRoutes.codes, so each flow can
 * complete its form and commit. Local input checks are asserted right after a tap, while server
 * replies are awaited through the latest toast or storedMember.
 */
package com.lanlalix.qxw.me

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.lanlalix.qxw.R
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.detail.waitUntil
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.ui.view.set.login.PhoneCodeActivity
import newsserver.MeRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneCodeTest : MeTest() {

    private fun open(type: Int): PhoneCodeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhoneCodeActivity::class.java).putExtra(PhoneCodeActivity.typeKey, type)
        return Robolectric.buildActivity(PhoneCodeActivity::class.java, intent).setup().get()
    }

    private fun PhoneCodeActivity.type(id: Int, text: String) = find<EditText>(id).setText(text)

    /** Asks for a code and types the one the server "sent". */
    private fun PhoneCodeActivity.getCode(phone: String) {
        type(R.id.et_user_phone, phone)
        find<TextView>(R.id.tv_get_code).performClick()
        // The code is read only once the label shows a countdown ending in " s"; reading earlier
        // could find no entry for the phone and fail on !!.
        waitUntil { find<TextView>(R.id.tv_get_code).text.endsWith(" s") }
        type(R.id.ed_phone_code, MeRoutes.codes[phone]!!)
    }

    /**
     * Polls until the latest toast has exactly this text, for messages that come from a server
     * reply.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun registerBySmsCodeStoresTheNewMember() {
        val screen = open(PhoneCodeActivity.TYPE_REGISTER)
        screen.getCode("13900000002")
        screen.type(R.id.et_set_pw, "abc123")
        // The box must be ticked before commit. The new member must be saved with userIsOneLogin 1
        // and with a token the server maps to this mobile.
        screen.find<CheckBox>(R.id.checkbox).isChecked = true
        screen.find<Button>(R.id.btn_commit).performClick()
        waitUntil { storedMember() != null }
        assertEquals("13900000002", storedMember()!!.mobile)
        assertEquals("1", storedMember()!!.userIsOneLogin)
        assertEquals("13900000002", server.tokens[store.getString(RYConfig.tokenValueKey, "")]!!.get("mobile").asString)
    }

    @Test
    fun phoneAndPasswordRulesAndServerRefusals() {
        val screen = open(PhoneCodeActivity.TYPE_REGISTER)
        // Ten digits starting with 2 fail the phone format check, so the toast is there at once.
        screen.type(R.id.et_user_phone, "2390000000")
        screen.find<TextView>(R.id.tv_get_code).performClick()
        assertEquals("输入手机格式有误!", ShadowToast.getTextOfLatestToast())
        // The seed member's number passes the format check but the server refuses it as already
        // registered, hence the polled toast.
        screen.type(R.id.et_user_phone, "13800000001")
        screen.find<TextView>(R.id.tv_get_code).performClick()
        toast("该手机号已注册")
        screen.getCode("13900000004")
        // Letters only fail the password rule, with the toast set at once.
        screen.type(R.id.et_set_pw, "abcdef")
        screen.find<CheckBox>(R.id.checkbox).isChecked = true
        screen.find<Button>(R.id.btn_commit).performClick()
        assertEquals("密码格式要为6-24位字母字母组合!", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.et_set_pw, "abc123")
        // Picks a code certain to be wrong: 000000, or 111111 if the server issued 000000. The
        // commit is then refused and nothing is saved.
        screen.type(R.id.ed_phone_code, "000000".takeIf { it != MeRoutes.codes["13900000004"] } ?: "111111")
        screen.find<Button>(R.id.btn_commit).performClick()
        toast("验证码错误")
        assertNull(storedMember())
    }

    @Test
    fun resetPasswordBySmsCode() {
        val screen = open(PhoneCodeActivity.TYPE_FORGET_PASSWORD)
        screen.getCode("13800000001")
        screen.type(R.id.et_set_pw, "abc123")
        // Reset needs the repeat field filled and no checkbox; success is checked in the seed
        // member's server record.
        screen.type(R.id.et_set_repeat, "abc123")
        screen.find<Button>(R.id.btn_commit).performClick()
        toast("重置密码成功,请重新登录!")
        assertEquals("abc123", MeRoutes.find("username", "13800000001")!!.get("password").asString)
    }

    @Test
    fun bindPhoneForASocialMember() {
        // The record is added to the server list and its token stored. The same JsonObject is
        // checked at the end, so the bind must update the server's record in place.
        val member = JsonObject().apply {
            addProperty("userId", 77); addProperty("userAuth", "auth-77"); addProperty("mobileAuth", "noBind"); addProperty("mobile", "")
        }
        MeRoutes.members.add(member)
        store.putString(RYConfig.tokenValueKey, server.newToken(member))
        store.saveObject(RYConfig.memberInfoKey, MemberInfo(false))
        val screen = open(PhoneCodeActivity.TYPE_BIND_PHONE)
        screen.getCode("13700000003")
        screen.find<CheckBox>(R.id.checkbox).isChecked = true
        screen.find<Button>(R.id.btn_commit).performClick()
        toast("绑定手机号成功!")
        assertEquals("13700000003", member.get("mobile").asString)
    }

    @Test
    fun skipReadsOnTheToolbar() {
        val screen = open(PhoneCodeActivity.TYPE_BIND_PHONE)
        val skip = screen.find<TextView>(R.id.tv_vtb_textbtn)
        assertEquals("跳过", skip.text.toString())
        val bar = (screen.find<View>(R.id.tv_vtb_title).parent as View).background as ColorDrawable
        // The skip label must contrast at least 4.5:1 with the toolbar. The toolbar is taken as
        // the title's parent, and its background must be a ColorDrawable.
        assertTrue(ColorUtils.calculateContrast(skip.currentTextColor, bar.color) >= 4.5)
    }

    @Test
    fun unknownTokenClearsTheStoredMember() {
        // The server does not know this token, so committing a bind with it must end with the
        // stored member removed.
        store.putString(RYConfig.tokenValueKey, "no-such-token")
        store.saveObject(RYConfig.memberInfoKey, MemberInfo(false))
        val screen = open(PhoneCodeActivity.TYPE_BIND_PHONE)
        screen.getCode("13700000005")
        screen.find<CheckBox>(R.id.checkbox).isChecked = true
        screen.find<Button>(R.id.btn_commit).performClick()
        waitUntil { storedMember() == null }
    }
}
