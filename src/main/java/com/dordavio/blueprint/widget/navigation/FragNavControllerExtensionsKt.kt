/*
 * Refreshes a navigation tab's content. handleTabRefresh acts only on tabs that need refreshing
 * and compares the top of that tab's stack with the tab's fragment. It then either rebuilds the
 * stack through refreshFragmentIn or lets the matching fragment refresh itself.
 */
@file:JvmName("FragNavControllerExtensionsKt")

package com.dordavio.blueprint.widget.navigation

import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.FragNavController
import com.dordavio.blueprint.BaseNavigationFragment
import java.util.NoSuchElementException

/**
 * Empties the tab's stack so fragment is its only entry, then shows it; if replacing fails, the
 * previous stack is restored and the failure is only printed.
 */
fun FragNavController.refreshFragmentIn(tabPosition: Int, fragment: Fragment, match: Boolean) {
    val fragStack = getStack(tabPosition)
    // Copied before clearing, so that if replaceFragment throws, the old entries can be pushed
    // back in their original order.
    val previous = fragStack?.toList()
    fragStack?.removeAllElements()
    getStack(tabPosition)?.push(fragment)

    try {
        replaceFragment(fragment)
    } catch (ex: Exception) {
        fragStack?.removeAllElements()
        previous?.forEach { fragStack?.push(it) }
        ex.printStackTrace()
    }
}

fun FragNavController.handleTabRefresh(next: NavigationTab, forceRefreshOnMatch: Boolean = false) {
    if (next.requiresRefresh()) {
        getStack(next.position)?.let {
            try {
                // lastElement throws NoSuchElementException on an empty stack, which the catch
                // below logs instead of refreshing.
                val top = it.lastElement()
                top?.let {
                    // A top of a different class means the tab shows something else, so the stack
                    // is rebuilt. A top of the same class that is not a BaseNavigationFragment is
                    // left as it is.
                    if (top.javaClass != next.fragment.javaClass) {
                        refreshFragmentIn(next.position, next.fragment, true)
                    } else if (top is BaseNavigationFragment) {
                        // When forceRefreshOnMatch is true, the stack is rebuilt even though the
                        // classes match; otherwise the existing fragment refreshes in place.
                        if (forceRefreshOnMatch) {
                            refreshFragmentIn(next.position, next.fragment, true)
                        } else {
                            top.refresh()
                        }
                    }
                }
            } catch (ex: NoSuchElementException) {
                fragNavLogger?.error("Unable to refresh fragment in " + next.name, ex)
            }
        }
    }
}
