package com.dordavio.blueprint.apiclient.internal.helpers

import android.content.Context
import android.net.ConnectivityManager

internal object ConnectionHelper {

    /**
     * True while the system reports an active network that is connected or connecting.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnectedOrConnecting == true
    }
}
