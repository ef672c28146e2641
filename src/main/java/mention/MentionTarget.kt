package mention

/**
 * Something that can be mentioned (@) in a text: its target is the name written after the @.
 */
abstract class MentionTarget {
    abstract fun getTarget(): String
}
