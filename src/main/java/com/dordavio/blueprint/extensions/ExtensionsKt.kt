/*
 * Extension helpers for the Android app: most of them build an Intent for one screen and start it,
 * and each Fragment overload hands off to its host activity through a safe call, so it does
 * nothing while the fragment is detached. Several helpers open SectionContainerActivity and tell
 * it which screen to show through a "section" extra taken from a Section value. The remaining
 * helpers cover report-interval date arithmetic, dialog button colours, and small list, string and
 * number utilities. The dp and sp conversions read AppState.context, so that context must be set
 * before they are used.
 */
package com.dordavio.blueprint.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.commons.utils.ScreenUtil
import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.devices.rules.scheduling.EditScheduleActivity
import com.dordavio.blueprint.devices.ui.energybridge.segue.view.EnergyBridgeSegueSelectionActivity
import com.dordavio.blueprint.devices.ui.manager.add.AddDeviceActivity
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem
import com.dordavio.blueprint.devices.ui.settings.energybridge.EbSettingsActivity
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.domain.launchPwlyUri
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity
import com.dordavio.blueprint.subscription.activities.selection.view.SubscriptionPlanSelectionActivity
import com.dordavio.blueprint.support.chat.view.ChatActivity
import com.dordavio.blueprint.tools.SectionContainerActivity
import java.util.LinkedList
import java.util.Locale
import kotlin.math.floor
import kotlin.math.log10
import org.joda.time.DateTime
import org.joda.time.LocalDateTime

//region Activity
fun Activity.dial(number: String) {
    // ACTION_DIAL only opens a dialer with the number filled in and places no call. If no
    // installed app handles the intent, the user sees a toast instead of a crash.
    try {
        startActivity(Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$number")
        })
    } catch (anfe: ActivityNotFoundException) {
        Toast.makeText(this, "No application phone to place call.", Toast.LENGTH_SHORT).show()
    }
}
fun Fragment.dial(number: String) {
    // If the fragment is not attached, activity is null and the call does nothing.
    activity?.dial(number)
}

fun Activity.launchAddDevice(type: Type? = null) {
    val intent = Intent(this, AddDeviceActivity::class.java)
    // A null type is passed to DeviceCategoryItem.from unchanged, and its result is sent as the
    // "category_type" extra.
    intent.putExtra("category_type", DeviceCategoryItem.from(type))
    startActivity(intent)
}
fun Fragment.launchAddDevice(type: Type? = null) { activity?.launchAddDevice(type) }

fun Activity.launchEbSettings() {
    val intent = Intent(this, EbSettingsActivity::class.java)
    startActivity(intent)
}
fun Fragment.launchEbSettings() { activity?.launchEbSettings() }

fun Activity.launchShop() {
    val intent = Intent(this, SectionContainerActivity::class.java)
    // launchShop and launchEbShop build the same intent and differ only in the Section value they
    // send.
    intent.putExtra("section", Section.SHOP.internalValue)
    startActivity(intent)
}
fun Activity.launchEbShop() {
    val intent = Intent(this, SectionContainerActivity::class.java)
    intent.putExtra("section", Section.EB_PURCHASE.internalValue)
    startActivity(intent)
}
fun Fragment.launchShop() {
    activity?.launchShop()
}

fun Activity.launchFullEbSetup(suggestReset: Boolean = false) {
    val intent = Intent(this, EbSetupActivity::class.java)
    intent.putExtra("suggest_reset", suggestReset)
    startActivity(intent)
}
fun Fragment.launchFullEbSetup(suggestReset: Boolean = false) {
    activity?.launchFullEbSetup(suggestReset)
}

fun Activity.launchWeeklyScheduleFor(stat: Thermostat) {
    val today = LocalDateTime.now()
    // Today's Joda weekday is turned into DateUtil's position and sent as "schedule_day", so the
    // editor receives the current day.
    val weekday = DateUtil.Weekday.lookupByJoda(today.dayOfWeek)
    val day = weekday.getPosition()
    val intent = Intent(this, EditScheduleActivity::class.java)
    intent.putExtra("do_edit", true)
    intent.putExtra("uuid", stat.uuid)
    intent.putExtra("schedule_day", day)
    // The result for request code 1337 comes back to this activity's onActivityResult, even when
    // the Fragment overload started the screen.
    startActivityForResult(intent, 1337)
}
fun Fragment.launchWeeklyScheduleFor(stat: Thermostat) {
    activity?.launchWeeklyScheduleFor(stat)
}
fun Activity.launchEbSegue() {
    val intent = Intent(this, EnergyBridgeSegueSelectionActivity::class.java)
    startActivity(intent)
}
fun Fragment.launchEbSegue() {
    activity?.launchEbSegue()
}

fun Context.launchPlanSelection(selectedPlan: CustomerSubscription? = null) {
    Intent(this, SubscriptionPlanSelectionActivity::class.java).apply {
        // With no selected plan, the "plan" extra is stored as null.
        putExtra("plan", selectedPlan?.id)

        // A context that is not an Activity has no task of its own, so the new screen is started
        // in a new task.
        if (!(this@launchPlanSelection is Activity)) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }.let { startActivity(it) }
}
fun Fragment.launchPlanSelection(selectedPlan: CustomerSubscription? = null) {
    activity?.launchPlanSelection(selectedPlan)
}
fun Activity.launchLiveChat() {
    val intent = Intent(this, ChatActivity::class.java)
    startActivity(intent)
}
fun Fragment.launchLiveChat() {
    activity?.launchLiveChat()
}

fun Context.launchHelpCenter() {
    Intent(this, SectionContainerActivity::class.java).apply {
        if (!(this@launchHelpCenter is Activity)) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        putExtra("section", Section.HELP_CENTER.internalValue)
    }.let { intent ->
        startActivity(intent)
    }
}
fun Fragment.launchHelpCenter() {
    activity?.launchHelpCenter()
}
//endregion

//region DateTime
fun DateTime.offsetBy(reportType: ReportType, count: Int = 1): DateTime {
    // Months vary in length, so MONTHLY uses Joda's calendar arithmetic. The other types add a
    // fixed number of milliseconds times count, so HOURLY with count 3 adds 10,800,000 ms, and a
    // negative count moves the time backward.
    val date = if (reportType == ReportType.MONTHLY) {
        this.plusMonths(count).millis
    } else {
        val msInInterval = when (reportType) {
            ReportType.HALF_HOURLY -> 1000L * 60 * 30
            ReportType.QUARTER_HOURLY -> 1000L * 60 * 15
            ReportType.HOURLY -> 1000L * 60 * 60
            ReportType.DAILY -> 1000L * 60 * 60 * 24
            ReportType.MINUTELY -> 1000L * 60
            else -> 0L
        }

        this.millis.plus(msInInterval.times(count))
    }

    // Both branches produce epoch milliseconds, which DateUtil.toDateTime turns back into a
    // DateTime.
    return DateUtil.toDateTime(date)
}
//endregion

//region Launch
fun Activity.launchAssetRequestForEb() {
    launchPwlyUri("requesteb")
}
fun Fragment.launchAssetRequestForEb() {
    activity?.launchAssetRequestForEb()
}
fun Activity.launchEbPurchase() {
    // The intent comes from ebPurchase, so this goes to the same section as launchEbShop.
    startActivity(ebPurchase())
}
fun Fragment.launchEbPurchase() {
    activity?.launchEbPurchase()
}
/**
 * This only builds the intent and does not start it, so the caller decides how to launch it.
 */
fun Context.ebPurchase(): Intent = Intent(this, SectionContainerActivity::class.java).apply {
    putExtra("section", Section.EB_PURCHASE.internalValue)
}
//endregion

//region Section
fun Section.launch(activity: Activity?) = activity?.run {
    val intent = Intent(this, SectionContainerActivity::class.java).apply {
        // Inside run, this is the Activity, so the labeled this@launch is needed to read the
        // Section's value.
        putExtra("section", this@launch.internalValue)
    }

    startActivity(intent)
}
fun Section.launch(fragment: Fragment?) = launch(fragment?.activity)
//endregion

//region Dialog
fun AlertDialog.buttonsToSpec() {
    // getButton returns null for a button the dialog does not have, and the safe calls skip those
    // buttons. The buttons exist only after the dialog has been shown, so call this after show().
    getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(context.compatColors[R.color.button_color])
    getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(context.compatColors[R.color.button_color])
    getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(context.compatColors[R.color.button_color])
}
/**
 * This is the same colouring for the AppCompat AlertDialog, which is a separate class.
 */
fun androidx.appcompat.app.AlertDialog.buttonsToSpec() {
    getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(context.compatColors[R.color.button_color])
    getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(context.compatColors[R.color.button_color])
    getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(context.compatColors[R.color.button_color])
}
//endregion

//region Context
fun Context.getCompatColor(@ColorRes colorId: Int) =
    ContextCompat.getColor(this, colorId)

fun Context.getCompatDrawable(@DrawableRes drawableId: Int) =
    ContextCompat.getDrawable(this, drawableId)

//endregion

//region List
fun <T> List<T>.clear() {
    // A receiver that is not a MutableList is left as it is. The smart cast makes the inner call
    // the member clear, not this extension.
    if (this is MutableList) this.clear()
}

fun <T> List<T>.addAll(items: List<T>): List<T> {
    // This works on a copy, so the receiver never changes and duplicates are kept: [1, 2] plus [2]
    // gives [1, 2, 2].
    val new = this.toMutableList()
    new.addAll(items)
    return new
}

/**
 * Add to end of list if it is mutable and does not hold the item yet; an immutable list is returned
 * unchanged. __Can be a mutable or immutable list!__
 *
 * @receiver List<E>
 * @param item E
 * @return List<E>
 */
fun <E> List<E>.addIfNotPresent(item: E): List<E> {
    // contains compares with equals, so an equal but distinct item counts as already present. The
    // receiver itself is always returned.
    if (!this.contains(item)) this.apply { if (this is MutableList) this.add(item) else this.toMutableList().add(item) }

    return this
}

fun <T> Iterable<T>.peek(peeker: (item: T) -> Unit): List<T> {
    // Unlike a lazy peek, this runs at once: peeker sees each item in order, and the items are
    // copied into a new ArrayList. If peeker throws, iteration stops.
    val def = ArrayList<T>()

    for (item in this) {
        peeker(item)

        def.add(item)
    }

    return def
}
//endregion

//region String
/**
 * Remove spaces
 *
 * @receiver String
 * @return String
 */
fun String.noSpaces(): String = this.replace(" ", "")

/**
 * Everything is lowercased first, so "hELLO wORLD" becomes "Hello World". Splitting on single
 * spaces keeps empty words, so runs of spaces survive the join.
 */
fun String.titleCase(): String = this.lowercase().split(' ').joinToString(" ") { word ->
    word.capitalize()
}
//endregion

//region Number
/**
 * Equivalent to {@link ScreenUtil#getPixelsFromDP} use this if preferred to call on number
 *
 * @receiver Number
 * @return Int
 */
val Number.dp: Int
    get() = ScreenUtil.getPixelsFromDP(this.toFloat(), AppState.context)

/**
 * The value is truncated with toInt before conversion, so 12.7.sp converts 12. dp, by contrast,
 * passes the fraction through as a Float.
 */
val Number.sp: Int
    get() = ScreenUtil.getPixelsFromSP(this.toInt(), AppState.context)

/**
 * Set the precision of a number/decimal
 *
 * @param decimal
 * @receiver Number
 * @return Double
 */

fun Number.withPrecision(decimal: Int): Double = String.format(Locale.US, "%.${decimal}f", this.toDouble()).toDouble()

/**
 * Constrain between min and max
 *
 * @param min
 * @param max
 * @receiver Number
 * @return Number
 */
fun Number.constrain(min: Number, max: Number): Number = when {
    // Comparison is done on Float values, and the bound object itself is returned, so
    // 15.constrain(0, 10.5) gives the Double 10.5.
    this.toFloat() > max.toFloat() -> max
    this.toFloat() < min.toFloat() -> min
    else -> this
}

/**
 * Split integers into digits
 *
 * @receiver Int
 * @return IntArray
 */
fun Int.digits(): IntArray {
    // Digits are written least significant first and then reversed, so 907 fills [7, 0, 9] and
    // returns [9, 0, 7]. Zero, which length does not count, is the single digit [0].
    return IntArray(if (this == 0) 1 else this.length).apply {
        // The loop walks the digits from least significant upward. The array was sized by length,
        // so index stays within range for positive values.
        var number = this@digits

        var index = 0

        while (number > 0) {
            this[index] = number % 10

            number /= 10

            index++
        }
    }.reversedArray()
}

/**
 * This counts integer digits: 907 gives floor(2.957) + 1 = 3, and 0.5 gives floor(-0.301) + 1 = 0.
 * log10(0) is negative infinity, which is why digits treats zero separately.
 */
val Number.length: Int get() = floor(log10(this.toDouble())).toInt() + 1
//endregion

//region LinkedList
/**
 * Only use when instantiating a LinkedList
 *
 * @param elements Array<out T>
 * @return LinkedList<T>
 */
fun <T> linkedListOf(vararg elements: T): LinkedList<T> = LinkedList<T>().apply { addAll(elements) }

/**
 * The receiver is copied and left unchanged.
 */
fun <T> List<T>.toLinkedList(): LinkedList<T> = LinkedList<T>().apply { addAll(this@toLinkedList) }
//endregion

//region Pair
/**
 * Split string at a specified index
 *
 * @param index Int
 * @return Pair<String, String>
 */
fun String.splitAtIndex(index: Int): Pair<String, String> {
    // The index is clamped into the range 0 to length, so take and substring cannot throw. For
    // example, "abc" at 5 gives ("abc", "") and at -2 gives ("", "abc").
    val mutableIndex = when {
        index < 0 -> 0
        index > this.length -> this.length
        else -> index
    }

    return Pair(this.take(mutableIndex), this.substring(mutableIndex))
}
//endregion

/**
 * Bitwise or
 *
 * @param x Int
 * @receiver Int
 * @return Int
 */
infix fun Int.with(x: Int) = this.or(x)
