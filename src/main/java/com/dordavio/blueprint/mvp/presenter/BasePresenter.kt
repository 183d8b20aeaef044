/*
 * Base presenter holding the attached view, an interactor and an optional disposable set. onAttach
 * stores the view, and onDetach disposes the subscriptions and clears both view and interactor,
 * which onAttach never restores.
 */
package com.dordavio.blueprint.mvp.presenter

import com.dordavio.blueprint.mvp.MVPImpl
import com.dordavio.blueprint.mvp.view.BaseMVPView

import io.reactivex.disposables.CompositeDisposable

open class BasePresenter<V : BaseMVPView, I>(interactor: I, @get:JvmName("compositeDisposable") val compositeDisposable: CompositeDisposable?)
    : MVPImpl<V> {

    final override var view: V? = null
        private set
    @get:JvmName("interactor")
    var interactor: I? = interactor

    fun getInteractor() = interactor

    fun getCompositeDisposable() = compositeDisposable

    private fun isViewAttached() = view != null

    override fun onAttach(view: V) {
        this.view = view
    }

    override fun onDetach() {
        // A disposed CompositeDisposable disposes anything added to it later.
        compositeDisposable?.dispose()
        view = null
        interactor = null
    }
}
