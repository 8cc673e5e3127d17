package com.belmenix.common.math

import java.math.BigInteger

/**
 * Rational number stored as a fraction of [BigInteger]s.
 */
class Rational(numerator: Int, denominator: Int) : Number(), Comparable<Any> {
    companion object {
        val ZERO = Rational(0, 1)

        val INDETERMINATE = Rational(0, 0)

        val POSITIVE_INFINITY = Rational(1, 0)

        val NEGATIVE_INFINITY = Rational(-1, 0)
    }

    // Stored as a reduced fraction.
    private val numerator: BigInteger
    private val denominator: BigInteger

    init {
        val n = BigInteger.valueOf(numerator.toLong())
        val d = BigInteger.valueOf(denominator.toLong())
        when {
            // Zero numerator: keep only the sign of the denominator
            n == BigInteger.ZERO -> {
                this.numerator = n
                // Rational(0, -5) is stored as 0/-1, which makes it unequal to ZERO.
                this.denominator = BigInteger.valueOf(d.signum().toLong())
            }
            // Zero denominator: keep only the sign of the numerator
            d == BigInteger.ZERO -> {
                this.numerator = BigInteger.valueOf(n.signum().toLong())
                this.denominator = d
            }
            else -> {
                // Else store the reduced value.
                val divisor = n.gcd(d) * BigInteger.valueOf(d.signum().toLong())
                this.numerator = n / divisor
                this.denominator = d / divisor
            }
        }
    }

    fun isIndeterminate(): Boolean = denominator == BigInteger.ZERO && numerator == BigInteger.ZERO

    override fun compareTo(other: Any): Int {
        // A non-Number argument throws ClassCastException. INDETERMINATE becomes NaN, which
        // Double.compareTo ranks above every other value.
        return toDouble().compareTo((other as Number).toDouble())
    }

    override fun toByte(): Byte = toDouble().toInt().toByte()

    /**
     * BigInteger to Double turns 1/0 into Infinity and 0/0 into NaN.
     */
    override fun toDouble(): Double = numerator.toDouble() / denominator.toDouble()

    override fun toFloat(): Float = toDouble().toFloat()

    /**
     * Kotlin maps NaN to 0 and Infinity to Int.MAX_VALUE here.
     */
    override fun toInt(): Int = toDouble().toInt()

    override fun toLong(): Long = toDouble().toLong()

    override fun toShort(): Short = toDouble().toInt().toShort()

    override fun toString(): String = "Rational($numerator:$denominator)"

    override fun hashCode(): Int {
        var result = numerator.hashCode()
        result = 31 * result + denominator.hashCode()
        return result
    }

    /**
     * The fields are stored reduced, so Rational(2, 4) equals Rational(1, 2).
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Rational

        if (numerator != other.numerator) return false
        if (denominator != other.denominator) return false

        return true
    }
}
