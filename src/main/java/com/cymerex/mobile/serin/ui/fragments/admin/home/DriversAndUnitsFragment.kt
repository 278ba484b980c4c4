/*
 * Shows a tab bar bound to a ViewPager whose pages come from DriversAndUnitsAdapter, and sets the
 * units-and-drivers title each time the fragment resumes.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.lanlalor.framework.fragments.BaseFragment
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.adapters.DriversAndUnitsAdapter

class DriversAndUnitsFragment : BaseFragment() {
    private var tabs: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var TAG = "DriversAndUnitsFragment"

    override fun getLayoutResource(): Int {
        return R.layout.fragment_driver_units
    }


    override fun onCreateView(savedInstanceState: Bundle?) {
        //Toolbar
        setHasOptionsMenu(true)

        tabs = findViewById(R.id.tabs) as TabLayout
        viewPager = findViewById(R.id.viewPager) as ViewPager

        // The adapter gets childFragmentManager, so its page fragments are nested inside this one;
        // setupWithViewPager then builds the tabs from the adapter's pages.
        viewPager!!.adapter = DriversAndUnitsAdapter(childFragmentManager,context!!)
        tabs!!.setupWithViewPager(viewPager)
    }

    override fun onResume() {
        if(parent != null)
            setTitle(getString(R.string.units_and_drivers))
        super.onResume()
    }

    companion object {
        fun newInstance() : DriversAndUnitsFragment {
            return DriversAndUnitsFragment()
        }
    }
}
