/*
 * Lets a user type an address and open it either inside the app's DetailLinkActivity or through
 * the system. Both buttons read the same EditText at click time, and both do nothing when it is
 * empty.
 */
package com.lanlalix.qxw.ui.view.set.webtest

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.lanlalix.qxw.R
import com.lanlalix.qxw.extension.showToast
import com.lanlalix.qxw.ui.view.set.DetailLinkActivity

class InputWebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_web)
        val webText=findViewById<EditText>(R.id.web_test)
        findViewById<Button>(R.id.btn_app_web).setOnClickListener {
        if (!TextUtils.isEmpty(webText.text.toString())){
            val bundle = Bundle()
            // Only the address is passed, under DetailLinkActivity.urlKey; no titleKey is set
            // here, unlike the DetailLinkActivity starts in JumpActivity.
            bundle.putString(DetailLinkActivity.urlKey, webText.text.toString())
            val intent = Intent(this@InputWebActivity, DetailLinkActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }}
        findViewById<Button>(R.id.btn_app_sys).setOnClickListener {
            if (!TextUtils.isEmpty(webText.text.toString())) {
                // The text is parsed exactly as typed, with no scheme added, and the system picks
                // the app that handles ACTION_VIEW for that Uri.
                val uri = Uri.parse(webText.text.toString())
                val intent = Intent(Intent.ACTION_VIEW,uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    showToast("没有可以打开该网址的应用")
                }
            }
        }
    }

}
