/*
 * Supplies random Ints, and the companion object forwards each call to a platform default chosen
 * once.
 */
package app.random

import app.platform.Platforms

@SinceKotlin("1.3")
abstract class RandomSource {

    // Returns the next random Int.
    abstract fun nextInt2(): Int

    companion object DelegatingRandom : RandomSource() {
        private val impl: RandomSource = Platforms.current.defaultRandom()

        override fun nextInt2(): Int = impl.nextInt2()
    }
}
