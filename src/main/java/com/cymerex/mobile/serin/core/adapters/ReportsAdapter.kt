/*
 * Supplies the five-tab reports pager, one filter fragment per tab: date, clients, places, items
 * and pending liquidation, in that order. getItem and getPageTitle switch on the same positions,
 * so a tab's fragment and title stay paired only while both when blocks list the positions in the
 * same order.
 */
package com.cymerex.mobile.serin.core.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.ui.fragments.admin.reports.FilterClientsFragment
import com.cymerex.mobile.serin.ui.fragments.admin.reports.FilterDateFragment
import com.cymerex.mobile.serin.ui.fragments.admin.reports.FilterItemsFragment
import com.cymerex.mobile.serin.ui.fragments.admin.reports.FilterPendingOfLiquidationFragment
import com.cymerex.mobile.serin.ui.fragments.admin.reports.FilterPlacesFragment

class ReportsAdapter(fm: FragmentManager, ctx: Context) : FragmentPagerAdapter(fm) {

    private var _context: Context? = ctx

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FilterDateFragment.newInstance()
            1 -> FilterClientsFragment.newInstance()
            2 -> FilterPlacesFragment.newInstance()
            3 -> FilterItemsFragment.newInstance()
            4 -> FilterPendingOfLiquidationFragment.newInstance()

            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> _context!!.getString(R.string.for_date)
            1 -> _context!!.getString(R.string.for_clients)
            2 -> _context!!.getString(R.string.for_from_and_to)
            3 -> _context!!.getString(R.string.for_items)
            4 -> _context!!.getString(R.string.for_liquidation)
            else -> _context!!.getString(R.string.for_date)
        }
    }

    /**
     * Positions 0 to 4 are the only ones with a real fragment and title, so adding a tab means
     * adding a branch in both methods and raising this count.
     */
    override fun getCount() = 5
}
