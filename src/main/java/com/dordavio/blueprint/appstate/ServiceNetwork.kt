/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.dordavio.blueprint.appstate

object ServiceNetwork {
}
