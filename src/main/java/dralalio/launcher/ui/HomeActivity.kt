/*
 * The home screen activity. On creation it takes its theme from the theme manager and rebuilds
 * itself when a different theme is broadcast. It refreshes the clock on each formatter tick and
 * shows or removes prompt cards when the event bus asks. Each resume reads the stored home items
 * off the main thread. When they changed, the activity rebuilds the item list: widgets become host
 * views, and other items become labels that start their shortcut or intent when tapped.
 * Registrations made in onCreate are undone in onDestroy.
 */
package dralalio.launcher.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.UserManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.config.HostActivity
import app.config.LauncherHost
import app.config.PromptConfig
import app.config.PromptEventBus
import app.config.ThemeBroadcaster
import app.config.ThemeManager
import app.config.TimeFormatter
import dralalio.launcher.R
import dralalio.launcher.savesystem.Database
import dralalio.launcher.savesystem.HomeItem
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.widget.LauncherAppWidgetHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

/**
 * The home screen: the clock, the prompt cards and the placed widgets and shortcuts. Its lifecycle
 * drives the widget host and reaches the home listeners through the app's lifecycle callbacks. A
 * long press opens the settings.
 */
class HomeActivity : HostActivity(), PromptEventBus.Display, TimeFormatter.TimeListener, LauncherHost {
    /**
     * These fields are resolved when the activity is constructed, so the container must already be
     * running, as the application's onCreate ensures.
     */
    private val koin = GlobalContext.get()
    private val timeFormatter: TimeFormatter = koin.get()
    private val eventBus: PromptEventBus = koin.get()
    private val themeBroadcaster: ThemeBroadcaster = koin.get()
    private val widgetHost: LauncherAppWidgetHost = koin.get()
    /**
     * Maps each card to its view so that removeCard can find the view to take out.
     */
    private val cardViews = HashMap<PromptConfig, View>()
    /**
     * The value starts as null, so the first load always builds, even when it is an empty list.
     */
    private var shownItems: List<HomeItem>? = null
    private var themeResId = 0
    /**
     * The activity is recreated only when the broadcast theme differs from the one applied in
     * onCreate. A repeat of the same id does nothing.
     */
    private val onThemeChanged: (Int) -> Unit = { if (it != themeResId) recreate() }
    lateinit var clockText: TextView
    lateinit var dayText: TextView
    lateinit var promptContainer: LinearLayout
    lateinit var widgetContainer: LinearLayout

    override val context: Context get() = this
    /**
     * The activity itself is the scope, so launched work belongs to its lifetime.
     */
    override val scope: CoroutineScope get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        themeResId = koin.get<ThemeManager>().homeThemeResId
        setTheme(themeResId)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        clockText = findViewById(R.id.clock_text)!!
        dayText = findViewById(R.id.day_text)!!
        promptContainer = findViewById(R.id.prompt_container)!!
        widgetContainer = findViewById(R.id.widget_container)!!
        findViewById<View>(android.R.id.content)!!.setOnLongClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
            true
        }
        // The widget host follows this activity's lifecycle from here on.
        lifecycle.addObserver(widgetHost)
        timeFormatter.listeners.add(this)
        // One tick is made at once, so the clock is filled before the formatter's first tick.
        onTick(System.currentTimeMillis())
        themeBroadcaster.addListener(onThemeChanged)
        // Attaching comes last because cards shown right away need promptContainer to be set.
        eventBus.attach(this)
    }

    /** Items stored while home was away, such as pinned widgets and shortcuts, show when it is back. */
    override fun onResume() {
        super.onResume()
        launch { showItems() }
    }

    override fun onDestroy() {
        eventBus.detach(this)
        themeBroadcaster.removeListener(onThemeChanged)
        timeFormatter.listeners.remove(this)
        super.onDestroy()
    }

    override fun onTick(currentTimeMillis: Long) {
        // The text comes from the formatter's current values, not from the given time.
        clockText.text = timeFormatter.formattedTime
        dayText.text = timeFormatter.dayText
    }

    override fun showCard(card: PromptConfig) {
        // The parent gives the card its layout parameters, and the card is added by the addView
        // call below.
        val view = layoutInflater.inflate(R.layout.prompt_card, promptContainer, false)
        view.findViewById<ImageView>(R.id.prompt_icon)!!.setImageDrawable(card.icon)
        view.findViewById<TextView>(R.id.prompt_text)!!.text = card.title
        view.findViewById<Button>(R.id.prompt_button)!!.apply {
            text = card.buttonText
            setOnClickListener { card.onClick.invoke(card, it) }
        }
        cardViews[card] = view
        promptContainer.addView(view)
    }

    override fun removeCard(card: PromptConfig) {
        // An unknown card returns null from the map, so nothing is removed.
        cardViews.remove(card)?.let { promptContainer.removeView(it) }
    }

    private suspend fun showItems() {
        val items = withContext(Dispatchers.IO) { koin.get<Database>().homeItemDao().getAll() }
        // Views are rebuilt only when the stored items changed, not on every return to home.
        if (items == shownItems) return
        // HomeItem is a data class, so the check above compares every field of every item in
        // order.
        shownItems = items
        val appWidgetManager = AppWidgetManager.getInstance(this)
        widgetContainer.removeAllViews()
        for (item in items) {
            // Shortcuts and legacy shortcuts appear as a tappable label with their title.
            if (item.itemType != HomeItem.TYPE_WIDGET) {
                widgetContainer.addView(TextView(this).apply {
                    text = item.title
                    setOnClickListener { startItem(item) }
                })
                continue
            }
            // An id with no provider info is skipped on screen, and its stored row is kept.
            val info = appWidgetManager.getAppWidgetInfo(item.appWidgetId) ?: continue
            widgetContainer.addView(widgetHost.createView(this, item.appWidgetId, info))
        }
    }

    /** Starts a pinned shortcut through the system, a legacy one through its stored intent. */
    private fun startItem(item: HomeItem) {
        if (item.itemType == HomeItem.TYPE_SHORTCUT) {
            // The stored serial number is turned back into the user profile that owns the
            // shortcut.
            val user = (getSystemService(USER_SERVICE) as UserManager).getUserForSerialNumber(item.userSerial)
            (getSystemService(LAUNCHER_APPS_SERVICE) as LauncherApps).startShortcut(item.packageName!!, item.shortcutId!!, null, null, user)
        } else {
            // Legacy items store their intent as a URI string, which is parsed back with flags 0.
            // NEW_TASK is added before starting it.
            startActivity(Intent.parseUri(item.intent, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
