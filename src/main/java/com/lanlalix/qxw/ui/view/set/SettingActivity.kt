/*
 * Lets the user pick a text size from the system_txt_size string array and stores the choice under
 * the text-size key from RYConfig. initData builds one entry per array string and reads the stored
 * index, defaulting to 1. initView writes that index back, binds the list and saves each tap.
 * selectedIndex is shared between row binding and the click listener, so rows are redrawn whenever
 * it changes.
 */
package com.lanlalix.qxw.ui.view.set

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.decoration.SpacesItemDecoration
import com.lanlalix.qxw.R
import com.lanlalix.qxw.base.BaseActivity
import com.lanlalix.qxw.constant.RYConfig
import com.lanlalix.qxw.entity.set.TxtSiseInfo
import kotlinx.android.synthetic.main.activity_setting.*
import yst.vodjk.library.utils.DataStoreUtil

class SettingActivity : BaseActivity() {
    private val sizeList = mutableListOf<TxtSiseInfo>()
    /**
     * Row position of the chosen size; 1 is used when nothing is stored.
     */
    private var selectedIndex = 1
    private val margin26Lazy = lazy { resources.getDimension(R.dimen.margin_26).toInt() }
    private lateinit var sizeAdapter: BaseQuickAdapter<TxtSiseInfo, BaseViewHolder>
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    @SuppressLint("ResourceType")
    override fun initData() {
        resources.getStringArray(R.array.system_txt_size).forEachIndexed { index, s ->
            sizeList.add(TxtSiseInfo(index, s))
        }
        selectedIndex = DataStoreUtil.getInstance(this).getInt(RYConfig.instance.getTextSizeKey(), 1)
    }

    override fun initView() {
        // Writing the index back stores the default 1 on a first visit, so the key exists before
        // the user taps any row.
        DataStoreUtil.getInstance(this).putInt(RYConfig.instance.getTextSizeKey(), selectedIndex)
        sizeAdapter = object : BaseQuickAdapter<TxtSiseInfo, BaseViewHolder>(R.layout.adp_system_fontset, sizeList) {
            override fun convert(helper: BaseViewHolder, item: TxtSiseInfo?) {
                item?.let {
                    // The selected row gets icon_pwd_n and every other row gets icon_pwd_y.
                    if (selectedIndex == helper.layoutPosition) {
                        helper.setImageResource(R.id.adp_font_seclect, R.mipmap.icon_pwd_n)
                    } else {
                        helper.setImageResource(R.id.adp_font_seclect, R.mipmap.icon_pwd_y)

                    }
                    val txtContent = helper.getView<TextView>(R.id.adp_font_size)
                    // Each row previews its own size: positions 0 to 3 use 12, 14, 16 and 20 sp,
                    // and any further position keeps the size from the layout.
                    when (helper.layoutPosition) {
                        0 -> {
                            txtContent.textSize = 12f
                        }
                        1 -> {
                            txtContent.textSize = 14f
                        }
                        2 -> {
                            txtContent.textSize = 16f
                        }
                        3 -> {
                            txtContent.textSize = 20f
                        }
                    }
                    txtContent.text = item.title
                }
            }

        }.bindToRecyclerView(recycle_txtsise).withItemDecoration(1, SpacesItemDecoration(margin_26, margin_26, margin_26, margin_26))

        recycle_txtsise.adapter = sizeAdapter
        sizeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                selectedIndex = position
                // All rows are redrawn so the icon moves off the previous choice; tapping row 2,
                // for example, saves 2 under the text-size key.
                sizeAdapter.notifyDataSetChanged()
                DataStoreUtil.getInstance(this@SettingActivity).putInt(RYConfig.instance.getTextSizeKey(), position)
            }

        })

    }

    /**
     * Lazy so resources are read only when the decoration is built in initView.
     */
    private val margin_26: Int by margin26Lazy
}
