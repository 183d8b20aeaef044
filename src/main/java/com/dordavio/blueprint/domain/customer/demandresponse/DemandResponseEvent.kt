/*
 * Models a demand response event that Gson parses or a builder assembles. Start, end and opt-in
 * action times are stored as UTC text in "yyyy-MM-dd'T'HH:mm:ss" form and exposed as DateTime
 * values in the zone from DateUtil.getCurrentTimeZone(). After a Gson parse, gsonPostProcess()
 * must be called so isMustOptIn() and isMustOptOut() read the opt-in state as received rather than
 * later edits. The status helpers compare DateUtil.getCurrentTime() with the converted times.
 */
package com.dordavio.blueprint.domain.customer.demandresponse

import com.google.gson.annotations.SerializedName
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.rewrite.core.endOfDay
import com.dordavio.blueprint.util.SettingsHelper
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Every other constructor delegates here; isOptedIn and isPreEvent start from these parameters.
 */
class DemandResponseEvent private constructor(
  @SerializedName("CustomerID") val customerId: Int,
  @SerializedName("CustomerSiteID") val customerSiteId: Int,
  @SerializedName("DemandResponseEventID") val id: Int,
  optedIn: Boolean,
  preEvent: Boolean,
  @SerializedName("IncludeOtherDevices") var includeOtherDevices: Boolean
) {
  /**
   * Holds an offset-free instant taken as UTC; the startDate getter parses it on each read, so
   * changes show at once.
   */
  @SerializedName("StartDateTime") private var startDateText: String? = null
  @SerializedName("EndDateTime") private var endDateText: String? = null
  @SerializedName("EventType") var eventType: String? = null
  @SerializedName("SetPointOffSet") var setpointOffset: Int? = null
  @SerializedName("OptedActionDateTime") var optedActionDateTime: String? = null
  @SerializedName("OptedIn") var isOptedIn = optedIn
  @SerializedName("IsPreHeatCool") var isPreEvent = preEvent

  // opt-in state as received, captured by gsonPostProcess()
  private var _rawOptedInState = false
  private var _rawOptedActedDate: String? = null

  /**
   * Takes start, end and action times as already formatted text and stores them unchanged;
   * preEvent and includeOtherDevices are always false here.
   */
  constructor(
    customerId: Int,
    customerSiteId: Int,
    eventId: Int,
    startDate: String,
    endDate: String,
    eventType: String,
    setpointOffset: Int,
    optedActionDateTime: String,
    optedIn: Boolean
  ) : this(customerId, customerSiteId, eventId, optedIn, false, false) {
    startDateText = startDate
    endDateText = endDate
    this.eventType = eventType
    this.setpointOffset = setpointOffset
    this.optedActionDateTime = optedActionDateTime
  }

  /**
   * Used only by Builder.build().
   */
  private constructor(
    customerId: Int,
    customerSiteId: Int,
    eventId: Int,
    optedIn: Boolean,
    optedActionDate: DateTime?,
    preEvent: Boolean,
    includeOthers: Boolean
  ) : this(customerId, customerSiteId, eventId, optedIn, preEvent, includeOthers) {
    // The pattern keeps no zone offset, so the date is stored as UTC wall time.
    optedActionDateTime = optedActionDate?.withZone(DateTimeZone.UTC)?.toString("yyyy-MM-dd'T'HH:mm:ss")
  }

  companion object {
    @JvmStatic
    fun create() = Builder()
  }

  class Builder {
    var customerId = 0
    var customerSiteId = 0
    var eventId = 0
    var eventType = "Thermostat"
    var optedIn = false
    var optedActionDate: DateTime? = null
    var isPreEvent = false
    var includeOtherDevices = false
    var setpointOffset = 0

    private var startDate: DateTime? = null
    private var endDate: DateTime? = null

    fun customerId(it: Int): Builder { customerId = it; return this }
    fun customerSiteId(it: Int) : Builder { customerSiteId = it; return this }

    /**
     * The epoch is an absolute instant, so the zone change keeps the millis. For example, epoch 0
     * is stored as a local DateTime and build() turns it back into "1970-01-01T00:00:00".
     */
    fun startingAt(epoch: Long): Builder {
      val utcTime = DateTime(epoch, DateTimeZone.UTC)
      startDate = DateTime(utcTime.millis, DateUtil.getCurrentTimeZone())
      return this
    }

    fun endingAt(epoch: Long): Builder {
      val utcTime = DateTime(epoch, DateTimeZone.UTC)
      endDate = DateTime(utcTime.millis, DateUtil.getCurrentTimeZone())
      return this
    }

    fun forType(type: String): Builder { eventType = type; return this }

    fun eventId(it: Int): Builder { eventId = it; return this }

    fun optedIn(it: Boolean): Builder { optedIn = it; return this }

    fun optedActionDate(it: DateTime): Builder {
      optedActionDate = it
      return this
    }

    fun preEvent(it: Boolean): Builder { isPreEvent = it; return this }

    fun includeOtherDevices(it: Boolean) : Builder { includeOtherDevices = it; return this }

    fun setpointOffset(it: Int): Builder { setpointOffset = it; return this }

    /**
     * The times are written after construction, so a builder without startingAt or endingAt leaves
     * the matching text null.
     */
    fun build() : DemandResponseEvent {
      val e = DemandResponseEvent(customerId, customerSiteId, eventId, optedIn, optedActionDate, isPreEvent, includeOtherDevices)
      // in UTC, as the API gives the text and the startDate/endDate getters read it
      e.startDateText = startDate?.withZone(DateTimeZone.UTC)?.toString("yyyy-MM-dd'T'HH:mm:ss")
      e.endDateText = endDate?.withZone(DateTimeZone.UTC)?.toString("yyyy-MM-dd'T'HH:mm:ss")
      e.eventType = eventType
      e.setpointOffset = setpointOffset
      return e
    }
  }

  val startDate: DateTime
    get() {
      val utcTime = DateTime(startDateText, DateTimeZone.UTC)
      return DateTime(utcTime.millis, DateUtil.getCurrentTimeZone())
    }

  val endDate: DateTime
    get() {
      val utcTime = DateTime(endDateText, DateTimeZone.UTC)
      return DateTime(utcTime.millis, DateUtil.getCurrentTimeZone())
    }

  /**
   * Snapshots the parsed fields once; later writes through isOptedIn or optedActionDate do not
   * change the snapshot.
   */
  fun gsonPostProcess() {
    _rawOptedActedDate = optedActionDateTime
    _rawOptedInState = isOptedIn
  }

  /**
   * Setting null clears the stored text, which makes hasActedUpon() false.
   */
  var optedActionDate: DateTime?
    get() = when {
      optedActionDateTime == null -> null
      else -> {
        val utcTime = DateTime(optedActionDateTime, DateTimeZone.UTC)
        DateTime(utcTime.millis, DateUtil.getCurrentTimeZone())
      }
    }
    set(value) {
      optedActionDateTime = value?.withZone(DateTimeZone.UTC)?.toString("yyyy-MM-dd'T'HH:mm:ss")
    }

  // helper methods
  fun isRunning()         = isOptedIn && with (DateUtil.getCurrentTime()) { isAfter(startDate) && isBefore(endDate) }
  fun isComplete()        = DateUtil.getCurrentTime().isAfter(endDate)
  /**
   * The pre-event window opens one hour before start, so a 14:00 start gives 13:00.
   */
  fun getStartOfPreEvent() = if (isPreEvent) startDate.minusHours(1) else null
  /**
   * Both bounds are strict: at exactly 13:00 or 14:00 for that event, this returns false.
   */
  fun isInPreEvent()      = with (DateUtil.getCurrentTime()) { isPreEvent && isAfter(getStartOfPreEvent()) && isBefore(startDate) }
  fun isUpcoming()        = DateUtil.getCurrentTime().isBefore(startDate)
  fun isExpired()         = DateUtil.getCurrentTime().isAfter(endDate)
  fun isInterDay()        = !DateUtil.isSameDay(startDate, endDate)
  /**
   * The comparison ignores case, so "THERMOSTAT" counts as a thermostat event. A null eventType
   * compares null with "thermostat" and returns true.
   */
  fun isOtherDevicesOnly() = eventType?.lowercase() != "Thermostat".lowercase()

  // the user has not yet acted on the event, so the received opt-in state is only a default
  fun isMustOptIn()       = _rawOptedActedDate == null && !_rawOptedInState
  /**
   * True when the user has not acted and the event came in already opted in.
   */
  fun isMustOptOut()      = _rawOptedActedDate == null && _rawOptedInState
  /**
   * Reads the current action time, not the snapshot, so it changes once the setter runs.
   */
  fun hasActedUpon()      = optedActionDate != null
  fun getExpiredToday()   = DateUtil.getCurrentTime().isAfter(endDate.endOfDay())

  /**
   * ${'_'} inserts one underscore. An id of 7 with start millis 1000 gives "card_ID_7_1000".
   */
  fun gotItValue()        = "card_ID_$id${'_'}${startDate.millis}"
  /**
   * Matches only if the stored "dr_card_id" pref equals this event's id and start time.
   */
  fun hasIt()             = SettingsHelper.getPreferences(AppState.context).getString("dr_card_id", null) == gotItValue()

  // pref value marking the alert for this event as seen
  fun alertSeenPrefValue()   = "dr_alert_$id"
  /**
   * Compares the "last_dr_start_epoch" pref with "dr_alert_<id>", so the match depends only on the
   * event id.
   */
  fun hasSeenAlert()      = SettingsHelper.getPreferences(AppState.context).getString("last_dr_start_epoch", null) == alertSeenPrefValue()

  // COOL for a positive offset, HEAT otherwise, UNKNOWN without an offset
  fun whichPreEvent(): OperatingMode {
    // An offset of 0 counts as not positive and yields HEAT.
    return setpointOffset?.let { if(it > 0) OperatingMode.COOL else OperatingMode.HEAT } ?: OperatingMode.UNKNOWN
  }
}
