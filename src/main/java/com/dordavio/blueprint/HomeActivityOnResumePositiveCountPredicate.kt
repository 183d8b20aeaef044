/*
 * An RxJava 2 Predicate that passes counts above zero, so zero and negative counts are filtered
 * out.
 */
package com.dordavio.blueprint

import io.reactivex.functions.Predicate

object HomeActivityOnResumePositiveCountPredicate : Predicate<Int> {
    override fun test(count: Int): Boolean = count > 0
}
