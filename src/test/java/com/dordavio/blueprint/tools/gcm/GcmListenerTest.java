package com.dordavio.blueprint.tools.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message that arrives at the listener is shown as a notification under its event id,
 * with the message's title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmListenerTest {

    /** The app starts its dependency container on every start; each test ends it. */
    @After
    public void tearDown() {
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void messagePushIsPostedAsANotification() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "12345")
                .putExtra("eventid", "12")
                .putExtra("eventtype", "0")
                .putExtra("title", "Planned outage")
                .putExtra("message", "Power will be off from 1 to 3 pm.");
        Robolectric.buildService(GcmListener.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(12);
        assertNotNull(notification);
        assertEquals("Planned outage", shadowOf(notification).getContentTitle().toString());
        assertEquals("Power will be off from 1 to 3 pm.", shadowOf(notification).getContentText().toString());
    }
}
