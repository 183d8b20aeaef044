/*
 * Holds the names shared by the stats database and its content URI: the table and column names,
 * the cursor MIME types, and a helper that builds the events URI from a caller-given authority.
 */
package com.dordavio.blueprint.reporting.stats;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contains the {@link Contract.AnalyticalEvents} class
 * used to build the content URI for analytical events.
 */
public class Contract {

    static final String CONTENT_AUTHORITY = ".dataprovider";

    private static final String SCHEME = "content://";

    static final String PATH_ANALYTICS_EVENTS = "analyticalevents";

    static class AnalyticalEvents implements BaseColumns {


        static final String TABLE_NAME = "analyticalEvents";

        /**
         * These follow Android's cursor MIME convention: the "item" type describes a single event
         * row and the "dir" type describes a list of events.
         */
        static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.dordavio.analyticalevents";
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.dordavio.analyticaleventslist";

        static final String COLUMN_NAME_ID = "eventId";

        static final String CUSTOMER_ID = "customerId";
        static final String PLATFORM = "platform";
        static final String PLATFORM_VERSION = "platformVersion";
        static final String SERVICE_NETWORK = "serviceNetwork";
        static final String VERSION_CODE = "versionCode";
        public static final String EVENT_TAG = "tag";
        static final String EVENT_TYPE = "type";
        static final String EVENT_TIMED = "eventTimed";
        static final String START_TIME = "startTime";
        static final String END_TIME = "endTime";
        static final String SCRUBBED = "scrubbed";
        static final String DEVICE_ID = "deviceId";
        static final String DEVICE_MODEL = "deviceModel";
        static final String COMPANY_ID = "companyId";

        static final Uri getContentUri(Context context, String authority) {
            return Uri.parse(SCHEME + authority)
                    .buildUpon()
                    .appendPath(PATH_ANALYTICS_EVENTS)
                    .build();
        }
    }
}
