/*
 * Two values telling whether the app is in the foreground or the background.
 */
package com.dordavio.blueprint.appstate.constant

enum class State {
    FOREGROUND,
    BACKGROUND
}
