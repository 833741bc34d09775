package app.util

/**
 * Set when a note was created from a file imported from another app; the note browser refreshes its
 * list once on return and clears it.
 */
object FeatureFlags {
    @JvmField
    var enabled = false
}
