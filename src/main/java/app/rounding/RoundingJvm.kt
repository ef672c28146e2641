@file:JvmName("Rounding")
@file:JvmMultifileClass

package app.rounding

/**
 * Returns the closest [Int] value to the given [Float] value, rounding ties towards positive infinity.
 *
 * @throws IllegalArgumentException if the given value is `NaN`.
 */
@SinceKotlin("1.2")
public fun Float.roundOrThrow(): Int {
    if (isNaN())
        throw IllegalArgumentException("Cannot round NaN value.")
    // Ties go up: 2.5f gives 3 and -2.5f gives -2. Values out of range clamp to Int.MIN_VALUE or
    // Int.MAX_VALUE.
    return Math.round(this)
}
