/*
 * Default behaviour for MVP views. The progress hooks do nothing unless overridden. The keyboard
 * helpers turn the implementer into an Activity, either directly or through a Fragment's activity,
 * and then call the Activity extensions.
 */
package com.dordavio.blueprint.mvp.view

import android.app.Activity

import androidx.fragment.app.Fragment

import com.dordavio.blueprint.extensions.closeIme
import com.dordavio.blueprint.extensions.openIme

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

interface BaseMVPView {
    fun showProgress() {}
    fun hideProgress() {}

    fun openIme() {
        // Any other implementer, or a Fragment with no activity, gives null, so nothing happens.
        this.let {
            ((if (it is Activity) it else (it as? Fragment)?.activity))
        }?.apply {
            this.openIme()
        }
    }

    fun closeIme() {
        this.let {
            ((if (it is Activity) it else (it as? Fragment)?.activity))
        }?.apply {
            this.closeIme()
        }
    }

    companion object {
        /**
         * Main is for UI work, and bgContext uses the Default pool for background work.
         */
        val uiContext: CoroutineContext = Dispatchers.Main
        val bgContext: CoroutineContext = Dispatchers.Default
    }
}
