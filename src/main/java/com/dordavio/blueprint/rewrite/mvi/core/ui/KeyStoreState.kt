/*
 * Key store loading state; the defaults set idle and loading both true, with no store and no
 * error.
 */
package com.dordavio.blueprint.rewrite.mvi.core.ui

import com.dordavio.blueprint.rewrite.mvi.core.State
import java.security.KeyStore

data class KeyStoreState (
    val idle: Boolean = true,
    val loading: Boolean = true,
    val loaded: KeyStore? = null,
    val error: Throwable? = null
): State
