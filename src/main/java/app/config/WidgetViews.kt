package app.config

import android.appwidget.AppWidgetHostView
import android.content.Context
import android.os.Bundle

/** The view of one hosted widget, with the options binding it to its place on home. */
open class HostWidgetView(context: Context) : AppWidgetHostView(context) {
    @JvmField
    var binding: WidgetBinding? = null
}

/** Stands in for a widget that is not ready yet. */
class PlaceholderView(context: Context) : HostWidgetView(context)

/** The size options of a placed widget; an active binding re-sends them to its view. */
class WidgetBinding(private val view: AppWidgetHostView) {
    @JvmField
    var active = false
    @JvmField
    var options: Bundle? = null

    fun reapply(options: Bundle) = view.updateAppWidgetOptions(options)
}
