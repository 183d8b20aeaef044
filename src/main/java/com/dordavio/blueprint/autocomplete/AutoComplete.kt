/*
 * Stores username/password credentials grouped under string keys and serves them for
 * autocompletion through static calls on the companion. hook() fills the groups and enableFilter()
 * picks which keys count. Each lookup rebuilds the active list through join(), sorted by user.
 * Nothing is returned until a stored key is enabled.
 */
package com.dordavio.blueprint.autocomplete

import androidx.core.util.Pair
import java.util.TreeMap

@Suppress("unused", "UNUSED_VARIABLE", "MemberVisibilityCanBePrivate")
open class AutoComplete protected constructor() {

    /**
     * Returns a new list with toAppend added as one extra element; the receiver is unchanged.
     */
    private operator fun <T, C : Collection<T>> List<C>.plus(toAppend: C): List<C> {
        val result = ArrayList<C>(size + 1)
        result.addAll(this)
        result.add(toAppend)
        return result
    }

    companion object : AutoCompleteImpl {
        //saves credentials provided from hook()
        private val credentials = HashMap<String, List<Credential>>()

        //filters determine which associated credentials are returned by join()
        val filters = ArrayList<String>()

        private const val DEBUG = false

        @JvmStatic
        override fun hook(vararg creds: Pair<String?, TreeMap<String, String>?>) {
            creds.forEach { cred ->
                if (cred.first != null && cred.second != null) {
                    // TreeMap entries become credentials in key order, with the key as user and
                    // the value as password; pairs with a null part are skipped.
                    val credentials: List<Credential> = cred.second!!.map { Credential(it.key, it.value) }.toList()

                    // A repeated key replaces the earlier list.
                    this.credentials.put(cred.first!!, credentials)
                }
            }
        }

        @JvmStatic
        override fun attemptToAutoComplete(chars: CharSequence): Credential? {
            val joined = join()
            // Does a case-insensitive prefix match on the sorted list. An empty prefix matches the
            // first credential, and no match gives null.
            val matched = joined.firstOrNull { it.user.startsWith(chars, ignoreCase = true) }

            // return credentials object to be used
            return matched
        }

        @JvmStatic
        override fun first() = join().first()

        @JvmStatic
        override fun last(): Credential {

            return join().last()
        }

        @JvmStatic
        override fun next(cred: Credential): Credential {
            val join = join()

            // indexOf compares by identity, since Credential has no equals. An unknown credential
            // gives -1 + 1 = 0, as does the last item, so both wrap to the first.
            val n = when(join.indexOf(cred) + 1 < join.size) {
                true -> join.indexOf(cred) + 1
                else -> 0
            }

            val next = join[n]
            return next
        }

        @JvmStatic
        override fun previous(cred: Credential): Credential {
            val join = join()

            // On a size-3 list, index 0 wraps to 2. An unknown credential gives -2 and also yields
            // the last item.
            val n = when(join.lastIndexOf(cred) - 1 < 0) {
                true -> join.size - 1
                else -> join.lastIndexOf(cred) - 1
            }

            val previous = join[n]
            return previous
        }

        @JvmStatic
        override fun enableFilter(filter: String) {
            if(filter !in filters) filters.add(filter)
        }

        @JvmStatic
        override fun disableFilter(filter: String) {
            filters.remove(filter)
        }

        private fun join(): List<Credential> {
            val filteredCredentials = credentials.filterKeys { it in filters }
            val values = filteredCredentials.values
            fun reduce(l: Collection<List<Credential>>): List<Credential> {
                fun add(acc: ArrayList<Credential>, it: List<Credential>): ArrayList<Credential> {
                    return acc.apply { addAll(it) }
                }
                val initial = ArrayList<Credential>()

                // flattens every credential list into the initial accumulator
                return l.fold(initial, ::add)
            }
            val reduce = reduce(values)
            val sortByUser: Credential.() -> String = { user }
            val ret = reduce.toList().sortedBy(sortByUser)

            return ret
        }

    }
}
