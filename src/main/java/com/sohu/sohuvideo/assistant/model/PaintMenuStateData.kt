/*
 * Holds the saved state of the paint menu: color and brush-size index arrays plus the last
 * selected and last paint types. Data class equality on arrays would compare references, so
 * equals, hashCode and toString are overridden to use array contents.
 */
package com.sohu.sohuvideo.assistant.model

data class PaintMenuStateData(
        val colorIndexArray: IntArray,
        val brushSizeIndexArray: IntArray,
        val lastSelectedType: Int,
        val lastPaintType: Int
) {

    /**
     * Declared in the body rather than the constructor, so it takes no part in equals, hashCode or
     * toString.
     */
    val version = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaintMenuStateData) return false

        if (!colorIndexArray.contentEquals(other.colorIndexArray)) return false
        if (!brushSizeIndexArray.contentEquals(other.brushSizeIndexArray)) return false
        if (lastSelectedType != other.lastSelectedType) return false
        if (lastPaintType != other.lastPaintType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = colorIndexArray.contentHashCode()
        result = 31 * result + brushSizeIndexArray.contentHashCode()
        result = 31 * result + lastSelectedType
        result = 31 * result + lastPaintType
        return result
    }

    override fun toString(): String {
        return "PaintMenuStateData(colorIndexArray=${colorIndexArray.contentToString()}, brushSizeIndexArray=${brushSizeIndexArray.contentToString()}, lastSelectedType=$lastSelectedType, lastPaintType=$lastPaintType)"
    }
}
