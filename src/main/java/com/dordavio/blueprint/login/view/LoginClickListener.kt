/*
 * On a click, starts a main-thread coroutine that hides the keyboard, shows progress, pauses
 * briefly, then passes the credential view's credentials to the activity's presenter on the IO
 * dispatcher. A listener on the window's decor view cancels that coroutine if the view detaches
 * first. That listener is removed once the coroutine ends, whether it finished or was cancelled.
 */
package com.dordavio.blueprint.login.view

import android.view.View
import com.dordavio.blueprint.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginClickListener(
    private val activity: LoginActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.closeIme()
            activity.showProgress()

            // Short pause after hiding the keyboard before starting the login
            delay(200)

            withContext(Dispatchers.IO) {
                activity.presenter.onLoginClicked(
                    activity.findViewById<LoginCredentialView>(R.id.creds_view).credentials
                )
            }
        }

        // Cancel the pending login work when the activity's window goes away.
        val root = activity.window.decorView
        val detachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}
            override fun onViewDetachedFromWindow(view: View) {
                job.cancel()
            }
        }
        root.addOnAttachStateChangeListener(detachListener)
        // Runs on normal completion and on cancellation, so the decor view never keeps a listener
        // for a job that has ended.
        job.invokeOnCompletion { root.removeOnAttachStateChangeListener(detachListener) }
    }
}
