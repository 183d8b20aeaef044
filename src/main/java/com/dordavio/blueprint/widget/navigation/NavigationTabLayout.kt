/*
 * Builds a row of equal-width tab buttons, each an icon with a hidden badge, and ties it to a
 * FragNavController that keeps one fragment back stack per tab in a content container.
 * addNavigationTabs builds the buttons; setupWithFragmentNavController must run before taps switch
 * fragments, because until the controller exists a tap only moves the highlight. The lists tabs,
 * items and badges share indices, so a tab's position addresses its button and badge alike. Badges
 * are driven by setNotification, and the flags in drPositions decide which badges
 * handleDrNotification may clear.
 */
package com.dordavio.blueprint.widget.navigation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.dordavio.blueprint.BaseNavigationFragment
import com.ncapdevi.fragnav.FragNavController

/**
 * The home screen's bottom bar: one icon a [NavigationTab], each with a badge for notifications, driving
 * a [FragNavController] that keeps one back stack a tab in the content container.
 */
class NavigationTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tabs = ArrayList<NavigationTab>()
    private val items = ArrayList<View>()
    private val badges = ArrayList<TextView>()
    /**
     * Positions whose badge was raised by a demand-response event; only these are cleared by
     * handleDrNotification.
     */
    private val drPositions = HashSet<Int>()
    private var controller: FragNavController? = null
    /**
     * Badge colour used when a notification brings none of its own (backgroundColor 0).
     */
    private var notificationBackgroundColor = Color.RED

    var currentItem: Int = 0
        private set

    val currentTab: NavigationTab?
        get() = tabs.getOrNull(currentItem)

    val currentlyVisibleFragment: Fragment?
        get() = controller?.currentFrag

    init {
        orientation = HORIZONTAL
    }

    fun addNavigationTabs(navigationTabs: List<NavigationTab>) {
        // Rebuilding from scratch keeps tabs, items and badges index-aligned with the new list.
        removeAllViews()
        tabs.clear()
        items.clear()
        badges.clear()
        navigationTabs.forEachIndexed { position, tab ->
            tabs.add(tab)
            val item = FrameLayout(context).apply {
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                contentDescription = tab.name
                isClickable = true
                // position is captured per item, so each button selects its own index.
                setOnClickListener { setCurrentItem(position, true) }
            }
            item.addView(ImageView(context).apply {
                setImageDrawable(tab.getDrawableSelector(context))
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // Lets the icon's selector follow the item's selected state, which select sets.
                isDuplicateParentStateEnabled = true
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(28), Gravity.CENTER))
            val badge = TextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                gravity = Gravity.CENTER
                minWidth = dp(16)
                // Hidden and without a background until setNotification or
                // setNotificationBackgroundColor gives it one.
                visibility = View.GONE
            }
            item.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.CENTER).apply {
                leftMargin = dp(14)
                bottomMargin = dp(14)
            })
            items.add(item)
            badges.add(badge)
            addView(item)
        }
        // Keeps the old selection where it still exists: with currentItem 4 and three tabs it
        // becomes 2; with no tabs it is 0 and currentTab is null.
        select(currentItem.coerceAtMost(tabs.size - 1).coerceAtLeast(0))
    }

    /**
     * Shows tab (its root fragment made by [NavigationTab.getFragment]) in the container.
     */
    fun setupWithFragmentNavController(savedInstanceState: Bundle?, fragmentManager: FragmentManager, containerId: Int, tab: NavigationTab) {
        controller = FragNavController(fragmentManager, containerId).apply {
            rootFragmentListener = NavigationTab.rootFragmentListener
            fragmentHideStrategy = FragNavController.HIDE
            initialize(tab.position, savedInstanceState)
            // Highlights the controller's current stack after initialize instead of assuming
            // tab.position.
            select(currentStackIndex)
        }
    }

    /**
     * Selects the tab at position; with useCallback the tab's fragment is shown (and, for a tab that
     * asks for it, refreshed), as a tap does.
     */
    fun setCurrentItem(position: Int, useCallback: Boolean) {
        if (position !in tabs.indices) return
        val tab = tabs[position]
        if (useCallback) {
            val nav = controller
            if (nav != null) {
                // Compared before select updates currentItem, so this sees the previously selected
                // tab.
                if (position == currentItem) {
                    if (tab.canReselect()) nav.handleTabRefresh(tab, true)
                } else {
                    (nav.currentFrag as? BaseNavigationFragment)?.takeIf { it.isViewCreated && it.isAttached }?.onPageExit()
                    nav.switchTab(position)
                    (nav.currentFrag as? BaseNavigationFragment)?.takeIf { it.isViewCreated && it.isAttached }?.onPageEnter()
                    nav.handleTabRefresh(tab)
                }
            }
        }
        // Runs even without a controller or callback, so the highlight always follows the
        // position.
        select(position)
    }

    private fun select(position: Int) {
        currentItem = position
        items.forEachIndexed { index, item -> item.isSelected = index == position }
    }

    fun hasTab(tab: NavigationTab): Boolean = tabs.contains(tab)

    fun refreshTab(tab: NavigationTab) {
        controller?.handleTabRefresh(tab)
    }

    fun setNotificationBackgroundColor(color: Int) {
        notificationBackgroundColor = color
        badges.forEach { it.background = pill(color) }
    }

    fun setNotification(text: String?, position: Int) {
        setNotification(AHNotification.justText(text), position)
    }

    /**
     * An empty notification hides the tab's badge.
     * @throws IndexOutOfBoundsException for a position with no tab
     */
    fun setNotification(notification: AHNotification, position: Int) {
        if (position !in badges.indices) throw IndexOutOfBoundsException("No tab at $position")
        val badge = badges[position]
        if (notification.isEmpty) {
            badge.visibility = View.GONE
        } else {
            badge.text = notification.text
            val color = if (notification.backgroundColor != 0) notification.backgroundColor else notificationBackgroundColor
            badge.background = pill(color)
            badge.visibility = View.VISIBLE
        }
    }

    /**
     * Records whether the tab at position has a demand-response event to show; clearing it hides the
     * badge that the event raised.
     */
    fun handleDrNotification(position: Int, show: Boolean) {
        if (show) {
            drPositions.add(position)
        } else if (drPositions.remove(position) && position in badges.indices) {
            setNotification("", position)
        }
    }

    /**
     * False when the tabs the site should show are no longer the tabs shown, so the screen must be
     * built again.
     */
    fun onResume(): Boolean = tabs == NavigationTab.getTabs()

    fun onSaveInstanceState(outState: Bundle) {
        controller?.onSaveInstanceState(outState)
    }

    private fun pill(color: Int) = GradientDrawable().apply {
        // 8dp is half the 16dp badge height, giving fully rounded ends.
        cornerRadius = dp(8).toFloat()
        setColor(color)
    }

    /**
     * Truncates toward zero: at density 2.625, dp(14) is 36.75 and gives 36 pixels.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
