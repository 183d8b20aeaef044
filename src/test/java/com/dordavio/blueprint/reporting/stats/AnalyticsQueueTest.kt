/*
 * Stores scrubbed analytics events through PowerCoreEventStore and reads them back through
 * PowerCoreEventLoader. Both are built on one PowerCoreWrapper, so they share the same queue in
 * stats.db. Each test writes first and only then reads, checking the count, the keyed map, the
 * fields kept, and that nuke empties the queue. The last test writes an old version 1 file by hand
 * before the wrapper is built, to see that file replaced.
 */
package com.dordavio.blueprint.reporting.stats

import android.app.Application
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.reporting.stats.wrappers.PowerCoreWrapper
import com.dordavio.blueprint.stats.model.ScrubbedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The analytics queue in stats.db: events stored while unsent are read back by key, and nuke
 * empties the queue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsQueueTest {
    private lateinit var wrapper: PowerCoreWrapper

    /**
     * Every event made here shares the device id and the platform, and its end time equals its
     * start, so two events differ only in type, tag and start.
     */
    private fun event(type: String, tag: String, start: String) = ScrubbedEvent.Builder()
        .setDeviceId("device-1")
        .setType(type)
        .setTag(tag)
        .setPlatform("android")
        .setStartTime(start)
        .setEndTime(start)
        .build()

    @Before
    fun open() {
        // The context goes in before the wrapper is constructed, so anything the wrapper takes
        // from AppState is already there.
        AppState.context = RuntimeEnvironment.getApplication()
        wrapper = PowerCoreWrapper()
    }

    @Test
    fun queuedEventsAreReadBackByKeyAndNuked() {
        val store = PowerCoreEventStore(wrapper)
        val loader = PowerCoreEventLoader(wrapper)
        store.storeAnalyticsEvent(event("login", "Login", "2021-03-01T10:00:00"))
        store.storeAnalyticsEvent(event("page_view", "Usage", "2021-03-01T10:01:00"))

        assertEquals(2, loader.cachedCount.toBlocking().first())
        val events = loader.cachedAnalyticsEvents.toBlocking().first()
        // The expected keys put the login event under its type alone and the other event under its
        // tag lowercased, a bar and its type.
        assertEquals(setOf("login", "usage|page_view"), events.keys)
        assertEquals("Usage", events.getValue("usage|page_view").tag)

        // nuke answers true once the queue is emptied, and the count that follows confirms that
        // nothing is left.
        assertTrue(loader.nuke().toBlocking().first())
        assertEquals(0, loader.cachedCount.toBlocking().first())
    }

    @Test
    fun queuedEventKeepsItsCustomerNetworkAndCompany() {
        PowerCoreEventStore(wrapper).storeAnalyticsEvent(ScrubbedEvent.Builder()
            .setType("login").setTag("Login").setStartTime("2021-03-01T10:00:00")
            .setCustomerId("1001").setServiceNetwork(1).setCompanyId(17)
            .build())

        val loader = PowerCoreEventLoader(wrapper)
        // The map's values come back under a wider type, so the cast is needed to reach the
        // customer, network and company fields.
        val event = loader.cachedAnalyticsEvents.toBlocking().first().getValue("login") as ScrubbedEvent
        assertEquals("1001", event.uniqueId)
        assertEquals(1, event.serviceNetwork)
        assertEquals(17, event.companyId)
        assertTrue(loader.nuke().toBlocking().first())
    }

    @Test
    fun queueOfVersionOneIsDroppedAndMadeAnew() {
        val app = RuntimeEnvironment.getApplication()
        // Deleting first leaves the table below as the only one in the file; its shape is unlike
        // the queue's, and it holds one row.
        app.deleteDatabase("stats.db")
        app.openOrCreateDatabase("stats.db", android.content.Context.MODE_PRIVATE, null).apply {
            execSQL("CREATE TABLE analyticalEvents (eventKey TEXT, eventType TEXT)")
            execSQL("INSERT INTO analyticalEvents VALUES ('old', 'login')")
            version = 1
            close()
        }
        // A fresh wrapper opens the version 1 file. A count of zero shows that the old row went
        // with the old table, and a count of one after a store shows that the new table takes
        // events.
        wrapper = PowerCoreWrapper()
        val loader = PowerCoreEventLoader(wrapper)
        assertEquals(0, loader.cachedCount.toBlocking().first())
        PowerCoreEventStore(wrapper).storeAnalyticsEvent(event("login", "Login", "2021-03-01T10:00:00"))
        assertEquals(1, loader.cachedCount.toBlocking().first())
    }
}
