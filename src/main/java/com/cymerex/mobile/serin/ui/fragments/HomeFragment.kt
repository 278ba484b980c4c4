/*
 * Shows the home layout and, while the fragment is resumed, paints the host activity's action bar
 * with the yellow colour resource and sets the welcome title.
 */
package com.cymerex.mobile.serin.ui.fragments

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.lanlalor.framework.fragments.BaseFragment
import com.cymerex.mobile.serin.R

class HomeFragment : BaseFragment() {

    override fun onResume() {
        if (parent != null && parent!!.supportActionBar != null)  run {
            parent!!.supportActionBar!!.setBackgroundDrawable(ContextCompat.getDrawable(parent!!,R.color.bg_yellow_f4c800))
            parent!!.setTitle(getString(R.string.welcome))
        }
        super.onResume()
    }

    /**
     * When this fragment is destroyed the bar is set to the purple colour resource in place of the
     * yellow from onResume; with no host or action bar nothing changes.
     */
    override fun onDestroy() {
        if (parent != null && parent!!.supportActionBar != null) {
            parent!!.supportActionBar!!.setBackgroundDrawable(ContextCompat.getDrawable(parent!!,R.color.bg_purple_712168))
        }
        super.onDestroy()
    }

    override fun getLayoutResource(): Int {
        return R.layout.home_fragment
    }

    override fun onCreateView(savedInstanceState: Bundle?) {

    }

    companion object {
        fun newInstance() : HomeFragment {
            return HomeFragment()
        }
    }

}
