/*
 * Tells DiffUtil how two nullable lists of header, option and footer items relate, treating a null
 * list as empty. Items match only when both are exactly the same subclass; headers and options
 * match by equality and count as unchanged when their to or feature values agree, while footers
 * never match, so they are always removed and reinserted.
 */
package com.dordavio.blueprint.subscription.views

import androidx.recyclerview.widget.DiffUtil

import com.dordavio.blueprint.subscription.views.items.SubscriptionOptionsDiffItem
import com.dordavio.blueprint.subscription.views.items.SubscriptionOptionsDiffItem.Footer
import com.dordavio.blueprint.subscription.views.items.SubscriptionOptionsDiffItem.Header
import com.dordavio.blueprint.subscription.views.items.SubscriptionOptionsDiffItem.Option

import kotlin.reflect.KClass

/**
 * Compares options lists
 * one being current list, second being next list
 */
class SubscriptionOptionDiffCallback(
    val current: List<SubscriptionOptionsDiffItem>?,
    val next: List<SubscriptionOptionsDiffItem>?
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
        // A null list reports size 0, so DiffUtil asks for no positions in it.
        val currentItem = current?.get(oldPos) ?: return false
        val nextItem = next?.get(newPos) ?: return false
        return when {
            bothAre(currentItem, nextItem, Header::class) -> (currentItem as Header) == (nextItem as Header)
            bothAre(currentItem, nextItem, Option::class) -> (currentItem as Option) == (nextItem as Option)
            bothAre(currentItem, nextItem, Footer::class) -> false
            else -> false
        }
    }

    override fun getOldListSize() = current?.size ?: 0

    override fun getNewListSize() = next?.size ?: 0

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val currentItem = current?.get(oldPos) ?: return false
        val nextItem = next?.get(newPos) ?: return false
        return when {
            // Only these fields are compared, so other differences in a header or option do not
            // count as a content change.
            bothAre(currentItem, nextItem, Header::class) -> (currentItem as Header).to == (nextItem as Header).to
            bothAre(currentItem, nextItem, Option::class) -> (currentItem as Option).feature == (nextItem as Option).feature
            bothAre(currentItem, nextItem, Footer::class) -> false
            else -> false
        }
    }

    /**
     * Compares exact runtime classes, so a further subclass of Header, Option or Footer would not
     * match.
     */
    private fun bothAre(c: SubscriptionOptionsDiffItem, n: SubscriptionOptionsDiffItem, klaz: KClass<*>) =
        c::class == klaz && n::class == klaz
}
