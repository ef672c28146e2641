package app.random

import java.util.Random

/** Base class for [RandomSource]s based on the implementation of [Random]. */
abstract class RandomBase : RandomSource() {
    abstract val random: Random

    /**
     * Covers the full Int range, negatives included.
     */
    override fun nextInt2(): Int = random.nextInt()
}
