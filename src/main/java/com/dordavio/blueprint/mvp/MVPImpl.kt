/*
 * Presenter contract with a nullable view and attach and detach hooks.
 */
package com.dordavio.blueprint.mvp

import com.dordavio.blueprint.mvp.view.BaseMVPView

interface MVPImpl<V : BaseMVPView> {
    val view: V?
    fun onAttach(view: V)
    fun onDetach()
}
