package com.dordavio.blueprint.util

/**
 * An immutable pair of values; equal when both values are equal, so it can key a map.
 */
data class Tuple2<out A, out B>(val _1: A, val _2: B)
