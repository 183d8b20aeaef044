/*
 * Wraps a 32-bit Int whose bits are read as an unsigned value up to 4,294,967,295. Addition,
 * subtraction, multiplication and the bitwise operators work directly on the raw bits and wrap
 * modulo 2^32. Division, remainder, comparison and conversion to Long go through imported unsigned
 * helpers. Double, Float, BigInteger and String are all built from that Long.
 */
package com.dordavio.blueprint.commons.unsigned

import com.dordavio.blueprint.commons.compareUnsigned
import com.dordavio.blueprint.commons.divideUnsigned
import com.dordavio.blueprint.commons.parseUnsignedInt
import com.dordavio.blueprint.commons.remainderUnsigned
import com.dordavio.blueprint.commons.toUnsignedLong
import java.math.BigInteger

/**
 * v is the raw bit pattern, so v = -1 stands for MAX_VALUE.
 */
data class Uint(var v: Int = 0) : Number() {
    companion object {
        const val MAX_VALUE : Long = 4_294_967_295L
        const val MIN_VALUE : Int = 0

        /**
         * Tests the Long value of the number against the unsigned range: -1 gives false,
         * 4294967295 gives true, 4294967296 gives false.
         */
        fun checkSigned(v: Number) : Boolean {
            return (0L <= v.toLong() && MAX_VALUE >= v.toLong())
        }
    }

    /**
     * Instantiates a [Uint] from a [Number]. Works with both signed and unsigned.
     */
    constructor(number: Number) : this(number.toInt())

    /**
     * Instantiates a [Uint] from a [String].
     */
    constructor(string: String, base: Int = 10) : this(string.filterNot { it == '_' || it == '\'' }.parseUnsignedInt(base))

    /**
     * Keeps only the low 8 bits of v, so v = 300 becomes 44.
     */
    override fun toByte(): Byte {
        return v.toByte()
    }

    override fun toDouble(): Double {
        return toLong().toDouble()
    }

    override fun toFloat(): Float {
        return toLong().toFloat()
    }

    override fun toInt(): Int {
        return v
    }

    override fun toLong(): Long {
        return v.toUnsignedLong()
    }

    override fun toShort(): Short {
        return v.toShort()
    }

    override fun toChar(): Char {
        return v.toChar()
    }

    fun toBigInt(): BigInteger {
        return toLong().toBigInteger()
    }

    /**
     * Int overflow wraps, so incrementing v = -1 gives v = 0.
     */
    operator fun inc(): Uint {
        return Uint(v+1)
    }

    /**
     * Decrementing v = 0 wraps to v = -1, the bit pattern of MAX_VALUE.
     */
    operator fun dec(): Uint {
        return Uint(v-1)
    }

    /**
     * Two's-complement addition yields the same bits whether they are read signed or unsigned, so
     * plain Int + is enough.
     */
    operator fun plus(b: Uint): Uint {
        return Uint(v+b.v)
    }

    /**
     * b is added as raw bits, so passing -1 subtracts one.
     */
    operator fun plus(b: Int): Uint {
        return Uint(v+b)
    }

    operator fun minus(b: Uint): Uint {
        return Uint(v-b.v)
    }

    operator fun minus(b: Int): Uint {
        return Uint(v-b)
    }

    /**
     * Only the low 32 bits of the product are kept, so 65536 times 65536 gives 0.
     */
    operator fun times(b: Uint): Uint {
        return Uint(v*b.v)
    }

    operator fun times(b: Int): Uint {
        return Uint(v*b)
    }

    /**
     * Division needs the unsigned helper because signed Int division differs: v = -2 divided by 2
     * would give -1.
     */
    operator fun div(b: Uint): Uint {
        return Uint(v.divideUnsigned(b.toInt()))
    }

    operator fun div(b: Int): Uint {
        return Uint(v.divideUnsigned(b))
    }

    /**
     * The remainder uses the unsigned helper for the same reason as division.
     */
    operator fun rem(b: Uint): Uint {
        return Uint(v.remainderUnsigned(b.toInt()))
    }

    operator fun rem(b: Int): Uint {
        return Uint(v.remainderUnsigned(b))
    }

    infix fun and(b: Uint): Uint {
        return Uint(v and b.toInt())
    }

    infix fun and(b: Int): Uint {
        return Uint(v and b)
    }

    infix fun or(b: Uint): Uint {
        return Uint(v or b.toInt())
    }

    infix fun or(b: Int): Uint {
        return Uint(v or b)
    }

    infix fun xor(b: Uint): Uint {
        return Uint(v xor b.toInt())
    }

    infix fun xor(b: Int): Uint {
        return Uint(v xor b)
    }

    infix fun shl(b: Uint): Uint {
        return Uint(v shl b.toInt())
    }

    infix fun shl(b: Int): Uint {
        return Uint(v shl b)
    }

    /**
     * Named shr, but this is a logical shift that fills with zeros. Int shift counts use only
     * their low 5 bits, so shifting by 32 leaves v unchanged.
     */
    infix fun shr(b: Uint): Uint {
        return Uint(v ushr b.toInt())
    }

    infix fun shr(b: Int): Uint {
        return Uint(v ushr b)
    }

    fun inv(): Uint {
        return Uint(v.inv())
    }

    /**
     * b goes through toInt, so Int -1 and Long 4294967295 both match v = -1. A Long 4294967296
     * truncates to 0.
     */
    infix fun equals(b: Number): Boolean {
        return Uint(b) == this
    }

    /**
     * The comparison is reversed: b.compareTo(this) < 0 means this is the larger value.
     */
    infix fun greaterThan(b: Number): Boolean {
        return Uint(b).compareTo(this) < 0
    }

    infix fun lessThan(b: Number): Boolean {
        return Uint(b).compareTo(this) > 0
    }

    /**
     * Signed Int compareTo would put v = -1 below 0, hence the imported compareUnsigned helper.
     */
    operator fun compareTo(b: Uint): Int {
        return v.compareUnsigned(b.toInt())
    }

    operator fun compareTo(b: Int): Int {
        return v.compareUnsigned(b)
    }

    override fun toString(): String {
        return toLong().toString()
    }

    /**
     * Only another Uint with the same v is equal here, unlike the infix equals(Number), which also
     * accepts numbers.
     */
    override fun equals(other: Any?): Boolean {
        return (this === other || (other is Uint && this.v == other.v))
    }

    override fun hashCode(): Int {
        return v.hashCode()
    }
}
