/*
 * Overrides doReveal and doUnReveal as no-ops, so implementers animate only through the
 * Runnable-based JVM variants, which call the private animations directly.
 */
package com.dordavio.blueprint.usage.impl

import android.view.View

interface CardRevealJVM : CardReveal {

    override fun doReveal(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long, duration: Long, onStart: (() -> Unit)?, onEnd: (() -> Unit)?) {}

    override fun doUnReveal(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long, duration: Long, onStart: (() -> Unit)?, onEnd: (() -> Unit)?) {}
}
