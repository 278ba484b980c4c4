/*
 * Supplies a two-page pager: position 0 is the units list and position 1 the drivers list, and
 * getPageTitle returns the matching string resource for each tab.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.ui.fragments.admin.home.DriversFragment
import com.cymerex.mobile.serin.ui.fragments.admin.home.UnitsFragment

class DriversAndUnitsAdapter(fm: FragmentManager, ctx: Context) : FragmentPagerAdapter(fm) {

    private var _context: Context? = ctx

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> UnitsFragment.newInstance()
            1 -> DriversFragment.newInstance()
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> _context!!.getString(R.string.units)
            1 -> _context!!.getString(R.string.drivers)
            else -> _context!!.getString(R.string.units)
        }
    }

    /**
     * getItem and getPageTitle cover exactly positions 0 and 1, so this count must change together
     * with them.
     */
    override fun getCount() = 2
}
