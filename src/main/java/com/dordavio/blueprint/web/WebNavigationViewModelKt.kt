/*
 * Adds helpers to WebBackForwardList, some of which tolerate a null list, that the view model uses
 * to find and check back history entries.
 */
@file:JvmName("WebNavigationViewModelKt")

package com.dordavio.blueprint.web

import android.webkit.WebBackForwardList

import com.dordavio.blueprint.util.Try

private fun WebBackForwardList?.currentIndexSafely(): Int {
    return this?.currentIndex ?: -1
}

internal fun WebBackForwardList?.canGoBack(): Boolean {
    val firstVisitedUrl = this?.getItemAtIndex(0)?.url ?: ""
    // With entries [A, B, A] at index 2 the result is false, since the current URL equals the
    // first one. At index 1 (B) it is true.
    return if (currentIndexSafely() > 0) {
        firstVisitedUrl != this.getUrl(currentIndexSafely()).get()
    } else {
        false
    }
}

internal fun WebBackForwardList.contains(url: String): Boolean {
    var contains = false
    for (i in 0 until size) {
        val item = getItemAtIndex(i)
        if (item.url == url) {
            contains = true
        }
    }
    return contains
}

internal fun WebBackForwardList?.getUrl(index: Int): Try<String> {
    return Try.invoke {
        this?.getItemAtIndex(index)?.url ?: ""
    }
}
