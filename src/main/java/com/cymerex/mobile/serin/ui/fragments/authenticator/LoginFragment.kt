/*
 * Signs a user in from the username and password fields, showing a progress dialog while the
 * request runs. The fragment is its own callback: SignUpTask reports back through the two
 * runOnUIThread overloads. A returned session gets the typed username as its cuit. For role 2 a
 * second request fetches the user's unit so its domain can be stored before the session and
 * password go to AuthenticatorActivity.finishAuthentication. Both result paths act only while the
 * fragment is added and not detached.
 */
package com.cymerex.mobile.serin.ui.fragments.authenticator

import android.os.Bundle
import android.view.View
import com.lanlalor.framework.callbacks.BackgroundTaskCallBack
import com.lanlalor.framework.exceptions.InternetAccessException
import com.lanlalor.framework.fragments.BaseFragment
import com.lanlalor.framework.models.Session
import com.lanlalor.framework.views.EditText
import com.google.gson.Gson
import com.cymerex.mobile.serin.R
import com.cymerex.mobile.serin.core.models.doRequest.SignInRequest
import com.cymerex.mobile.serin.core.models.doRequest.TransportRequest
import com.cymerex.mobile.serin.core.models.response.Unit
import com.cymerex.mobile.serin.core.utils.MessageUtil
import com.cymerex.mobile.serin.core.views.ProgressDialog
import com.cymerex.mobile.serin.core.workers.SignUpTask
import com.cymerex.mobile.serin.core.workers.transport.GetMyUnitTask
import com.cymerex.mobile.serin.ui.activities.AuthenticatorActivity
import org.ksoap2.serialization.PropertyInfo

class LoginFragment : BaseFragment(), View.OnClickListener, BackgroundTaskCallBack<Session>{
    // Atributes
    private val TAG = "LoginFragment"
    private var dialog: ProgressDialog? = null
    private var username: EditText? = null
    private var password: EditText? = null

    override fun getLayoutResource(): Int {
        return R.layout.fragment_authenticator_login
    }

    companion object{
        fun newInstance() : LoginFragment{
            return LoginFragment()
        }
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        username = findViewById(R.id.username) as EditText
        password = findViewById(R.id.password) as EditText

        // Button
        findViewById(R.id.login).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when(view!!.id){
            R.id.login -> {
                // Validate
                if (validate()) {
                    // Login
                    showDialog()
                    // The fragment is the callback, so success arrives in runOnUIThread(Session)
                    // and failure in runOnUIThread(Exception); the dialog shown just before stays
                    // up until one of them dismisses it.
                    val task = SignUpTask(parent, this)
                    task.setData(bind())
                    task.execute()
                }
            }
        }
    }
    private fun bind(): PropertyInfo {
        val propertyInfo = PropertyInfo()
        // The credentials are serialized by Gson into one JSON string and sent as a single string
        // property named by key_info; bindDriver builds the same wrapper for its own request.
        propertyInfo.value = Gson().toJson(SignInRequest().apply {
            // this@LoginFragment is needed because inside apply the bare name password would refer
            // to the request's own field.
            password = this@LoginFragment.password!!.text.toString()
            user = username!!.text.toString()
        })
        propertyInfo.type = String::class.java
        propertyInfo.name = getString(R.string.key_info)
        return propertyInfo
    }

    override fun showDialog() {
        // The dialog needs parent, so it is only built while attached; one instance is reused, and
        // show is skipped if it is already visible.
        if(isAdded && !isDetached) {
            if (dialog == null)
                dialog = ProgressDialog(parent)

            if (!dialog!!.isShowing)
                dialog!!.show()
        }
        super.showDialog()
    }

    override fun dismissDialog() {
        if(isAdded && !isDetached) {
            // This return leaves the whole method, so super.dismissDialog is also skipped when no
            // dialog was ever created.
            if (dialog == null) return
            dialog!!.dismiss()
        }
        super.dismissDialog()
    }

    private fun validate() : Boolean{
        // Whitespace-only input counts as empty, so a field holding "  " is rejected, as is a view
        // that was never bound.
        return if(username == null || username!!.text.isNullOrEmpty() || username!!.text.isNullOrBlank() || password == null || password!!.text.isNullOrBlank() || password!!.text.isNullOrEmpty()){
            MessageUtil.with(parent).show(R.string.error_general, R.string.error_input_empty, R.color.bg_red_ff0000)
            false
        }else true
    }

    override fun runOnUIThread(session: Session?) {

        if(isAdded && !isDetached) {
            session!!.cuit = username!!.text.toString()
            // Role 2 needs one more request: the unit for session.idUser is fetched so its domain
            // can be copied into the session before finishing.
            if (session.role == 2) {
                val task = GetMyUnitTask(parent, object : BackgroundTaskCallBack<Unit> {
                    override fun runOnUIThread(result: Unit?) {
                        dismissDialog()
                        session.domain = result!!.domain
                        (parent as AuthenticatorActivity).finishAuthentication(session, password!!.text.toString())

                    }

                    // A failed unit lookup does not fail the login; authentication still finishes,
                    // with the session's domain left unchanged.
                    override fun runOnUIThread(e: Exception?) {
                        dismissDialog()
                        (parent as AuthenticatorActivity).finishAuthentication(session, password!!.text.toString())
                    }


                })
                task.setData(bindDriver(session.idUser))
                task.execute()
            } else {
                // Any other role finishes straight away with the session and the typed password.
                dismissDialog()
                (parent as AuthenticatorActivity).finishAuthentication(session, password!!.text.toString())
            }
        }
    }

    private fun bindDriver(id: String): PropertyInfo {
        val transportRequest = TransportRequest().apply {
            idDriver = id
        }
        val propertyInfo = PropertyInfo()
        propertyInfo.name = getString(R.string.key_info)
        propertyInfo.type = String::class.java
        propertyInfo.value = Gson().toJson(transportRequest)
        return propertyInfo
    }

    override fun runOnUIThread(e: Exception?) {
        if(isAdded && !isDetached) {
            dismissDialog()

            // A network-access failure gets its own message; every other exception is reported as
            // a login error.
            if (e is InternetAccessException)
                MessageUtil.with(parent).show(
                    R.string.error_general,
                    R.string.error_internet,
                    R.color.bg_red_ff0000
                )
            else
                MessageUtil.with(parent).show(
                    R.string.error_general,
                    R.string.error_login,
                    R.color.bg_red_ff0000
                )
        }
    }

    /** A load still running when the view goes never reaches dismissDialog, so its dialog goes here. */
    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }
}
