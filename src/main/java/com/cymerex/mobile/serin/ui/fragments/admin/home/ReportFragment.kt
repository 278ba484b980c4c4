/*
 * Shows reports as tabs over a swipeable pager. The pager gets a ReportsAdapter, and the tab strip
 * is then built from that pager. The screen title is set on every resume.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.lanlalor.framework.fragments.BaseFragment
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.ReportsAdapter

class ReportFragment : BaseFragment() {

    companion object {

        fun newInstance(): ReportFragment {
            return ReportFragment()
        }
    }

    private var tabs: TabLayout? = null
    private var viewPager: ViewPager? = null

    private var TAG = "ReportFragment"

    override fun getLayoutResource(): Int = R.layout.fragment_home_report

    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        tabs = findViewById(R.id.tabs) as TabLayout
        viewPager = findViewById(R.id.viewPager) as ViewPager

        // childFragmentManager holds the page fragments inside this one; context!! throws if the
        // fragment has no context yet.
        viewPager!!.adapter = ReportsAdapter(childFragmentManager, context!!)

        // Builds one tab per adapter page, so the adapter must be set first.
        tabs!!.setupWithViewPager(viewPager)

    }

    override fun onResume() {

        if (parent != null) {

            setTitle(getString(R.string.reports))

        }

        super.onResume()
    }

}
