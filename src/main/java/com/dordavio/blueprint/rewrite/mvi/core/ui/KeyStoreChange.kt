/*
 * Changes reported while loading a key store: in progress, finished with the loaded KeyStore, or
 * failed with an optional throwable.
 */
package com.dordavio.blueprint.rewrite.mvi.core.ui

import com.dordavio.blueprint.rewrite.mvi.core.Change
import java.security.KeyStore

sealed class KeyStoreChange : Change {

    object KeyStoreLoading : KeyStoreChange()

    data class KeyStoreLoaded(val keyStore: KeyStore) : KeyStoreChange()

    data class KeyStoreError(val throwable: Throwable?) : KeyStoreChange()

}
