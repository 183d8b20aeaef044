/*
 * Models a subscription plan that Gson fills from JSON, keeping raw server fields private and
 * exposing them through computed properties. Status and statusDate are linked: assigning status
 * stores the status's lowercase name and stamps statusDate with the current time, which is saved
 * as UTC text. Trial length comes from trialEndDate when it is present and from the stored day
 * count otherwise. Equality and hashing use only id.
 */
package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.annotations.SerializedName
import com.dordavio.blueprint.commons.utils.DateUtil
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days

data class CustomerSubscription(
	@SerializedName("id") val id: Int,
	@SerializedName("sortOrder") val sortOrder: Int,
	@SerializedName("name") val name: String?,
	@SerializedName("subTitle") val subtitle: String?,
	@SerializedName("tagLine") val tagLine: String?,
	@SerializedName("iconId") val iconId: String?,
	@SerializedName("rate") private val _rate: Float,
	@SerializedName("offerCode") val offerCode: String?,
	@SerializedName("offerCodeRedeemedDate") val offerCodeRedeemedDate: String?,
	@SerializedName("termsAndConditionsUrl") val termsAndConditionsUrl: String?,
	@SerializedName("status") private var _status: String?,
	@SerializedName("futureFeature") val futureFeature: Boolean,
	@SerializedName("statusDate") private var _statusDate: String?,
	@SerializedName("trialEndDate") val trialEndDate: String?,
	@SerializedName("trialDays") private val _trialDays: Int,
	@SerializedName("storeFrontUrl") val storeFrontUrl: String?,
	@SerializedName("learnMoreUrl") val learnMoreUrl: String?,
	@SerializedName("options") val options: List<Option>?,
	@SerializedName("channel") val channel: Channel?,
	@SerializedName("ebStoreFrontUrl") val ebStoreFrontUrl: String?,
	@SerializedName("ebReturnTitle") val ebReturnTitle: String?,
	@SerializedName("ebReturnDesc") val ebReturnDescription: String?,
	@SerializedName("ebReturnRedBox") val ebReturnRedBox: String?,
	@SerializedName("forceInAppChat") val useNewDowngradeFlow: Boolean
) {
	/**
	 * Each subclass carries the string that the status setter writes back into _status. They are
	 * classes rather than objects, so every read builds a new instance and callers should test
	 * with `is`, not identity.
	 */
	sealed class Status(val name: String) {
		class Active : Status("active")
		class Trial : Status("trial")
		class SaveMySpot : Status("savemyspot")
		class Inactive : Status("inactive")
	}

	/**
	 * A zero rate yields "Free"; otherwise 4.5 becomes "$4.50/mo", with the decimal separator
	 * taken from the default locale.
	 */
	val rate: String
		get() = if (_rate == 0f) "Free" else "$${_rate.format(2)}/mo"

	// Stored as UTC on the server, exposed in the current time zone
	var statusDate: DateTime?
		get() = if (_statusDate == null) null else DateTime(_statusDate, DateTimeZone.UTC).run { DateTime(millis, DateUtil.getCurrentTimeZone()) }
		set(value) {
			// Written in UTC with no offset or milliseconds.
			_statusDate = value?.withZone(DateTimeZone.UTC)?.toString("yyyy-MM-dd'T'HH:mm:ss")
		}

	var status: Status
		get() {
			// Null or any unrecognised server string reads as Inactive.
			return when (_status) {
				"active" -> Status.Active()
				"trial" -> Status.Trial()
				"savemyspot" -> Status.SaveMySpot()
				else -> Status.Inactive()
			}
		}
		set(value) {
			_status = value.name
			// This goes through the statusDate setter, so every status change also records the
			// time of change as UTC text.
			statusDate = DateUtil.getCurrentTime()
		}

	val trialAvailable: Boolean get() = trialDays > 0
	val trialDays: Int
		get() {
			return if (trialEndDate != null) {
				val trialEnd = DateTime(trialEndDate)
				// Counts whole days from now to the start of the day after the trial ends, floored
				// at 0. For example, noon on the 10th with a trial ending on the 12th measures to
				// midnight of the 13th, giving 2.5 days, which truncates to 2.
				Days.daysBetween(DateUtil.getCurrentTime(), trialEnd.plusDays(1).withTimeAtStartOfDay()).days.coerceAtLeast(0)
			} else {
				_trialDays
			}
		}

	val requiresTermsAcceptance: Boolean get() = termsAndConditionsUrl != null

	/**
	 * A higher sortOrder counts as an upgrade, and a null plan is never an upgrade.
	 */
	fun isUpgrade(compare: CustomerSubscription?): Boolean {
		if (compare == null) return false
		return sortOrder > compare.sortOrder
	}

	/**
	 * This replaces the data-class equality, so plans with the same id are equal even if other
	 * fields differ; hashCode stays consistent by returning id.
	 */
	override fun equals(other: Any?): Boolean {
		return (other as? CustomerSubscription)?.id == this.id
	}

	override fun hashCode(): Int = id

	val basePlan: Boolean get() = sortOrder == 0

	data class Option(
		@SerializedName("sortOrder") val sortOrder: Int,
		@SerializedName("iconId") val iconId: String?,
		@SerializedName("name") val name: String?,
		@SerializedName("description") val description: String?,
		@SerializedName("downgradeDescription") val downgradeDescription: String?,
		@SerializedName("upgradeDescription") val upgradeDescription: String?
	)
}

/**
 * Uses the default locale and rounds half-up, so 3.14159.format(2) gives "3.14".
 */
fun Double.format(digits: Int): String = java.lang.String.format("%.${digits}f", this)
fun Float.format(digits: Int): String = java.lang.String.format("%.${digits}f", this)
