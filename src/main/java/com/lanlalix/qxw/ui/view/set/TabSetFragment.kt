/*
 * Runs the settings tab. It reads a stored MemberInfo and uses it to show either a logged-out
 * layout (login and register row, default avatar) or a logged-in one (name and exit button). It
 * also routes taps to other screens or dialogs and passes nickname and avatar edits to the
 * presenter. This visibility switch happens in initData, again in setUserVisibleHint each time the
 * tab is shown, and in updateInfo, which is also an EventBus subscriber. The presenter callbacks
 * onNickNameUpdated and onAvatarUploaded write each change back into the record stored under
 * RYConfig.memberInfoKey, so the next reload picks it up.
 */
package com.lanlalix.qxw.ui.view.set

import android.graphics.Bitmap
import android.os.Bundle
import android.content.Intent
import android.text.TextUtils
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseViewStateFragment
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.MemberInfo
import com.lanlalix.qxw.extension.checkLoggedIn
import com.lanlalix.qxw.extension.setClickListeners
import com.lanlalix.qxw.extension.setGone
import com.lanlalix.qxw.extension.setVisible
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.helper.Clicker
import com.lanlalix.qxw.ui.bridge.set.TabSetView
import com.lanlalix.qxw.ui.presenter.set.TabSetPresenter
import com.lanlalix.qxw.ui.view.MainActivity
import com.lanlalix.qxw.ui.view.set.attention.AttentionsActivity
import com.lanlalix.qxw.ui.view.set.login.LoginActivity
import com.lanlalix.qxw.utils.AlertDisplayUtil
import com.lanlalix.qxw.utils.FileUtlis
import kotlinx.android.synthetic.main.frag_tab_set.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import yst.vodjk.library.utils.DataStoreUtil
import yst.vodjk.library.utils.glide.GlideLoader

class TabSetFragment : BaseViewStateFragment<TabSetView, TabSetPresenter>(), Clicker, TabSetView {
    override fun getLayoutId(): Int = R.layout.frag_tab_set
    /**
     * Casts the host to MainActivity and fails if the host is any other activity. Because of lazy,
     * the cast runs on first use; the presenter, the data store, the dialogs and the photo picker
     * all go through this reference.
     */
    private val mainActity: MainActivity by lazy { activity as MainActivity }
    override fun createPresenter(): TabSetPresenter {
      return   TabSetPresenter(mainActity)
    }

    /**
     * Null means logged out; the final branch of onClick checks this before allowing header or
     * nickname edits.
     */
    private var memberInfo: MemberInfo? =null
    /**
     * Assigned on the background thread started in updateHeader.
     */
    private var headerPath=""

    override fun initParams() {

        // If the key is missing or holds another type, the safe cast gives null, which is handled
        // as logged out.
        memberInfo = DataStoreUtil.getInstance(mainActity).loadObject(RYConfig.memberInfoKey) as? MemberInfo
    }


    override fun initView(view: View?) {

    }

    override fun initData() {

        // Moves the top bar below the status bar by adding a top margin; when the reported height
        // is 0 the layout is left unchanged.
        if (mainActity.statusBarHeight > 0) {
            var layoutParams = linear_tab_set.layoutParams as? android.widget.LinearLayout.LayoutParams
            layoutParams?.setMargins(0, mainActity.statusBarHeight, 0, 0)
            linear_tab_set.layoutParams=layoutParams
       }

        // The avatar view gets its listener here, outside the setClickListeners group, but both
        // lead to onClick.
        sdv_user_header.setOnClickListener(this)
        activity?.setClickListeners(this,
                user_name,
                tv_login,
                tv_register,
                msiv_my_clean,
                msiv_my_zihao,
                msiv_my_request,
                msiv_my_collection,
                msiv_my_mianze,
                msiv_my_aboutus,

                btn_exit_app
        )

        // The size text shown here is what onClick later compares against "0.0k" to decide whether
        // there is anything to clear.
        msiv_my_clean.setInfo(presenter.getCacheSize())
        if(memberInfo==null){
            linear_not_login.setVisible()
            btn_exit_app.setGone()
            user_name.setGone()
            }else{
            linear_not_login.setGone()
            btn_exit_app.setVisible()
            user_name.setVisible()
            updateInfo(memberInfo!!)
        }

        // Turning the switch on resumes JPush for the application, and turning it off stops it.
        msiv_my_sb.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                JPushInterface.resumePush(mainActity.getApplication())
            }else{
                JPushInterface.stopPush(mainActity.getApplication())
            }
        }

    }
    /**
     * Reads the store again every time the tab becomes visible, so changes saved while another
     * screen was open show up. Unlike initData, the logged-out branch here also resets the avatar
     * to the default image.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {

            memberInfo = DataStoreUtil.getInstance(mainActity).loadObject(RYConfig.memberInfoKey) as? MemberInfo
                if(memberInfo==null){
                    linear_not_login.setVisible()
                    btn_exit_app.setGone()
                    user_name.setGone()
                    sdv_user_header.setImageResource(R.mipmap.head_other)
                }else{
                    linear_not_login.setGone()
                    btn_exit_app.setVisible()
                    user_name.setVisible()
                    updateInfo(memberInfo!!)
                }


        }
    }




    /**
     * Matches the tapped view by reference. Every branch before the final else works whether or
     * not a member is loaded; only the final else needs one.
     */
    override fun onClick(v: View?) {
        if(v==null)return
        if (v == btn_exit_app) {
            // Logging out deletes the stored record first, then posts a MemberInfo event for
            // subscribers such as updateInfo.
            DataStoreUtil.getInstance(mainActity).deleteFile(RYConfig.memberInfoKey)

            EventBus.getDefault().post(MemberInfo(false,true))

        } else if(v==msiv_my_collection){
            mainActity?.startActivity(Intent(mainActity, AttentionsActivity::class.java))
        } else if (v == msiv_my_zihao) {

            mainActity?.startActivity(Intent(mainActity, SettingActivity::class.java))

        }else if (v == tv_login || v == tv_register) {


            mainActity?.startActivity(Intent(mainActity, LoginActivity::class.java))

        }else if (v == msiv_my_clean ) {
            // The text "0.0k" counts as an empty cache and gets a notice with one button; any
            // other size gets a confirm and cancel prompt. An empty cancel label is how showAlert
            // tells the two apart.
            if (msiv_my_clean.getInfo() != "0.0k") {
                showAlert("确定要清除缓存?", "确定", "取消")
            } else {
                showAlert("暂无缓存数据", "确定", "")
            }
        }
           else if (v == msiv_my_mianze) {

            // Opens the disclaimer page in DetailLinkActivity, passing the URL and title under
            // that activity's own bundle keys.
            val bundle = Bundle()
            bundle.putString(DetailLinkActivity.urlKey, "http://upload.example/app/Disclaimer.html")
            bundle.putString(DetailLinkActivity.titleKey, "免责声明")
            val intent = Intent(mainActity, DetailLinkActivity::class.java)
            intent.putExtras(bundle)
            mainActity?.startActivity(intent)

        }
        else if (v == msiv_my_aboutus ){
            mainActity?.startActivity(Intent(mainActity, AboutUsActivity::class.java))
        }
        else if (v == msiv_my_request ){
            mainActity?.startActivity(Intent(mainActity, SuggestActivity::class.java))
        }
        else {
            // The header and nickname edits below need a loaded member; without one, startLogin
            // runs and no edit happens.
            if(memberInfo==null){
                startLogin()
                return
            }
            if(v==msiv_my_collection){
              mainActity?.startActivity(Intent(mainActity, AttentionsActivity::class.java))
            }
            else if (v == sdv_user_header) {
                mainActity.showPhotoPicker(mainActity)


            } else if (v == user_name) {
                AlertDisplayUtil.showAlertContent(mainActity,  object : AlertDisplayUtil.OnDialogClickListener {
                    override fun onCancel() {

                    }
                    override fun onConfirmInput(content: String) {
                        super.onConfirmInput(content)
                        // Shows the new name before the server replies; onNickNameUpdated later
                        // reads this text back and saves it.
                        user_name.text=content
                        presenter.updateNickName(content)

                    }
                }, user_name.text.toString()).show()
            }
        }
    }





    /**
     * Hands off to the checkLoggedIn extension on the host activity and does nothing if the
     * fragment is detached.
     */
    private fun startLogin() {
        activity?.let { it.checkLoggedIn() }
    }





    /**
     * This wrapper takes the confirm label before the cancel label, but AlertDisplayUtil.showAlert
     * receives them the other way round, cancel first.
     */
    private fun showAlert(txtTitle: String, txtSure: String, txtCancel: String) {
        AlertDisplayUtil.showAlert(mainActity, txtTitle, txtCancel, txtSure, object : AlertDisplayUtil.OnDialogClickListener {

            override fun onCancel() {
            }

            override fun onConfirm() {
                // Only the clear-cache prompt comes with a cancel button
                if (txtCancel != "") {
                    presenter.clearCache()
                    msiv_my_clean.setInfo(presenter.getCacheSize())
                }
            }
        })
    }
    /**
     * Called directly from initData and setUserVisibleHint, and as a subscriber for posted
     * MemberInfo events. When isExitApp is set, memberInfo is cleared and the logged-out layout is
     * shown. Otherwise info becomes the current member. The name falls back to username when
     * nickName is empty, so a nickName of "" with username "abc" shows "abc". An empty avatar
     * shows the default image; any other value is loaded with Glide, using the default image as
     * both placeholder and error image.
     */
    @Subscribe
    fun updateInfo(info:MemberInfo){
        if(info.isExitApp){
            memberInfo=null
            linear_not_login.setVisible()
            btn_exit_app.setGone()
            user_name.setGone()
            sdv_user_header.setImageResource(R.mipmap.head_other)
        }else{
            btn_exit_app.setVisible()
            linear_not_login.setGone()
            user_name.setVisible()
            memberInfo=info
            if(info.nickName.isNotEmpty()){
                user_name.text=info.nickName
            }else{
                user_name.text=info.username
            }
            if(TextUtils.isEmpty(info.avatar)){
                sdv_user_header.setImageResource(R.mipmap.head_other)
            }else{
                GlideLoader.loadImage(mainActity,sdv_user_header,info.avatar,R.mipmap.head_other,R.mipmap.head_other)
            }
        }
    }

    /**
     * Shows the picked bitmap at once. A worker thread then Base64-encodes it, saves a copy named
     * "header", and uploads the encoded string through the presenter.
     */
    fun updateHeader(bitmap: Bitmap) {
        sdv_user_header.setImageBitmap(bitmap)
        Thread(Runnable {
            var base64= presenter.bitmapToBase64(bitmap)
             headerPath = FileUtlis.getInstance().saveBitmap(mainActity, "header", bitmap)
            presenter.uploadAvatar(base64)
        }).start()
        if (bitmap.isRecycled) {
            bitmap.recycle()
            bitmap.recycle()
        }
    }


    /**
     * Copies the name currently on screen, which onConfirmInput set, into the stored record. If
     * nothing is stored, or the stored value is not a MemberInfo, nothing is saved. The in-memory
     * memberInfo field is not changed here.
     */
    override fun onNickNameUpdated() {
        var stored = DataStoreUtil.getInstance(mainActity).loadObject(RYConfig.memberInfoKey)
        if (stored is MemberInfo) {
            stored.nickName=user_name.text.toString()
            DataStoreUtil.getInstance(mainActity).saveObject(RYConfig.memberInfoKey, stored)
        }
    }


    override fun showMessage(msg: String) {
        mainActity.showToast(msg)
    }

    /**
     * Shows the avatar from the returned URL and saves that URL into the stored record, so later
     * reloads load the avatar from the server rather than from the local bitmap.
     */
    override fun onAvatarUploaded(avatarUrl: String) {
        GlideLoader.loadImage(mainActity,sdv_user_header,avatarUrl,R.mipmap.head_other,R.mipmap.head_other)
        var stored = DataStoreUtil.getInstance(mainActity).loadObject(RYConfig.memberInfoKey)
        if (stored is MemberInfo) {
            stored.avatar=avatarUrl
            DataStoreUtil.getInstance(mainActity).saveObject(RYConfig.memberInfoKey, stored)
        }
    }




}
