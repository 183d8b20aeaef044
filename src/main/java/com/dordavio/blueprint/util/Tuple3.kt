package com.dordavio.blueprint.util

/**
 * An immutable triple of values.
 */
data class Tuple3<out A, out B, out C>(val _1: A, val _2: B, val _3: C)
