/*
 * Each thread lazily gets its own java.util.Random, so threads share no instance.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : RandomBase() {
    private val implStorage = RandomStorage()
    override val random: Random
        get() = implStorage.get()

    private class RandomStorage : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
