package com.mivilin.joinme.ui.view

import android.graphics.ColorMatrix

/**
 * Darkens colours: darkness 0 leaves them as they are, 1 makes them black. Alpha is kept.
 */
class DarknessFilter {

    var darkness: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
        }

    val colorMatrix: ColorMatrix
        get() = ColorMatrix().apply {
            val scale = 1f - darkness
            setScale(scale, scale, scale, 1f)
        }
}
