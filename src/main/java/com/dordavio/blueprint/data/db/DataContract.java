/*
 * Names shared by the SQLite schema and the content URIs: each nested class gives one table's
 * name, its column names, a content URI and the list and single-row MIME types. PwlyDatabase
 * concatenates these column values straight into its CREATE TABLE statements, so changing one
 * changes the schema for new files only and needs a matching upgrade step there.
 */
package com.dordavio.blueprint.data.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

class DataContract {
    static final String CONTENT_AUTHORITY = "com.dteenergy.insight.dataprovider";
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PATH_COACHING_TIPS = "coachingtips";
    static final String PATH_HOURLY_WEATHER = "hourlyweather";
    static final String PATH_DAILY_WEATHER  = "dailyweather";
    static final String PATH_USAGE          = "usage";
    static final String PATH_DEVICE_ODOMETER= "device.odometer";

    /**
     * Rows are identified by the customerId, customerSiteId and cardTypeId triple, which
     * PwlyDatabase makes the primary key; hasIt is stored as an INTEGER.
     */
    static class CoachingTips implements BaseColumns {
        static final String TABLE_NAME = "coachingTips";

        static final String CUSTOMER_ID = "customerId";
        static final String SITE_ID = "customerSiteId";
        static final String CARD_TYPE_ID = "cardTypeId";
        static final String HAS_IT = "hasIt";
        static final String COLUMN_NAME_ID = "coachingTipId";

        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_COACHING_TIPS).build();
        /**
         * CURSOR_DIR_BASE_TYPE is vnd.android.cursor.dir, so this reads as that prefix, a slash
         * and the vendor subtype for a multi-row result; CONTENT_ITEM_TYPE uses
         * vnd.android.cursor.item for a single row.
         */
        static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.dordavio.coachingtipslist";
        static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.dordavio.coachingtips";
    }

    static class UsageData implements BaseColumns {
        static final String TABLE_NAME = "usage";
        public final static String REPORT_TYPE = "reportType";

        /**
         * customerId, customerSiteId, deviceType, reportType and epochMillis together form the
         * primary key in PwlyDatabase, so there is one reading per customer, site, device, report
         * type and instant.
         */
        static final String CUSTOMER_ID         = "customerId";
        static final String SITE_ID             = "customerSiteId";
        static final String DEVICE_TYPE         = "deviceType";
        static final String EPOCH_MILLIS        = "epochMillis";
        static final String USAGE_VALUE         = "usageValue";
        static final String DATA_FINAL          = "validData";

        static final String COLUMN_NAME_ID = "usageDataId";

        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USAGE).build();
        static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.dordavio.usagelist";
        static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.dordavio.usage";
    }

    public static class HourlyWeather implements BaseColumns {
        static final String TABLE_NAME = "hourlyweather";

        /**
         * zipCode, date and hourIndex form the primary key, so each zip code holds one row per
         * hour index per date.
         */
        static final String ZIP_CODE = "zipCode";
        public static final String DATE = "date";
        static final String AVG_TEMP = "avgTemp";
        static final String ICON = "icon";
        static final String HOUR_INDEX = "hourIndex";

        static final String COLUMN_NAME_ID = "hourlyWeatherId";

        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_HOURLY_WEATHER).build();
        static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.dordavio.hourlyweatherlist";
        static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.dordavio.hourlyweather";
    }

    public static class DailyWeatherDetail implements BaseColumns {
        static final String TABLE_NAME = "dailyweather";

        /**
         * zipCode and date form the primary key, one forecast per zip code and date; avgTemp,
         * highTemp and lowTemp are NOT NULL integers.
         */
        static final String ZIP_CODE = "zipCode";
        public static final String DATE = "date";
        static final String HIGH_TEMP = "highTemp";
        static final String LOW_TEMP = "lowTemp";
        static final String ICON = "icon";
        static final String WEATHER_TYPE = "weatherType";

        static final String COLUMN_NAME_ID = "dailyWeatherId";
        static final String COLUMN_NAME_AVGTEMP = "avgTemp";

        static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DAILY_WEATHER).build();
        static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.dordavio.dailyweatherlist";
        static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.dordavio.dailyweather";
    }
}
