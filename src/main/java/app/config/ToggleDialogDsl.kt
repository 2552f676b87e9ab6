package app.config

import android.view.View
import dralalio.launcher.R

/** The positive button: its label, and what a click runs before the dialog closes. */
fun ToggleDialog.Builder.positiveButton(
    textRes: Int,
    subtitleRes: Int = 0,
    neutralRes: Int = 0,
    cancelable: Boolean = false,
    onClickListener: (PermissionHost.(View) -> Unit)? = null
) = ToggleDialog.Builder.setTexts(this, textRes, subtitleRes, neutralRes, cancelable, onClickListener, 0)

fun ToggleDialog.Builder.setPositiveButton(textRes: Int) = positiveButton(textRes)

/** The negative button as a toggle: it offers the other state, and a click reports that state to the callback. */
fun ToggleDialog.Builder.toggleButton(isChecked: Boolean, onToggleCallback: PermissionHost.(Boolean) -> Unit) =
    setNegativeButton(if (isChecked) R.string.button_disable else R.string.button_enable) { host: PermissionHost, _: View ->
        host.onToggleCallback(!isChecked)
    }

var ToggleDialog.Builder.customContentLayoutRes: Int
    get() = layoutRes
    set(value) {
        layoutRes = value
    }

@Suppress("UNCHECKED_CAST")
var ToggleDialog.Builder.customContentInit: (PermissionHost.(View) -> Unit)?
    get() = onContentCreated as (PermissionHost.(View) -> Unit)?
    set(value) {
        onContentCreated = value
    }

var ToggleDialog.Builder.messageLinkify: Boolean
    get() = messageLinked
    set(value) {
        messageLinked = value
    }

var ToggleDialog.Builder.closable: Boolean
    get() = cancelable
    set(value) {
        cancelable = value
    }
