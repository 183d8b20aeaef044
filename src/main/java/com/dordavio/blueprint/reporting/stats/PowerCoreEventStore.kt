/*
 * Writes and deletes rows of the "analyticalEvents" table for PowerCoreEventLoader. Each operation
 * is wrapped in a Completable that is subscribed at once without a scheduler, so it runs on the
 * caller's thread. Any error is swallowed by onErrorComplete, so callers never see a failed insert
 * or delete. Rows are built from a ScrubbedEvent's fields, and deletion chooses its where clause
 * by event type.
 */
package com.dordavio.blueprint.reporting.stats

import android.content.ContentValues
import com.dordavio.blueprint.commons.utils.StringUtil
import com.dordavio.blueprint.reporting.stats.wrappers.PowerCoreWrapper
import com.dordavio.blueprint.stats.model.Event
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import io.reactivex.Completable

class PowerCoreEventStore(private val wrapper: PowerCoreWrapper) {

    private fun buildAnalyticContentValues(event: Event): ContentValues {
        val cv = ContentValues()
        cv.put("tag", event.tag)
        cv.put("type", event.type)

        // Smart-casts to ScrubbedEvent. Any other Event type throws here, and inside
        // storeAnalyticsEvent that error is swallowed, so no row is written.
        event as ScrubbedEvent

        cv.put("startTime", event.start)
        cv.put("customerId", event.uniqueId)
        cv.put("platform", event.platform)
        cv.put("platformVersion", event.platformVersion)
        cv.put("serviceNetwork", event.serviceNetwork)
        cv.put("companyId", event.companyId)
        cv.put("versionCode", event.versionCode)
        cv.put("endTime", event.end)
        cv.put("deviceId", event.deviceId)
        cv.put("deviceModel", event.deviceModel)
        return cv
    }

    /**
     * The result of the insert is not checked.
     */
    fun storeAnalyticsEvent(event: Event) {
        Completable.fromCallable { buildAnalyticContentValues(event).let { values ->
            wrapper.brite.insert("analyticalEvents", values) }
        }
                .onErrorComplete()
                .subscribe()
    }

    internal fun removeAnalyticsEvent(event: Event) {
        Completable.fromCallable {
            val eventType = event.type
            // login, login_auto, logout and lookup match on type alone, which deletes every row of
            // that type. page_view also matches tag and startTime, so only the view with that
            // start is removed. session and every other type match on tag and type.
            val whereClause: String = when (eventType) {
                "login", "login_auto", "logout", "lookup" -> "type=" + StringUtil.quoteWrapString(event.type)
                "page_view" -> {
                    val startTime = event.start
                    "tag=" + StringUtil.quoteWrapString(event.tag) +
                            " AND type=" + StringUtil.quoteWrapString(event.type) +
                            " AND startTime=" + StringUtil.quoteWrapString(startTime?.toString())
                }
                "session" -> "tag=" + StringUtil.quoteWrapString(event.tag) +
                        " AND type=" + StringUtil.quoteWrapString(event.type)
                else -> "tag=" + StringUtil.quoteWrapString(event.tag) +
                        " AND type=" + StringUtil.quoteWrapString(event.type)
            }
            wrapper.brite.delete("analyticalEvents", whereClause)
        }
                .onErrorComplete()
                .subscribe()
    }
}
