/*
 * Supplies tab pages from a FragmentPagerItems list, creating each page's fragment from its item
 * when the base class asks and taking tab titles from the items. While pages are created and
 * destroyed, it keeps a weak reference per position. removeAllFragments uses those references to
 * remove every still-live page in one transaction. Because getItemPosition returns POSITION_NONE,
 * a data-set change recreates every page.
 */
package com.lanlalix.qxw.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.app.FragmentTransaction
import android.support.v4.util.SparseArrayCompat
import android.view.ViewGroup
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import java.lang.ref.WeakReference

class PagerItemAdapterCustom(private val fragmentManager: FragmentManager, private val pages: FragmentPagerItems) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Entries are written in instantiateItem and removed in destroyItem; weak references keep this
     * map from holding fragments alive.
     */
    private val fragmentRefs: SparseArrayCompat<WeakReference<Fragment>> = SparseArrayCompat(pages.size)

    override fun getCount(): Int {
        return pages.size
    }

    /**
     * Called by the base class whenever it needs a new fragment for a position.
     */
    override fun getItem(position: Int): Fragment? {
        return getPagerItem(position).instantiate(pages.context, position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        if (fragment is Fragment) {
            fragmentRefs.put(position, WeakReference<Fragment>(fragment))
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return getPagerItem(position).title
    }

    override fun getPageWidth(position: Int): Float {
        return super.getPageWidth(position)
    }

    protected fun getPagerItem(position: Int): FragmentPagerItem {
        return pages.get(position) as FragmentPagerItem
    }


    /**
     * POSITION_NONE marks every current page as stale, so notifyDataSetChanged destroys and
     * recreates all of them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }


    /**
     * Walks positions 0 until count, so a reference stored at or beyond the current count is not
     * removed. Live fragments are collected first and then removed in a single transaction,
     * committed with state loss allowed so it can run after state is saved.
     */
    fun removeAllFragments() {
        var ft: FragmentTransaction? = fragmentManager.beginTransaction()
        val fragments = ArrayList<Fragment>()
        run {
            var i = 0
            while (i < count) {
                val fragment = fragmentRefs.get(i)?.get()
                if (fragment != null) {
                    fragments.add(fragment)
                }
                i++
            }
        }
        for (it in fragments) {
            if (ft != null) {
                ft.remove(it)
            }
        }
        if (ft != null) {
            ft.commitAllowingStateLoss()
        }
        ft = null
    }

    /**
     * Any exception from the base finishUpdate is caught and printed, so it does not propagate to
     * the pager.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (e: Exception) {
            println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate")
        }

    }

}
