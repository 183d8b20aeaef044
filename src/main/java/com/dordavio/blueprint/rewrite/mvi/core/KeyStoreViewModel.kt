/*
 * Turns GetKeyStoreAction events into key store view states. Each action reads the key store,
 * deletes the certificate if it expires before a fixed cutoff, reads again and maps the outcome to
 * a KeyStoreChange. The reducer folds these changes into KeyStoreState from initialState, and
 * updateState publishes the result. Loading is emitted first for each action, and switchMap
 * cancels a load when a newer action arrives.
 */
package com.dordavio.blueprint.rewrite.mvi.core

import com.dordavio.blueprint.rewrite.extractX509Cert
import com.dordavio.blueprint.rewrite.mvi.core.ui.BaseViewModel
import com.dordavio.blueprint.rewrite.mvi.core.ui.KeyStoreChange
import com.dordavio.blueprint.rewrite.mvi.core.ui.KeyStoreState
import com.dordavio.blueprint.rewrite.mvi.core.ui.MVIActivityAction
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.DeleteCertUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.GetKeyStoreUseCase
import com.dordavio.blueprint.rewrite.tloge
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime

class KeyStoreViewModel(
    override val initialState: KeyStoreState,
    private val getKeyStoreUseCase: GetKeyStoreUseCase,
    private val deleteCertUseCase: DeleteCertUseCase
) : BaseViewModel<MVIActivityAction, KeyStoreState>(initialState) {


    /**
     * Each change clears the fields the others set, so loaded and error are never both non-null
     * afterwards, and idle becomes false in every branch.
     */
    private val reducer: (KeyStoreState, KeyStoreChange) -> KeyStoreState = { previous, change ->
        when (change) {
            is KeyStoreChange.KeyStoreLoaded -> previous.copy(
                idle = false,
                loading = false,
                loaded = change.keyStore,
                error = null
            )
            is KeyStoreChange.KeyStoreError -> previous.copy(
                idle = false,
                loading = false,
                loaded = null,
                error = change.throwable
            )
            is KeyStoreChange.KeyStoreLoading -> previous.copy(
                idle = false,
                loading = true,
                loaded = null,
                error = null
            )
        }
    }

    init {
        bindActions()
    }

    private fun bindActions() {
        val getKeyStoreDataAction: Observable<KeyStoreChange> = actions
            .ofType(MVIActivityAction.GetKeyStoreAction::class.java)
            .switchMap {
                // If the first read fails, the expiry check is skipped and the result maps
                // straight to KeyStoreError with the failure's cause.
                getKeyStoreUseCase.execute().flatMap {
                    when (it) {
                        is Outcome.Success -> {
                            val expiresOn =
                                it.data.extractX509Cert().notAfter
                            // Certificates expiring before the cutoff date are deleted, then the key store is reloaded
                            if (expiresOn.before(DateTime().withDate(2020,10, 1).toDate())) {
                                // blockingGet makes the delete finish before the reload is built.
                                // Its result is ignored, and any error it throws reaches
                                // onErrorReturn as KeyStoreError.
                                deleteCertUseCase.execute().blockingGet()
                            }

                            // The store is read again whether or not anything was deleted, so the
                            // loaded state shows what remains after the delete.
                            getKeyStoreUseCase.execute().map { keyStore ->
                                when (keyStore) {
                                    is Outcome.Success -> KeyStoreChange.KeyStoreLoaded(keyStore.data)
                                    is Outcome.Fail -> KeyStoreChange.KeyStoreError(keyStore.error.cause)
                                }
                            }
                        }
                        is Outcome.Fail -> Single.just(KeyStoreChange.KeyStoreError(it.error.cause))
                    }
                }.subscribeOn(Schedulers.io())
                    .toObservable()
                    .onErrorReturn { KeyStoreChange.KeyStoreError(it) }
                    .startWith(KeyStoreChange.KeyStoreLoading)
            }

        // scan emits initialState first. The filter drops any state still marked idle, and
        // distinctUntilChanged skips a state equal to the previous one, such as a repeated
        // Loading.
        disposables += getKeyStoreDataAction
            .scan(initialState, reducer)
            .filter { !it.idle }
            .distinctUntilChanged()
            .subscribe(
                { updateState(it) },
                { it.tloge() }
            )
    }
}
