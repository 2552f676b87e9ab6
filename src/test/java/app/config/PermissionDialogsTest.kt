/*
 * Exercises the calendar and weather permission prompts and the ToggleDialog builder forms through
 * a live HomeActivity, with DialogManager, FlagRepository and the preferences taken from Koin.
 * Each test shows a dialog, presses a button or back, and answers the runtime permission request
 * through Robolectric shadows. It then checks the stored preferences, the onboarding flag bits and
 * the prompt cards on home. The show helper adds a close recorder, and the callbacks write into
 * calls, so the order of clicks, toggles and closes is asserted as one list. Every click and every
 * answer is followed by idling the main looper, because dialogs and cards change through posted
 * work.
 */
package app.config

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.READ_CALENDAR
import android.app.AlertDialog
import android.content.DialogInterface.*
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager.*
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.provider.Settings
import android.text.util.Linkify
import android.view.*
import android.widget.*
import app.config.ToggleDialog.Builder.*
import com.android.billingclient.api.Purchase
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import java.util.concurrent.TimeUnit.SECONDS

/** The calendar and weather permission flows, and the dialog forms that they and the other callers use. */
@RunWith(RobolectricTestRunner::class)
class PermissionDialogsTest {
    /**
     * Kotlin initialises properties in declaration order, so home is built and set up before Koin
     * is read for the fields below.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    private val settings: SharedPreferences = GlobalContext.get().get()
    private val manager: DialogManager = GlobalContext.get().get()
    private val flags: FlagRepository = GlobalContext.get().get()
    /**
     * A shared log filled by onSuccess, onToggle, the click handlers and the close recorder added
     * by show.
     */
    private val calls = ArrayList<String>()
    private val onSuccess = { _: PermissionHost -> calls.add("success"); Unit }
    private val onToggle = { _: PermissionHost, on: Boolean -> calls.add("toggle $on"); Unit }

    /**
     * Kotlin's infix and binds tighter than !=, so this tests one bit of the stored onboarding
     * flags. The default 3000 has bits 1, 2 and 1024 clear, so those bits read as unset until they
     * are written.
     */
    private fun flagSet(bit: Long) = settings.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 3000L) and bit != 0L
    private fun latest() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    private fun AlertDialog.press(which: Int) = getButton(which).performClick().also { idleMainLooper() }
    private fun AlertDialog.back() = onBackPressed().also { idleMainLooper() }
    /**
     * A hidden button gives null rather than its text, which lets the tests assert that a button
     * is absent.
     */
    private fun AlertDialog.label(which: Int) = getButton(which).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
    /**
     * Flattens a view tree depth first, with each parent before its children, so the text and card
     * lookups search every descendant.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { (0 until it.childCount).flatMap { i -> views(it.getChildAt(i)) } } ?: emptyList())
    /**
     * Finds the first TextView in the dialog window that shows the given string resource, or null
     * when no view shows it.
     */
    private fun AlertDialog.text(text: Int) = views(window!!.decorView).firstOrNull { it is TextView && it.text.toString() == home.getString(text) } as TextView?
    private fun card(text: Int) = views(home.promptContainer).firstOrNull { it.findViewById<TextView>(R.id.prompt_text)?.text == home.getText(text) }
        ?.findViewById<Button>(R.id.prompt_button)

    /** Answers the app's permission request: granted, refused, or refused with "don't ask again". */
    private fun answer(permission: String, granted: Boolean, askAgain: Boolean = false) {
        // single() fails unless the last request asked for exactly one permission, and that
        // permission must also be the expected one.
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(permission, request.requestedPermissions.single())
        // After a refusal, this flag tells the app whether it may ask again; a denial with the
        // flag false is the refusal for good.
        shadowOf(home.packageManager).setShouldShowRequestPermissionRationale(permission, askAgain)
        // The grant is recorded before the result callback, so any permission check the app makes
        // while handling the result already sees it.
        if (granted) shadowOf(home.application).grantPermissions(permission)
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(if (granted) PERMISSION_GRANTED else PERMISSION_DENIED))
        idleMainLooper()
    }

    /** Shows a dialog titled "Calendar events", recording every close. */
    private fun show(block: ToggleDialog.Builder.() -> Unit): AlertDialog {
        manager.showDialog {
            setTitle(R.string.calendar_setup_title)
            block()
            setOnClosed { _, event -> calls.add("closed $event") }
        }
        idleMainLooper()
        return latest()
    }

    @Test
    fun calendarCardClosesOnPermanentDenialAndEnablesEventsOnGrant() {
        // "Keep disabled" asks for nothing and leaves events off.
        val setup = GlobalContext.get().get<CalendarSetup>()
        setup.showCalendarSetup()
        idleMainLooper()
        latest().press(BUTTON_NEGATIVE)
        // The negative press made no permission request and left calendar events disabled.
        assertEquals(listOf(null, false), listOf(shadowOf(home).lastRequestedPermission, settings.getBoolean(CalendarSetup.CALENDAR_EVENTS_ENABLED, false)))
        // A pro purchase is reported before the loop, which then expects the calendar prompt card
        // on home.
        flags.onPurchasesUpdated(listOf(Purchase(listOf(FlagRepository.PRO_PRODUCT_ID))))
        for (granted in listOf(false, true)) {
            idleMainLooper()
            card(R.string.pref_calendar_home_events_explanation)!!.performClick()
            idleMainLooper()
            latest().press(BUTTON_POSITIVE)
            answer(READ_CALENDAR, granted)
            // Flag 1 is set and the card is removed whether or not the permission is granted; only
            // a grant enables events.
            assertEquals(listOf(granted, true), listOf(settings.getBoolean(CalendarSetup.CALENDAR_EVENTS_ENABLED, false), flagSet(1L)))
            assertNull(card(R.string.pref_calendar_home_events_explanation))
            // Clearing flag 1 again brings the card back for the next pass.
            GlobalContext.get().get<OnboardingManager>().setFlag(1L, false)
        }
        // "Keep enabled" asks again: its grant sets flag 2, a refusal for good closes the prompt.
        shadowOf(home.application).denyPermissions(READ_CALENDAR)
        // Traced: a refusal that still allows asking leaves flag 1 clear and the prompt open, a
        // refusal for good sets only flag 1, and a grant sets both flags.
        for ((granted, askAgain) in listOf(false to true, false to false, true to false)) {
            setup.showCalendarSetup()
            idleMainLooper()
            latest().press(BUTTON_POSITIVE)
            answer(READ_CALENDAR, granted, askAgain)
            assertEquals(listOf(!askAgain, granted), listOf(flagSet(1L), flagSet(2L)))
        }
    }

    @Test
    fun weatherCardConfirmsTheSetupAndTellsWhenOffline() {
        flags.onPurchasesUpdated(listOf(Purchase(listOf(FlagRepository.PRO_PRODUCT_ID))))
        shadowOf(home.application).grantPermissions(ACCESS_COARSE_LOCATION)
        // With no active network, the no-network error dialog follows once the setup is confirmed.
        shadowOf(home.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        idleMainLooper()
        card(R.string.weather_enable_prompt)!!.performClick()
        idleMainLooper()
        latest().apply { assertNotNull(text(R.string.weather_setup_message)) }.press(BUTTON_POSITIVE)
        // Confirming enables weather and sets onboarding flag 1024, which removes the weather
        // card.
        assertTrue(settings.getBoolean(WeatherManager.WEATHER_ENABLED, false) && flagSet(1024L))
        assertNull(card(R.string.weather_enable_prompt))
        assertNotNull(latest().text(R.string.error_no_network))
    }

    @Test
    fun refusedLocationIsExplainedAndRefusedForGoodOpensTheAppSettings() {
        for (askAgain in listOf(true, false)) {
            GlobalContext.get().get<WeatherManager>().showWeatherSetup()
            idleMainLooper()
            answer(ACCESS_COARSE_LOCATION, granted = false, askAgain)
        }
        // Only the refusal for good shows the explanation; its button asks again.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        latest().apply { assertNotNull(text(R.string.dialog_permission_required_location_weather)) }.press(BUTTON_POSITIVE)
        // A second refusal for good, made from inside the explanation, opens the application
        // details screen of the system settings.
        answer(ACCESS_COARSE_LOCATION, granted = false)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home.application).nextStartedActivity.action)
    }

    @Test
    fun textsFillTheButtonsAndEveryCloseReachesOnClosed() {
        val click = { _: PermissionHost, _: View -> calls.add("positive"); Unit }
        // setTexts takes the positive text, a subtitle text, the neutral text, a boolean, the
        // positive click handler and a mask; with mask 0 every part is used.
        show { setTexts(this, R.string.button_okay, R.string.button_grant, R.string.button_cancel, true, click, 0) }.apply {
            assertEquals(listOf("OK", "Cancel"), listOf(label(BUTTON_POSITIVE), label(BUTTON_NEUTRAL)))
            assertNotNull(text(R.string.button_grant))
            press(BUTTON_POSITIVE)
        }
        // Without a subtitle or a click handler, pressing neutral still reaches onClosed as
        // NEUTRAL.
        show { setTexts(this, R.string.button_okay, 0, R.string.button_cancel, true, null, 0) }.press(BUTTON_NEUTRAL)
        // 30 is bits 2, 4, 8 and 16: no subtitle, no neutral button, not cancelable, no click handler.
        show { setTexts(this, R.string.button_okay, R.string.button_grant, R.string.button_cancel, true, click, 30) }.apply {
            assertNull(label(BUTTON_NEUTRAL) ?: text(R.string.button_grant))
            // The dialog is not cancelable, so back adds nothing; with no click handler, the
            // positive press records only its close.
            back()
            press(BUTTON_POSITIVE)
        }
        assertEquals(listOf("positive", "closed POSITIVE", "closed NEUTRAL", "closed POSITIVE"), calls)
    }

    @Test
    fun withProTheEnableDisablePairRunsTheToggleOrTheSuccessCallback() {
        flags.onPurchasesUpdated(listOf(Purchase(listOf(FlagRepository.PRO_PRODUCT_ID))))
        // An insertion-ordered set: the four passes give eight labels, and the four distinct ones
        // remain in the order they were first shown.
        val labels = LinkedHashSet<String?>()
        for (enabled in listOf(true, false)) for (which in listOf(BUTTON_POSITIVE, BUTTON_NEGATIVE)) {
            show { setToggleContent(this, flags, enabled, true, onSuccess, onToggle, 0) }.apply {
                labels += listOf(label(BUTTON_POSITIVE), label(BUTTON_NEGATIVE))
                // Back before every press adds nothing to calls, so these toggle dialogs stay open
                // until a button closes them.
                back()
                press(which)
            }
        }
        // Enabled shows Keep enabled and Disable; disabled shows Enable and Keep disabled.
        assertEquals(listOf("Keep enabled", "Disable", "Enable", "Keep disabled"), labels.toList())
        // The keep buttons run onSuccess and the change buttons run onToggle with the new state,
        // each followed by its close.
        assertEquals(listOf("success", "closed POSITIVE", "toggle false", "closed NEGATIVE", "toggle true", "closed POSITIVE",
            "success", "closed NEGATIVE"), calls)
    }

    @Test
    fun withoutProTheUpgradeOfferStandsBesideTheToggle() {
        show { setToggleContent(this, flags, false, true, onSuccess, onToggle, 0) }.apply {
            // Without pro, the positive button becomes the upgrade offer beside the keep-disabled
            // choice.
            assertEquals(listOf("Get Pro", "Keep disabled"), listOf(label(BUTTON_POSITIVE), label(BUTTON_NEGATIVE)))
            assertNotNull(text(R.string.pro_title))
            back()
            press(BUTTON_POSITIVE)
        }
        // The purchase attempt ends in the billing-unavailable toast, while the dialog still
        // reports a POSITIVE close.
        assertEquals(home.getString(R.string.error_billing_unavailable), ShadowToast.getTextOfLatestToast())
        show { setToggleContent(this, flags, false, true, onSuccess, onToggle, 0) }.press(BUTTON_NEGATIVE)
        // Bit 8 drops the success callback, not the toggle.
        show { setToggleContent(this, flags, false, true, onSuccess, onToggle, 8) }.press(BUTTON_NEGATIVE)
        // Enabled with mask 8, the negative button is Disable, so the toggle still runs with
        // false.
        show { setToggleContent(this, flags, true, true, onSuccess, onToggle, 8) }.press(BUTTON_NEGATIVE)
        // The offer alone: builder.cancelable takes closesOnClick, which bit 4 clears.
        show { setContent(this, flags, false, true, 0) }.back()
        // With mask 4, back closes nothing here, so only the first of these two back presses logs
        // CANCELED.
        show { setContent(this, flags, true, true, 4) }.back()
        assertEquals(listOf("closed POSITIVE", "success", "closed NEGATIVE", "closed NEGATIVE", "toggle false", "closed NEGATIVE",
            "closed CANCELED"), calls)
    }

    @Test
    fun contentFadesInMessagesLinkUnlessMaskedAndTheHeaderTakesTheTitle() {
        for (mask in listOf(0, 2)) {
            show {
                setLayoutAnimated(this, R.layout.dialog_content_enable_setting, false, mask)
                setMessage(this, R.string.weather_setup_message, true, mask)
            }.apply {
                // One second of looper time lets the fade-in finish, so the content alpha reads 1.
                idleMainLooper(1, SECONDS)
                assertEquals(1f, window!!.decorView.findViewById<View>(R.id.layout_toggle_settings)!!.alpha)
                // With mask 0 the message links every kind of text; mask 2 leaves autoLinkMask at
                // 0.
                assertEquals(if (mask == 0) Linkify.ALL else 0, text(R.string.weather_setup_message)!!.autoLinkMask)
                // Bit 2 sets viewSwitch rather than clearing it.
                assertEquals(mask == 2, ((manager.current!!.dialog as ToggleDialog).onContentCreated as AnimateContentAction).viewSwitch)
                // Dismissed so that the next pass's dialog is both the current and the latest one.
                dismiss()
            }
        }

        // The header form: the title in the given font, fading in.
        show {}
        val header = TextView(home).apply { id = R.id.header_text_view }
        // The styler gets the current dialog and a parent that holds a view with the header id,
        // and it styles that child.
        HeaderTextStyler(FontProvider(home, 0)).invoke(manager.current, FrameLayout(home).apply { addView(header) })
        // Right after styling, the header is bold and fully transparent.
        assertEquals(listOf(Typeface.DEFAULT_BOLD, 0f), listOf(header.typeface, header.alpha))
        idleMainLooper(1, SECONDS)
        // After the fade, the header shows the title set by show and is opaque.
        assertEquals(listOf("Calendar events", 1f), listOf(header.text.toString(), header.alpha))
    }
}
