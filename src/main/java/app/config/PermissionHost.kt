/*
 * Builds the alert dialog for a ToggleDialog. Optional header image, subtitle and message stack in
 * a vertical layout above an inflated content layout, and up to three buttons share one click
 * listener. That listener records which button was pressed, and onClosed hands the record to the
 * dialog's onClosed callback. A close with no button click reports CANCELED.
 */
package app.config

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dralalio.launcher.dialog.DialogEvent
import org.koin.core.context.GlobalContext

/**
 * Shows a [ToggleDialog] as an alert dialog in the host activity: title, icon, header image,
 * subtitle, message, the content layout and up to three buttons. Any button click closes it, and
 * every close reaches onClosed with the event that caused it.
 */
open class PermissionHost(context: HostContext, dialog: ToggleDialog) : DialogPresenter<ToggleDialog>(context, dialog) {
    /**
     * Reads the label preference once, when the host is built; later changes to it are not seen
     * here.
     */
    @JvmField
    val shortcutPreview = ShortcutPreview(GlobalContext.get().get<SharedPreferences>())
    val appState: AppScope get() = GlobalContext.get().get()
    /** Content views that the dialog's own handling leaves alone. */
    val ignoredViews: MutableList<View> = ArrayList()
    /**
     * Stays CANCELED unless a button click replaces it.
     */
    private var event = DialogEvent.CANCELED

    override fun createDialog(): Dialog {
        val activity = context.activity
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        dialog.headerImage?.let { content.addView(ImageView(activity).apply { setImageDrawable(it) }) }
        dialog.subtitle?.let { content.addView(TextView(activity).apply { text = it }) }
        dialog.message?.let {
            content.addView(TextView(activity).apply {
                text = it
                if (dialog.messageLinked) {
                    autoLinkMask = Linkify.ALL
                    movementMethod = LinkMovementMethod.getInstance()
                }
            })
        }
        // A value of 0 means no content layout. The view is inflated against content for its
        // layout params, but added by hand, then passed to onContentCreated.
        if (dialog.layoutRes != 0) {
            val view = LayoutInflater.from(activity).inflate(dialog.layoutRes, content, false)
            content.addView(view)
            dialog.onContentCreated?.invoke(this, view)
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(dialog.title)
            .setIcon(dialog.icon)
            .setView(content)
            .setCancelable(dialog.cancelable)
        // Sets event before the alert dialog dismisses itself after the click, so onClosed reports
        // the button. Neutral clicks run no callback.
        val click = DialogInterface.OnClickListener { window, which ->
            val button = (window as AlertDialog).getButton(which)
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> { event = DialogEvent.POSITIVE; dialog.onPositive?.invoke(this, button) }
                DialogInterface.BUTTON_NEGATIVE -> { event = DialogEvent.NEGATIVE; dialog.onNegative?.invoke(this, button) }
                else -> event = DialogEvent.NEUTRAL
            }
        }
        dialog.positiveText?.let { builder.setPositiveButton(it, click) }
        dialog.negativeText?.let { builder.setNegativeButton(it, click) }
        dialog.neutralText?.let { builder.setNeutralButton(it, click) }
        // Touching outside closes the dialog only when it is both cancelable and
        // cancelableOnTouchOutside.
        return builder.create().apply { setCanceledOnTouchOutside(dialog.cancelable && dialog.cancelableOnTouchOutside) }
    }

    override fun onClosed() {
        dialog.onClosed?.invoke(this, event)
    }
}

/** How shortcuts are previewed: whether their label shows under the icon. */
class ShortcutPreview(prefs: SharedPreferences) {
    @JvmField
    val showLabel = prefs.getBoolean("dralalio.launcher.key.SHOW_ICON_LABELS", true)
}
