package com.dordavio.blueprint.appstate.interfaces

import android.app.Activity

/**
 * InternalActivityRecognizer never reports the same activity twice in a row.
 */
interface ActivityListener {

    /**
     * Called whenever the active [Activity] changes.
     *
     * @param act the newly active activity.
     */
    fun onActivityChanged(act: Activity)
}
