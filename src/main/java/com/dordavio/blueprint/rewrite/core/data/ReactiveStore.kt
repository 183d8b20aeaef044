package com.dordavio.blueprint.rewrite.core.data

import com.dordavio.blueprint.rewrite.core.data.remotedata.RemoteDataState
import com.dordavio.blueprint.rewrite.core.domain.Option
import com.dordavio.blueprint.rewrite.core.domain.toOption
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A keyed store whose readers see the stored item, and each later change of it, as an [Option].
 */
interface ReactiveStore<Key, Value : Any> {
    fun store(item: Value, key: Key)

    fun get(key: Key): Observable<Option<Value>>
}

/**
 * Keeps the items in memory for as long as the store lives. Callers give each item its key;
 * [keyOf] names how an item's own key would be found.
 */
class MemoryReactiveStore<Key, Value : Any>(@Suppress("UNUSED_PARAMETER") keyOf: (Value) -> Key) : ReactiveStore<Key, Value> {
    private val items = HashMap<Key, Value>()
    private val changes = PublishSubject.create<Key>()

    override fun store(item: Value, key: Key) {
        synchronized(items) { items[key] = item }
        changes.onNext(key)
    }

    override fun get(key: Key): Observable<Option<Value>> =
        changes.filter { it == key }.startWith(key).map { synchronized(items) { items[it] }.toOption() }
}

/**
 * Emits the stored item as Success. While there is none, [sync] runs (Loading): it fills the store,
 * which then emits, or ends with the error that it holds, emitted as Failure.
 */
fun <E : Any, V : Any> Observable<Option<V>>.syncIfEmpty(sync: Maybe<E>): Observable<RemoteDataState<E, V>> =
    switchMap { option ->
        when (option) {
            is Option.Some -> Observable.just<RemoteDataState<E, V>>(RemoteDataState.Success(option.value))
            is Option.None -> sync.map<RemoteDataState<E, V>> { RemoteDataState.Failure(it) }
                .toObservable()
                .startWith(RemoteDataState.Loading)
        }
    }
