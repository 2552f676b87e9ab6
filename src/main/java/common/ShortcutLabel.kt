package common

import android.content.pm.ShortcutInfo
import app.config.ShortcutPreview

/** The label and icon source of a shortcut, as the preview settings show it. */
class ShortcutLabel(@JvmField val preview: ShortcutPreview, @JvmField val showLabel: Boolean, @JvmField val info: ShortcutInfo?)

class LabelFormatter {
    companion object {
        /** The short label, or the long one when there is none; empty when labels are hidden. */
        fun format(label: ShortcutLabel): CharSequence =
            if (!label.showLabel) "" else label.info?.shortLabel ?: label.info?.longLabel ?: ""
    }
}
