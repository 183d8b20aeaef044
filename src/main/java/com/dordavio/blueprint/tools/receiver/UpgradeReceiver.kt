/*
 * Reports whether the device runs API 21 or 22, Lollipop's range.
 */
package com.dordavio.blueprint.tools.receiver

import android.os.Build

fun isLollipop(): Boolean = Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1
