/*
 * Orders note tree entries for display. Entries are first sorted by rank: NEW_NOTE is 1, other
 * types are 2, and entries whose noteData is placed last are 4. Ties are then broken by newest
 * createTime first.
 */
package notes

import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteTree

class NoteTreeComparator : Comparator<NoteTree> {
    override fun compare(object1: NoteTree, object2: NoteTree): Int {
        val cp1 = compareByType(object1, object2)
        if (cp1 != 0) {
            return cp1
        }

        val t1 = object1.createTime
        val t2 = object2.createTime
        // A set createTime sorts ahead of a null one; equal or both-null times return 0.
        if (t1 != null && (t2 == null || t1 > t2)) {
            return -1
        }
        if (t2 != null && (t1 == null || t2 > t1)) {
            return 1
        }

        return 0
    }

    private fun compareByType(
        object1: NoteTree,
        object2: NoteTree
    ): Int {
        // If both the type and the placed-last flag match, this returns 0 and createTime decides.
        // For example, a NEW_NOTE (rank 1) against another type (rank 2) gives -1 and sorts first.
        if (object1.type == object2.type) {
            val placedLast1 = object1.noteData?.isPlacedLast()
            val placedLast2 = object2.noteData?.isPlacedLast()

            if (placedLast1 == placedLast2) {
                return 0
            }
        }
        return typeRank(object1) - typeRank(object2)
    }

    private fun typeRank(object1: NoteTree): Int {
        val noteData = object1.noteData
        // Placed-last overrides type, so two placed-last entries of different types both rank 4
        // and fall through to createTime.
        if (noteData?.isPlacedLast() == true) {
            return 4
        }

        return when (object1.type) {
            NoteFileType.NEW_NOTE -> {
                1
            }

            else -> {
                2
            }
        }
    }
}
