/*
 * Small standalone helpers for billing product and label lookups, an editor hint taken from a
 * parent view, per-database coroutine dispatchers, theme and resource reads, vibrator and
 * permission checks, and list and number utilities. The only shared state is the two database
 * dispatchers, which each database caches in its backingFieldMap. The JvmName sets the class name
 * that Java code uses to call these top-level functions.
 */
@file:JvmName("AppUtilsKt")

package app.config

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.location.Address
import android.os.Build
import android.os.Process
import android.os.Vibrator
import android.os.VibratorManager
import android.util.TypedValue
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.PermissionChecker
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Only the first product id is returned, so a purchase with several products reports just one, and
 * an empty list gives null.
 */
fun getPurchaseProductId(purchase: Purchase): String? {
	return purchase.products.firstOrNull()
}

fun getPurchaseHistoryProductId(record: PurchaseHistoryRecord): String? {
	return record.products.firstOrNull()
}

/** Fills in a missing editor hint from the nearest parent that provides one. */
fun attachParentHint(connection: InputConnection?, info: EditorInfo, view: View): InputConnection? {
	// The hint is filled in only when there is a connection and the editor has no hint of its own.
	// Otherwise the connection is returned unchanged.
	if (connection != null && info.hintText == null) {
		var parent: ViewParent? = view.parent
		// The walk climbs while the parent is still a View and stops at the first HintProvider. If
		// none is found, the hint stays null.
		while (parent is View) {
			if (parent is HintProvider) {
				info.hintText = parent.hintText
				return connection
			}
			parent = parent.parent
		}
	}
	return connection
}

internal val Database.queryDispatcher: CoroutineDispatcher get() {
	// The dispatcher is cached under a fixed key, so every read wraps the executor once and then
	// returns the same dispatcher.
	return backingFieldMap.getOrPut("QueryDispatcher") {
		queryExecutor.asCoroutineDispatcher()
	} as CoroutineDispatcher
}

internal val Database.transactionDispatcher: CoroutineDispatcher get() {
	return backingFieldMap.getOrPut("TransactionDispatcher") {
		transactionExecutor.asCoroutineDispatcher()
	} as CoroutineDispatcher
}

/** Obtains the styled attributes, runs [block] on them and recycles them afterwards. */
fun <T> Context.withStyledAttributes(attrs: IntArray, block: (TypedArray) -> T) : T {
	val array = obtainStyledAttributes(attrs)
	// The finally block recycles the array even when block throws, so block must not keep the
	// array after it returns.
	try {
		return block(array)
	} finally {
		array.recycle()
	}
}


/** VibratorManager, and its default vibrator, exist from Android 12 (API 31). */
internal val usesVibratorManager: Boolean
	get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/** The system service of type [T]; it must exist on this device. */
internal inline fun <reified T : Any> Context.systemService(): T = getSystemService(T::class.java)!!

internal fun Context.getVibrator(): Vibrator {
	return if (usesVibratorManager) {
		// From API 31 the default vibrator comes from VibratorManager. Older devices fall back to
		// the deprecated vibrator service.
		systemService<VibratorManager>().defaultVibrator
	} else {
		@Suppress("DEPRECATION")
		getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
	}
}

fun <T> List<T>.forEachReversed(action: (T) -> Unit) {
	if (isEmpty()) return
	// Elements are visited by index from last to first. If action shrinks the list, get can go out
	// of range.
	for (index in size - 1 downTo 0) {
		action(get(index))
	}
}

fun <T> unsafeLazy(initializer: () -> T): Lazy<T> {
	// Initialization is not synchronized, so the value must only be read from a single thread.
	return lazy(LazyThreadSafetyMode.NONE, initializer)
}

fun <T> List<T>.limitTo(count: Int): List<T> {
	require(count >= 0) { "Requested element count $count is less than zero." }
	// A trimmed result is a subList view over this list. For example, size 5 with count 3 gives
	// elements 0 to 2, and size 2 with count 3 gives this list itself.
	return if (size > count) subList(0, count) else this
}

fun List<AppItemHolder>.componentNameStrings(): ArrayList<String> {
	val names = ArrayList<String>()
	for (item in this) {
		// Items that are not ComponentWrapper are skipped, so the result can be shorter than the
		// list.
		val app = item as? ComponentWrapper
		val name = if (app != null) app.info.componentName.flattenToShortString() else null
		if (name != null) {
			names.add(name)
		}
	}
	return names
}

/** Checks if the application has been granted the specified permission. */
@Suppress("JoinDeclarationAndAssignment")
fun Context.checkAppPermission(permission: String) : Int {
	val myPid = Process.myPid()
	val myUid = Process.myUid()
	var myPackage = packageName
	// The first check is the ordinary permission grant for this process. A denial here ends the
	// check.
	if (checkPermission(permission, myPid, myUid) == PackageManager.PERMISSION_DENIED) {
		return PackageManager.PERMISSION_DENIED
	}

	val appOp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		AppOpsManager.permissionToOp(permission)
	} else {
		null
	} ?: return PackageManager.PERMISSION_GRANTED

	// Without a package name, the first package registered for this uid is used. A uid with no
	// packages is denied.
	if (myPackage == null) {
		val packages = packageManager.getPackagesForUid(myUid)
		if (packages == null || packages.isEmpty()) {
			return PackageManager.PERMISSION_DENIED
		}
		myPackage = packages[0]
	}

	val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(appOp, myPackage)
	} else {
		AppOpsManager.MODE_IGNORED
	}
	return if (mode == AppOpsManager.MODE_ALLOWED) {
		PackageManager.PERMISSION_GRANTED
	} else {
		// Denied by the app op rather than by the permission itself.
		PermissionChecker.PERMISSION_DENIED_APP_OP
	}
}

fun Context.getThemeColor(resId: Int, value: TypedValue = TypedValue(), resolveRefs: Boolean = true) : Int {
	// A caller can pass a reused TypedValue to avoid an allocation. With resolveRefs true,
	// references are followed to the final value.
	theme.resolveAttribute(resId, value, resolveRefs)
	return value.data
}

fun Context.getBooleanAttr(resId: Int, value: TypedValue = TypedValue(), resolveRefs: Boolean = true) : Boolean {
	theme.resolveAttribute(resId, value, resolveRefs)
	// Any nonzero data counts as true.
	return value.data != 0
}

fun Context.getDimensionAttr(resId: Int, value: TypedValue = TypedValue(), resolveRefs: Boolean = true) : Float {
	theme.resolveAttribute(resId, value, resolveRefs)
	// The dimension is converted to pixels with the display metrics. For example, 8dp at density 2
	// gives 16f.
	return value.getDimension(resources.displayMetrics)
}

fun Context.getDimension(resId: Int): Float {
	return resources.getDimension(resId)
}

fun Context.getDimensionValue(resId: Int): Float {
	return resources.getDimension(resId)
}

fun Context.getDimensionPixelOffset(resId: Int): Int {
	// The pixel value is truncated toward zero, so 10.7px gives 10.
	return resources.getDimensionPixelOffset(resId)
}

fun Context.getPixelOffset(resId: Int): Int {
	return resources.getDimensionPixelOffset(resId)
}

fun Context.formatString(
	resId: Int,
	firstResId: Int = 0,
	secondResId: Int = 0,
	first: CharSequence = getString(firstResId),
	second: CharSequence = getString(secondResId),
): String {
	return getString(resId, first, second)
}

fun Address.getLabel(): String? {
	return (locality ?: subLocality ?: featureName ?: thoroughfare ?: subAdminArea ?: adminArea ?: getAddressLine(0))
}

/** Appends the simple class name and identity hash of this object. */
fun Any?.appendIdentity(builder : StringBuilder) {
	if (this == null) {
		builder.append("null")
	} else {
		// Anonymous classes have an empty simple name. For them, the part of the full name after
		// the last dot is used instead.
		var name : String = javaClass.simpleName
		if (name.isEmpty()) {
			name = javaClass.name
			var dot = name.lastIndexOf('.')
			if (dot > 0) {
				name = name.substring(dot + 1)
			}
		}
		// Only the name, an opening brace and the hex identity hash are appended.
		builder.append(name).append('{').append(Integer.toHexString(System.identityHashCode(this)))
	}
}


/**
 * For responseCode 3 and message "x", the label reads "Billing code 3: x".
 */
@Suppress("NOTHING_TO_INLINE")
inline fun BillingOutcome.getBillingLabel() = "Billing code $responseCode: $debugMessage"

/** The billing label of [result], for messages read from Java. */
fun describe(result: BillingOutcome): String? = result.getBillingLabel()


fun clampInt(value: Int, min: Int, max: Int): Int {
	// The min bound is checked first. For example, clampInt(15, 0, 10) gives 10 and clampInt(-2,
	// 0, 10) gives 0.
	if (value < min) return min
	if (value > max) return max
	return value
}

fun clampFloat(value: Float, min: Float, max: Float): Float {
	if (value < min) return min
	if (value > max) return max
	return value
}
