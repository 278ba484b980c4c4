/*
 * Lets the user pick an element from a list loaded from the server, plus a sort criterion, and
 * then opens ListActivity for that choice. onCreateView fills the criterion spinner from a string
 * array, opens a progress dialog and starts GetListTask. The results fill the list spinner and are
 * kept in dataSetList, which onClick indexes by the spinner's selected position. If nothing has
 * loaded yet when search is clicked, the load is repeated instead of opening ListActivity.
 */
package com.cymerex.mobile.serin.ui.fragments.admin.home

import android.os.Bundle
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.ArrayAdapter
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.fragments.BaseFragment
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Element
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.GetListTask
import com.cymerex.mobile.serin.ui.activities.ListActivity
import com.cymerex.mobile.serin.core.utils.MessageUtil
import java.util.ArrayList
import org.ksoap2.serialization.PropertyInfo

class ListFragment : BaseFragment(), BackgroundTaskCallBack<List<Element>>, View.OnClickListener {

    private var dialog: ProgressDialog? = null
    private var list: AppCompatSpinner? = null
    private var criterion  : AppCompatSpinner? = null
    /**
     * Holds the last non-null result in the same order as the list spinner's adapter, so a spinner
     * position indexes it directly.
     */
    private var dataSetList: List<Element> = ArrayList()


    companion object {
        fun newInstance(): ListFragment = ListFragment()
    }

    override fun onCreateView(savedInstanceState: Bundle?) {

        setHasOptionsMenu(true)

        list = findViewById(R.id.list) as AppCompatSpinner
        criterion = findViewById(R.id.criterion) as AppCompatSpinner
        // Only the selected index of this spinner is passed on in onClick, not the text shown.
        criterion?.let { it.adapter  = ArrayAdapter(getParent(), R.layout.layout_spinner, resources.getStringArray(R.array.order_by)) }

        showDialog()
        // Role 1 sends a request naming the session's user, while role 3 sends no data and
        // switches to the list_admin_api endpoint. For any other role no task is started.
        if (getSecurityManager().session.role == 1)
            GetListTask(getParent(), this).apply { this.setData(bind()) }.execute()
        else if (getSecurityManager().session.role == 3)
            GetListTask(getParent(), this).apply {
                this.setData(null)
                this.setEndpoint(R.string.list_admin_api)
            }.execute()

        findViewById(R.id.search).setOnClickListener(this)
    }

    /**
     * Wraps the JSON form of a TransportRequest that carries the session's user id into a ksoap2
     * PropertyInfo, named by key_info and typed as String.
     */
    private fun bind(): PropertyInfo {
        val request = TransportRequest()
        request.idTransport = getSecurityManager().session.idUser
        val info = PropertyInfo()
        info.name = getString(R.string.key_info)
        info.type = String::class.java
        info.value = Gson().toJson(request)
        return info
    }

    override fun onResume() {
        if (getParent() != null)
            getParent().title = getString(R.string.list)
        super.onResume()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_home_list

    override fun runOnUIThread(result: List<Element>?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            // A null result keeps the earlier list and adapter in place.
            if (result != null) {
                dataSetList = result
                // ArrayAdapter renders each Element through its toString() in the layout_spinner
                // view.
                list!!.adapter = ArrayAdapter(getParent(), R.layout.layout_spinner, dataSetList)
            }
        }
    }

    override fun runOnUIThread(e: Exception?) {
        if (isAdded && !isDetached) {
            dismissDialog()
            MessageUtil.with(parent).showLoadError(e)
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.search) {

            if (dataSetList.isNotEmpty())
                // Example: with the third element and the second criterion selected, this opens
                // ListActivity with dataSetList[2].idList and 1.
                ListActivity.open(getParent(), dataSetList[list?.selectedItemPosition!!].idList!!, criterion!!.selectedItemPosition)
            else {
                showDialog()
                if (getSecurityManager().session.role == 1)
                    GetListTask(getParent(), this).apply { this.setData(bind()) }.execute()
                else if (getSecurityManager().session.role == 3)
                    GetListTask(getParent(), this).apply {
                        this.setData(null)
                        this.setEndpoint(R.string.list_admin_api)
                    }.execute()
            }
        }
    }

    override fun showDialog() {
            // Builds a new dialog on every call and replaces the stored reference, without
            // checking for an earlier one.
            dialog = ProgressDialog(getParent())
            dialog?.show()
        super.showDialog()
    }

    override fun dismissDialog() {
        if (isAdded && !isDetached) {
            if (dialog != null) {
                dialog?.dismiss()
            }
        }
        super.dismissDialog()
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
