@file:JvmName("EnergyBridgeRequestViewStateKt")

package com.dordavio.blueprint.devices.ui.manager.add.request.view

import java.util.regex.Pattern

// True if the pattern occurs anywhere in the string.
fun String.meetsRequirement(pattern: Pattern): Boolean = pattern.matcher(this).find()
