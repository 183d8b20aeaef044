/*
 * Schema migrations for the Room database, one object per version step. Room chains the registered
 * steps in order, so opening a version 3 file at version 6 runs 3→4, 4→5 and 5→6. Each step's SQL
 * must leave tables that match the entity definitions exactly, or Room rejects the schema after
 * migrating. The DROP steps discard cached rows rather than copying them.
 */
@file:JvmName("DatabaseKt")

package com.dordavio.blueprint.rewrite.core.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The old table is dropped, not copied, so usage stored at version 1 is lost; without IF
        // EXISTS, a missing table aborts the migration.
        database.execSQL("""
            DROP TABLE usagedata
        """.trimIndent())
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS usage (timestampEpoch INTEGER NOT NULL, usage REAL, deviceUuid TEXT NOT NULL, reportType INTEGER NOT NULL, deviceType INTEGER NOT NULL, source INTEGER NOT NULL, siteId INTEGER NOT NULL, PRIMARY KEY(deviceUuid, deviceType, source, reportType, timestampEpoch))
        """.trimIndent())
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS usageTarget (fuelTypeId INTEGER NOT NULL, customerId INTEGER NOT NULL, customerSiteID INTEGER NOT NULL, isSet INTEGER NOT NULL, compare INTEGER, created TEXT, actionType INTEGER, targetValue REAL NOT NULL, targetUnit INTEGER, customPercent REAL NOT NULL, PRIMARY KEY(fuelTypeId))
        """.trimIndent())
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS weather (dateTime TEXT NOT NULL, icon TEXT, weatherDescription TEXT, highTemp REAL NOT NULL, lowTemp REAL NOT NULL, averageTemp REAL NOT NULL, hourlyWeather TEXT, timestamp INTEGER, reportType INTEGER, PRIMARY KEY(dateTime))
        """.trimIndent())
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS hourlyWeather (hourIndex INTEGER NOT NULL, icon TEXT NOT NULL, averageTemp REAL NOT NULL, PRIMARY KEY(hourIndex), FOREIGN KEY(hourIndex) REFERENCES weather(dateTime) ON UPDATE NO ACTION ON DELETE NO ACTION)
        """.trimIndent()
        )
    }
}

val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Recreating instead of altering discards stored usage; the new table adds the nullable
        // min column that the minute-summation queries filter on.
        database.execSQL("""
            DROP TABLE usage
        """.trimIndent())
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS usage (timestampEpoch INTEGER NOT NULL, usage REAL, deviceUuid TEXT NOT NULL, reportType INTEGER NOT NULL, deviceType INTEGER NOT NULL, source INTEGER NOT NULL, siteId INTEGER NOT NULL, min REAL, PRIMARY KEY(deviceUuid, deviceType, source, reportType, timestampEpoch))
        """.trimIndent()
        )
        // end is back-quoted because END is an SQL keyword.
        database.execSQL(
            """
            CREATE TABLE IF NOT EXISTS billingCycles (cycleDateId INTEGER NOT NULL, start TEXT NOT NULL, `end` TEXT NOT NULL, PRIMARY KEY(cycleDateId))
        """.trimIndent()
        )
    }
}

val MIGRATION_4_5 = object : Migration(4, 5) {
    // The empty body still gives Room a path across version 5; without it there is no route from 4
    // to 6.
    override fun migrate(database: SupportSQLiteDatabase) {
        //No changes
    }
}

val MIGRATION_5_6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Clears every usage row but keeps the schema, so usage is empty right after upgrading to
        // 6.
        database.execSQL("""
            DELETE FROM usage
        """.trimIndent())
    }
}
