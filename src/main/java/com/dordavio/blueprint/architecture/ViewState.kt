/*
 * Open view snapshot holding a loading flag, a request, a result and an optional Throwable paired
 * with a String.
 */
package com.dordavio.blueprint.architecture

import com.dordavio.blueprint.util.Tuple2

/**
 * Every field has a default, so ViewState() builds an idle state with no error.
 */
open class ViewState(
        open val loading: Boolean = false,
        open val request: ViewStateRequest = ViewStateRequest(),
        open val result: ViewStateResult = ViewStateResult(),
        open val error: Tuple2<out Throwable, String>? = null) {
}
