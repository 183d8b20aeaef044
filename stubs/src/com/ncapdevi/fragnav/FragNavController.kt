// Stand-in for frag-nav 3.x's FragNavController (com.ncapdevi:frag-nav, not served): one back stack of
// fragments per tab in a container, switching tabs by showing and hiding their top fragments.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.util.Stack

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {

    interface RootFragmentListener {
        val numberOfRootFragments: Int

        fun getRootFragment(index: Int): Fragment
    }

    interface FragNavLogger {
        fun error(message: String, throwable: Throwable)
    }

    var rootFragments: List<Fragment>? = null
    var rootFragmentListener: RootFragmentListener? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null
    var fragmentHideStrategy: Int = DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
    var fragNavLogger: FragNavLogger? = null

    private val stacks = ArrayList<Stack<Fragment>>()

    var currentStackIndex: Int = TAB1
        private set

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    val isRootFragment: Boolean
        get() = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    val size: Int
        get() = stacks.size

    private fun rootCount() = rootFragments?.size ?: rootFragmentListener?.numberOfRootFragments ?: 0

    private fun rootFragment(index: Int): Fragment =
            rootFragments?.get(index) ?: requireNotNull(rootFragmentListener).getRootFragment(index)

    /**
     * Makes one stack per root and shows the root of the tab at index (or of the tab saved in
     * savedInstanceState).
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        stacks.clear()
        repeat(rootCount()) { stacks.add(Stack()) }
        val start = savedInstanceState?.getInt(KEY_CURRENT_TAB, index) ?: index
        currentStackIndex = if (start in stacks.indices) start else TAB1
        if (stacks.isEmpty()) return
        val root = rootFragment(currentStackIndex)
        stacks[currentStackIndex].push(root)
        commit(defaultTransactionOptions) { add(containerId, root, tag(currentStackIndex)) }
    }

    fun getStack(index: Int): Stack<Fragment>? = stacks.getOrNull(index)

    /**
     * Always hides the old tab's fragment, whatever fragmentHideStrategy says, whereas in frag-nav
     * the DETACH strategy also detaches it on a tab switch.
     */
    fun switchTab(index: Int, options: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (index !in stacks.indices || (index == currentStackIndex && currentFrag != null)) return
        val previous = currentFrag
        currentStackIndex = index
        val stack = stacks[index]
        commit(options) {
            previous?.let { hide(it) }
            if (stack.isEmpty()) {
                val root = rootFragment(index)
                stack.push(root)
                add(containerId, root, tag(index))
            } else {
                val top = stack.peek()
                if (top.isAdded) show(top) else add(containerId, top, tag(index))
            }
        }
    }

    @JvmOverloads
    fun pushFragment(fragment: Fragment?, options: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (fragment == null || stacks.isEmpty()) return
        val previous = currentFrag
        stacks[currentStackIndex].push(fragment)
        commit(options) {
            previous?.let { if (fragmentHideStrategy == HIDE) hide(it) else detach(it) }
            add(containerId, fragment, tag(currentStackIndex))
        }
    }

    /**
     * Removes the top fragment of the current tab and shows the one under it; the root stays.
     */
    @JvmOverloads
    fun popFragment(options: FragNavTransactionOptions? = defaultTransactionOptions): Boolean {
        if (isRootFragment) return false
        val stack = stacks[currentStackIndex]
        val top = stack.pop()
        val next = stack.peek()
        commit(options) {
            remove(top)
            if (next.isAdded && !next.isDetached) show(next) else if (next.isDetached) attach(next) else add(containerId, next, tag(currentStackIndex))
        }
        return true
    }

    /**
     * Replaces what the current tab shows with fragment, which becomes the top of its stack.
     */
    @JvmOverloads
    fun replaceFragment(fragment: Fragment, options: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (stacks.isEmpty()) return
        val stack = stacks[currentStackIndex]
        commit(options) {
            fragmentManager.fragments.filter { it.tag == tag(currentStackIndex) && it !== fragment }.forEach { remove(it) }
            if (!fragment.isAdded) add(containerId, fragment, tag(currentStackIndex))
        }
        // The new fragment goes on top of the old one, which stays in the stack even though it was
        // removed from the container; frag-nav pops the old top before pushing.
        if (stack.isEmpty() || stack.peek() !== fragment) stack.push(fragment)
    }

    /**
     * Pops the current tab back to its root.
     */
    @JvmOverloads
    fun clearStack(options: FragNavTransactionOptions? = defaultTransactionOptions) {
        while (!isRootFragment) popFragment(options)
    }

    /**
     * Only the current tab index is saved, and initialize then builds fresh root stacks, whereas
     * frag-nav also saves each tab's stack and restores it.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        outState?.putInt(KEY_CURRENT_TAB, currentStackIndex)
    }

    private fun tag(index: Int) = "fragnav_tab_$index"

    private fun commit(options: FragNavTransactionOptions?, body: FragmentTransaction.() -> Unit) {
        val transaction = fragmentManager.beginTransaction()
        options?.let { if (it.transition != 0) transaction.setTransition(it.transition) }
        options?.sharedElements?.forEach { element ->
            val view = element.first
            val name = element.second
            if (view != null && name != null) transaction.addSharedElement(view, name)
        }
        transaction.body()
        if (options?.allowStateLoss == true) transaction.commitNowAllowingStateLoss() else transaction.commitNow()
    }

    companion object {
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val TAB4 = 3
        const val TAB5 = 4

        const val DETACH = 0
        const val HIDE = 1
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2

        private const val KEY_CURRENT_TAB = "fragnav_current_tab"
    }
}
