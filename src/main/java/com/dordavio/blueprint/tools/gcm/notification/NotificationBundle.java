/*
 * A plain holder for the values NotificationUtils copies into a notification builder: title, text,
 * auto-cancel, priority, sound, a long-text message that stands in when the text is null, and the
 * event type and id.
 */
package com.dordavio.blueprint.tools.gcm.notification;

import android.net.Uri;

public class NotificationBundle {
    private String mContentTitle;
    private String mContentText;
    private boolean mAutoCancel;
    /**
     * Passed unchanged to NotificationCompat.Builder.setPriority, so it takes that builder's
     * priority constants; it defaults to 0, the builder's default priority.
     */
    private int mPriority;
    private Uri mSoundUri;

    private String mBigTextStyleMessage;

    private EventType mEventType;
    private int mEventId;

    public String getContentTitle() {
        return mContentTitle;
    }

    public void setContentTitle(String contentTitle) {
        mContentTitle = contentTitle;
    }

    public String getContentText() {
        return mContentText;
    }

    public void setContentText(String contentText) {
        mContentText = contentText;
    }

    public boolean isAutoCancel() {
        return mAutoCancel;
    }

    public void setAutoCancel(boolean autoCancel) {
        mAutoCancel = autoCancel;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public Uri getSound() {
        return mSoundUri;
    }

    public void setSound(Uri soundUri) {
        mSoundUri = soundUri;
    }

    public String getBigTextStyleMessage() {
        return mBigTextStyleMessage;
    }

    public void setBigTextStyleMessage(String bigTextStyleMessage) {
        mBigTextStyleMessage = bigTextStyleMessage;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public void setEventType(EventType type) {
        mEventType = type;
    }

    /**
     * An id that matches no EventType sets the type to null, and then the builder gets no channel.
     */
    public void setEventType(int typeId) {
        mEventType = EventType.lookup(typeId);
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventId(int eventId) {
        mEventId = eventId;
    }
}
