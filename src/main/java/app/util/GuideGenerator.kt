package app.util

import android.content.Context
import guide.BigWhiteBoardGuider
import guide.GuideUpdateFlags
import guide.WhiteBoardGuider

/**
 * Writes the two sample notes (a small and a big white board whose pages are the guide pictures
 * in assets) into the notes root once, on the first scan of the notes.
 */
object GuideGenerator {

    private const val PREFS = "note_guide"
    private const val KEY_GENERATED = "generated"

    @JvmField
    val smallGuideNames = arrayOf("guide/swb_guide_1.jpg", "guide/swb_guide_2.jpg", "guide/swb_guide_3.jpg")

    @JvmField
    val bigGuideNames = arrayOf("guide/bwb_guide_1.jpg", "guide/bwb_guide_2.jpg")

    @JvmStatic
    fun genGuideIfNeed(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_GENERATED, false)) {
            return
        }
        val baseDir = LogDirProvider.getDirPath(context)
        val flags = GuideUpdateFlags(false, false)
        WhiteBoardGuider(baseDir, flags).create(context)
        BigWhiteBoardGuider(baseDir, flags).create(context)
        prefs.edit().putBoolean(KEY_GENERATED, true).apply()
    }
}
