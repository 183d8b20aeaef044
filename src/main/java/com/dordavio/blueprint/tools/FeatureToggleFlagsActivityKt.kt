/*
 * Private toast helper on a nullable context: with a null receiver it shows nothing and returns
 * null.
 */
@file:JvmName("FeatureToggleFlagsActivityKt")

package com.dordavio.blueprint.tools

import android.content.Context
import android.widget.Toast

private fun Context?.toast(text: String): Unit? =
	this?.run {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
	}
