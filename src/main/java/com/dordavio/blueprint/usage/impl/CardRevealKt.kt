/*
 * Flag, initially false: set on reveal start, cleared on unreveal end.
 */
package com.dordavio.blueprint.usage.impl

import com.dordavio.blueprint.util.FieldProperty

var CardReveal.containerRevealed by FieldProperty<CardReveal, Boolean> { false }
