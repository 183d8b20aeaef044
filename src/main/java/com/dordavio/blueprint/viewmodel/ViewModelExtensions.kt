/*
 * Gives Java callers a static way to get the activity-scoped WebNavigationViewModel, created
 * through BaseViewModelFactory and then shared by that activity's fragments.
 */
package com.dordavio.blueprint.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dordavio.blueprint.web.WebNavigationViewModel

class ViewModelExtensions {

    companion object {
        @JvmStatic
        fun getWebviewViewModel(activity:FragmentActivity): WebNavigationViewModel =
            ViewModelProviders.of(activity, BaseViewModelFactory { WebNavigationViewModel.create() })
                .get(WebNavigationViewModel::class.java)
    }

}
