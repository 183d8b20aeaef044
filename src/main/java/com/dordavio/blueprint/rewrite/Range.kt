/*
 * Holds a start offset and byte count for slicing payload buffers.
 */
package com.dordavio.blueprint.rewrite

internal class Range(internal var location: Int, internal var length: Int)
