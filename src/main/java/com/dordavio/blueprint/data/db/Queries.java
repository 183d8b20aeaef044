/*
 * Static query helpers over the SQLite database from PwlyProvider.getBriteDb(). They read usage
 * rows for one customer, site and device type, and turn them into newest and oldest entries,
 * counts, per-minute, per-hour, per-day and per-month series, baseloads, scale ranks and the
 * dominant report type. They also read cached weather and coaching-tip dismissals, and can drop
 * and recreate tables. Each query is a SELECT fragment from the constants or small builders,
 * joined to a WHERE string from a selection helper with the ids and epoch bounds written in as
 * literals. Cursors are closed by try-with-resources. Rows are copied into lists or maps that are
 * pre-filled with one slot per time bucket and then wrapped in SummationData, UsageResponse,
 * UsageQueryResult or Pair.
 */
package com.dordavio.blueprint.data.db;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.data.DbHelper;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.commons.usage.SummationData;
import com.dordavio.blueprint.commons.usage.UsageResponse;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.weather.DailyWeatherDetail;
import com.dordavio.blueprint.commons.weather.HourlyWeather;
import com.dordavio.blueprint.data.models.Frequency;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.usage.old.presentation.coaching.cards.DisaggregationCardType;
import com.dordavio.blueprint.util.ArrayMapCompatKt;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Hours;

/**
 * All members are static and the class keeps no mutable state of its own. Each query method
 * fetches the database handle from PwlyProvider again rather than holding one.
 */
public class Queries {

  private static final String TAG = Queries.class.getSimpleName();
  private static final String SQLITE_MASTER_TABLE = "sqlite_master";
  private static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
  private static final String PREVIOUS_MONTHS_MONTHLY = "epochMillis, usageValue ";
  private static final String MIN_USAGE = "min(usageValue) AS usageValue ";
  /**
   * Used by getReportTypeWithHighestCount, whose selection groups by column 1 (reportType) and
   * orders by column 2 (count) descending, so the first row is the report type with the most
   * positive rows.
   */
  private static final String REPORT_TYPE_HIGH_COUNT =
      "reportType, count(*) AS count, max(usageValue) AS usageValue ";
  /**
   * Same as REPORT_TYPE_HIGH_COUNT, except the count is weighted by report type id: rows of id 2
   * count 60 each, rows of id 15 count 15 each, and all others count 1. For example, 24 rows of id
   * 2 score 1440, which outranks 1000 rows of an unweighted id.
   */
  private static final String REPORT_TYPE_HIGH_COUNT_FOR_SCALE =
      "reportType, count(*) * (case reportType when 2 then 60 when 15 then 15 else 1 end) AS count, max(usageValue) AS usageValue ";
  /**
   * When MAX is the only aggregate, SQLite takes the bare columns deviceType, reportType and
   * usageValue from the row that holds the largest epochMillis. The newest row's value and report
   * type therefore come back together.
   */
  static final String LAST_USAGE_EPOCH = "MAX(epochMillis) AS epochMillis, deviceType, reportType, usageValue ";
  /**
   * Mirror of LAST_USAGE_EPOCH. With MIN as the only aggregate, the bare columns come from the row
   * with the smallest epochMillis.
   */
  private static final String FIRST_USAGE_EPOCH = "MIN(epochMillis) AS epochMillis, deviceType, reportType, usageValue ";
  private static final String MAX_USAGE = "max(usageValue) AS usageValue ";
  /**
   * Aliased avg_temp because getAverageWeatherForPeriod reads that column name for both the daily
   * and the hourly table.
   */
  private static final String DAILY_TEMPERATURE_AVG = "avg(avgTemp) AS avg_temp ";
  private static final String HOURLY_TEMPERATURE_AVG = "avg(avgTemp) AS avg_temp ";
  private static final String DEVICE_AVG = "avg(usageValue) AS usageValue ";
  private static final String NAME = "name ";
  private static final String TYPE = "type ";
  private static final String SUM_USAGE = "sum(usageValue) AS usageValue ";
  private static final String PERIOD = "epochMillis, usageValue, validData ";

  /**
   * Produces a local date string as column 1 plus an average. getWeekdayAveragesSelection groups
   * by column 1, so each result row is the average for one local calendar date.
   */
  private static String weekdayAverageSelect(int timezoneOffset) {
    return strftimeWithOffset(timezoneOffset) + ", avg(usageValue) AS usageValue ";
  }

  /**
   * The offset is divided by 1000 and passed to SQLite as a seconds modifier, so it is taken in
   * milliseconds. For example, -18000000 becomes '-18000 seconds', and date() then shifts each UTC
   * epoch into the local day before grouping.
   */
  private static String dailyMaxSelect(int timezoneOffset) {
    return "date(epochMillis"
        + String.format(Locale.US, " / 1000, 'unixepoch', '%d seconds') AS date", timezoneOffset / 1000)
        + ", max(usageValue) AS usageValue ";
  }

  /**
   * Like dailyMaxSelect, but it returns the smallest usage of each local day and the number of
   * readings. getBaseloadForMonth uses that count as the day's active minutes.
   */
  private static String dailyMinWithCountSelect(int timezoneOffset) {
    return "date(epochMillis"
        + String.format(Locale.US, " / 1000, 'unixepoch', '%d seconds') AS date", timezoneOffset / 1000)
        + ", min(usageValue) AS usageValue, COUNT(usageValue) AS count ";
  }

  /**
   * caseWhen must end in "END hour" so that the first column is named hour.
   * getHourlyForPeriodSelection groups on that alias and on reportType.
   */
  private static String hourlyForMonthSelect(String caseWhen) {
    return caseWhen + ", reportType, sum(usageValue) AS usageValue ";
  }

  /**
   * Returns only the head of a nested query. The caller's "SELECT " makes "SELECT day,usageValue
   * from (SELECT CASE ... END day, ...", and getUsageForPeriodSelection with its groupColumn
   * argument supplies the closing parenthesis. Sums of report type id 1 are divided by 60000 and
   * all other sums are kept as they are.
   */
  private static String dailyForMonthSelect(String caseWhen) {
    return " day,usageValue from (SELECT " + caseWhen
        + ", reportType, (sum(usageValue) / "
        + "CASE WHEN reportType = 1"
        + " THEN 60000 ELSE 1 END) as usageValue ";
  }

  /**
   * Builds capacity timestamps from startEpoch in the current zone. All four sub-daily types step
   * by one minute, DAILY steps by one day and MONTHLY by one month. For example, DAILY with a
   * local-midnight start and capacity 3 gives three consecutive local midnights. Any other type
   * leaves every slot at 0.
   */
  private static ArrayList<Long> fillEpochs(ReportType reportType, long startEpoch, int capacity) {
    // The list is pre-filled so that set(i) works; an empty ArrayList of that capacity would throw
    // on set.
    ArrayList<Long> epochs = new ArrayList<>(Collections.nCopies(capacity, 0L));
    DateTime dateTime = new DateTime(startEpoch, DateUtil.getCurrentTimeZone());
    for (int i = 0; i < epochs.size(); i++) {
      switch (reportType) {
        case MINUTELY:
        case QUARTER_HOURLY:
        case HALF_HOURLY:
        case HOURLY:
          epochs.set(i, dateTime.plusMinutes(i).getMillis());
          break;
        case DAILY:
          epochs.set(i, dateTime.plusDays(i).getMillis());
          break;
        case MONTHLY:
          epochs.set(i, dateTime.plusMonths(i).getMillis());
          break;
        default:
          break;
      }
    }
    return epochs;
  }

  /**
   * Returns the time of the newest entry in the table
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     Type of the device
   * @return The newest time
   */
  static UsageQueryResult getNewestUsageResult(final int customerId, final int customerSiteId, Type deviceType) {
    // These defaults are returned unchanged when the customer, site and device have no usage rows:
    // epoch -1, value 0.0 and MINUTELY.
    long result = -1;
    double max = 0.0;
    ReportType type = ReportType.MINUTELY;
    try (final Cursor c = PwlyProvider.getBriteDb()
        .query("SELECT " + LAST_USAGE_EPOCH + "FROM usage " + "WHERE " + getLastUsageEpochSelection(
            customerId, customerSiteId, deviceType.getInternalId()))) {
      // An aggregate without GROUP BY still returns one row when nothing matches, with epochMillis
      // NULL. The defaults are replaced only when a positive epoch is read.
      if (c.getCount() > 0) {
        if (c.moveToFirst()) {
          long epochMillis = DbHelper.getLong(c, "epochMillis");
          if (epochMillis > 0) {
            result = epochMillis;
            max = DbHelper.getDouble(c, "usageValue");
            type = ReportType.lookup(DbHelper.getInt(c, "reportType"));
          }
        }
      }
    }
    return new UsageQueryResult(result, max, type, deviceType);
  }

  /**
   * This variant adds the report type, an inclusive epoch range and an exact validData flag of 1
   * or 0. It backs the seven-argument getNewestUsageResult.
   */
  static String getLastUsageEpochSelection(int customerId, int customerSiteId, int deviceTypeId, int reportType,
      long startMillis, long endMillis, boolean validData) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportType + ") AND (epochMillis BETWEEN " + startMillis
        + " AND " + endMillis + ") AND (validData=" + (validData ? 1 : 0) + ")";
  }

  /**
   * Matches every report type and both valid and invalid rows for the device.
   */
  static String getLastUsageEpochSelection(int customerId, int customerSiteId, int deviceTypeId) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND"
        + " (deviceType=" + deviceTypeId + ")";
  }

  /**
   * With no matching row, the result keeps the current time as the "oldest" epoch, so a caller
   * measuring the span up to now gets roughly zero.
   */
  static UsageQueryResult getOldestUsageResult(int customerId, int customerSiteId, Type deviceType, boolean validData) {
    long result = DateTime.now().getMillis();
    double max = 0.0;
    ReportType type = ReportType.MINUTELY;
    try (final Cursor c = PwlyProvider.getBriteDb()
        .query("SELECT " + FIRST_USAGE_EPOCH + "FROM usage " + "WHERE " + getFirstUsageEpochSelection(
            customerId, customerSiteId, deviceType.getInternalId(), validData))) {
      if (c.getCount() > 0) {
        // The MIN aggregate yields a single row, and values are read only in that case.
        if (c.getCount() <= 1) {
          if (c.moveToFirst()) {
            long epochMillis = DbHelper.getLong(c, "epochMillis");
            if (epochMillis > 0) {
              result = epochMillis;
              max = DbHelper.getDouble(c, "usageValue");
              type = ReportType.lookup(DbHelper.getInt(c, "reportType"));
            }
          }
        }
      }
    }
    return new UsageQueryResult(result, max, type, deviceType);
  }

  /**
   * Restricts the lookup to one report type, one validity flag and a range. defaultEpochMillis is
   * passed as the lower BETWEEN bound and startEpochMillis as the upper one. The result always
   * carries the requested reportType, not the one stored in the row.
   */
  static UsageQueryResult getNewestUsageResult(final int customerId, final int customerSiteId, Type deviceType,
      ReportType reportType, long defaultEpochMillis, long startEpochMillis, boolean isValidData) {
    long result = -1;
    double max = 0.0;
    try (final Cursor c = PwlyProvider.getBriteDb()
        .query("SELECT " + LAST_USAGE_EPOCH + "FROM usage " + "WHERE " + getLastUsageEpochSelection(
            customerId, customerSiteId, deviceType.getInternalId(), reportType.getId(), defaultEpochMillis,
            startEpochMillis, isValidData))) {
      if (c.getCount() > 0) {
        if (c.moveToFirst()) {
          long epochMillis = DbHelper.getLong(c, "epochMillis");
          if (epochMillis > 0) {
            result = epochMillis;
            max = DbHelper.getDouble(c, "usageValue");
          }
        }
      }
    }
    return new UsageQueryResult(result, max, reportType, deviceType);
  }

  /**
   * Unlike the three-argument last-epoch selection, this one also filters on an exact validData
   * value.
   */
  private static String getFirstUsageEpochSelection(int customerId, int customerSiteId, int deviceType, boolean isValidData) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType + ") AND (validData="
        + (isValidData ? 1 : 0) + ")";
  }

  /**
   * Gets the usage count by deviceTypeId
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     Type of the deviceTypeId
   * @return The number of usage entries
   */
  static Integer getUsageCount(final int customerId, final int customerSiteId, Type deviceType) {
    // Counts only rows whose validData is truthy, because getUsageForPeriodSelection ends in "AND
    // validData". Returns 0 if the cursor is empty.
    int result = 0;
    try (final Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT COUNT(*) FROM usage " + "WHERE " + getUsageForPeriodSelection(customerId, customerSiteId,
            deviceType.getInternalId()))) {
      if (c.getCount() > 0) {
        if (c.moveToFirst()) {
          result = c.getInt(0);
        }
      }
    }
    return result;
  }

  /**
   * Gets the usage count by deviceTypeId and reportType
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     Type of the deviceTypeId
   * @param reportType     Report type of the usage
   * @return The number of usage entries
   */
  static Integer getUsageCount(final int customerId, final int customerSiteId, Type deviceType, ReportType reportType) {
    // Same counting rule as the three-argument overload, narrowed to one report type.
    // clearUsageOfType uses it to confirm a delete.
    int result = 0;
    try (final Cursor c = PwlyProvider.getBriteDb().query("SELECT COUNT(*) FROM usage"
        + " WHERE "
        + getUsageForPeriodSelection(customerId, customerSiteId, deviceType.getInternalId(), reportType.getId()))) {
      if (c.getCount() > 0) {
        if (c.moveToFirst()) {
          result = c.getInt(0);
        }
      }
    }
    return result;
  }

  /**
   * Gets the count of usage entries above zero by deviceType and reportType between startEpochTime and endEpochTime
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     Type of the device
   * @param reportType     Report type of the usage
   * @param startEpochTime Start time for the usage query
   * @param endEpochTime   End time for the usage query
   */
  static Integer getUsageCount(final int customerId, final int customerSiteId, Type deviceType, ReportType reportType,
      long startEpochTime, long endEpochTime) {
    // Counts rows with usageValue above zero inside an inclusive epoch range, whatever their
    // validData flag.
    int result = 0;
    try (final Cursor cursor = PwlyProvider.getBriteDb()
        .query("SELECT COUNT(*) FROM usage WHERE "
            + getUsageForPeriodGreaterThanZeroSelection(customerId, customerSiteId,
            deviceType.getInternalId(), reportType.getId(), startEpochTime, endEpochTime))) {
      if (cursor.getCount() > 0) {
        if (cursor.moveToFirst()) {
          result = cursor.getInt(0);
        }
      }
    }
    return result;
  }

  /**
   * The bare "validData" term matches rows where that column is non-zero, since SQLite treats
   * non-zero numbers as true.
   */
  private static String getUsageForPeriodSelection(int customerId, int customerSiteId, int deviceType, int reportType) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (reportType=" + reportType + ") AND validData";
  }

  private static String getUsageForPeriodSelection(int customerId, int customerSiteId, int deviceType) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND validData";
  }

  /**
   * The string ends with an ORDER BY, so it must be the last part of the statement; nothing can be
   * appended after it.
   */
  private static String getUsageForPeriodGreaterThanZeroSelection(int customerId, int customerSiteId, int deviceType,
      int reportType, long startEpochTime, long endEpochTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (reportType=" + reportType + ") AND (usageValue" + "> 0) AND" + "(epochMillis BETWEEN " + startEpochTime
        + " AND " + endEpochTime + ") ORDER BY epochMillis, validData";
  }

  /**
   * Drops a table and recreates it
   *
   * @param tableName   - The name of the table to drop/recreate
   * @param createQuery the query used to recreate the table
   * @return true if the table was dropped and recreated successfully
   */
  static Boolean dropAndRecreateTable(String tableName, String createQuery) {
    // The drop and the create are committed only when the table is gone after the drop and present
    // after the create. Otherwise transaction.end() runs without markSuccessful and the
    // transaction is rolled back.
    BriteDatabase db = PwlyProvider.getBriteDb();
    BriteDatabase.Transaction transaction = db.newTransaction();
    boolean wasDropped = false;
    boolean wasRecreated = false;
    try {
      queryLog(DROP_TABLE_IF_EXISTS + tableName);
      PwlyProvider.getBriteDb().execute(DROP_TABLE_IF_EXISTS + tableName);
      // doesTableExist is checked after the drop instead of trusting execute, which returns
      // nothing. The create step only runs once the old table is confirmed gone.
      wasDropped = !doesTableExist(tableName);
      if (wasDropped) {
        queryLog(tableName + " dropped successfully");
        // With a null createQuery nothing is created, so wasRecreated is false. The transaction is
        // left unmarked and the method returns false.
        if (createQuery != null) {
          PwlyProvider.getBriteDb().execute(createQuery);
        }
        wasRecreated = doesTableExist(tableName);
        if (wasRecreated) {
          transaction.markSuccessful();
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      transaction.end();
    }
    return wasDropped && wasRecreated;
  }

  /**
   * Checks to see if a table exists
   *
   * @param tableName name of the table to check
   * @return true if the table exists
   */
  private static Boolean doesTableExist(String tableName) {
    // Looks up sqlite_master for a table row whose name matches case-insensitively, so "Usage" and
    // "usage" count as the same table.
    boolean hasTable = false;
    try (final Cursor cursor = PwlyProvider.getBriteDb().query(
        "SELECT " + "DISTINCT " + NAME + "FROM " + SQLITE_MASTER_TABLE + " " + "WHERE " + TYPE + "='table' " + "AND " + NAME
            + "= '" + tableName + "' COLLATE  NOCASE ")) {
      if (cursor != null && cursor.getCount() > 0) {
        hasTable = cursor.moveToFirst();
      }
    }
    return hasTable;
  }

  /**
   * Deletes the usage of a device type and report type
   *
   * @return true if no usage of that type is left
   */
  static Boolean clearUsageOfType(int customerId, int customerSiteId, Type deviceType, ReportType reportType) {
    // customerId and customerSiteId are bound as arguments, while the device and report type ids
    // are written into the SQL. The delete is committed only when the recount finds no valid rows
    // of that type. Because getUsageCount counts only validData rows, rows flagged invalid do not
    // prevent the commit.
    BriteDatabase db = PwlyProvider.getBriteDb();
    BriteDatabase.Transaction transaction = db.newTransaction();
    boolean isEmpty = false;
    try {
      PwlyProvider.getBriteDb().execute(
          "DELETE FROM usage WHERE customerId=? AND customerSiteId=? AND deviceType="
              + deviceType.getInternalId() + " AND reportType=" + reportType.getId(), customerId, customerSiteId);
      isEmpty = (getUsageCount(customerId, customerSiteId, deviceType, reportType) == 0);
      if (isEmpty) {
        transaction.markSuccessful();
      }
    } finally {
      transaction.end();
    }
    return isEmpty;
  }

  /**
   * Builds one slot per local minute of the selected day from the single report type with the
   * largest positive sum that day. Interval readings are spread across the minutes they cover.
   * Slots with no reading stay null, and the result carries the running total and a peak.
   */
  public static SummationData getUsageForDay(int customerId, int customerSiteId, Type type, long selectedDay, double max) {
    List<Double> allValues;
    List<Long> epochs;

    // The day is cut in the current time zone, so startMillis is local midnight and endMillis
    // comes from DateUtil.getEndOfDay.
    DateTime startDate = new DateTime(selectedDay, DateUtil.getCurrentTimeZone()).withTimeAtStartOfDay();
    long startMillis = startDate.getMillis();
    long endMillis = DateUtil.getEndOfDay(startDate).getMillis();
    // On a day when the clocks change this count differs from 1440. The branch below only logs
    // that case.
    int count = DateUtil.getCountBetweenEpochs(startMillis, endMillis, ReportType.MINUTELY);

    if (DateUtil.doesClocksChangeOnDate(startDate)) {
      DatabaseManager.log(TAG, "Clocks change today - " + startDate.toString());
      DatabaseManager.log(TAG, "minutes in day=" + count + ", minutes in normal day=1440");
      DatabaseManager.log(TAG, (count > 1440) ? "fall back" : "spring forward");
    }

    // Slots are indexed by getMinuteOfDay, which runs from 0 to 1439, so at least 1440 slots are
    // needed. A spring-forward day of 1380 minutes is raised to 1440, while a fall-back day of
    // 1500 keeps its larger count.
    if (count < 1440) {
      count = 1440;
    }

    allValues = new ArrayList<>(Collections.nCopies(count, null));
    epochs = fillEpochs(ReportType.MINUTELY, startMillis, count);

    int minuteIndex = -1;

    // Selects the gas scaling used below: gas readings are spread unscaled, while all other types
    // are multiplied by 1000 per minute.
    boolean isGas = (type == Type.GAS_METER || type == Type.GAS_METER_AMI || type == Type.GAS_METER_AMR);

    double total = 0.0;
    double peak = 0.0;

    ReportType highestReportType = null;
    // The WHERE clause embeds a sub-select that picks the report type, excluding MONTHLY and
    // DAILY, with the largest positive sum in the day. Only that type's rows are returned, in
    // epoch order.
    try (Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT * FROM usage WHERE " + getUsageForDayWithDynamicReportTypeSelection(customerId,
            customerSiteId, type.getInternalId(), startMillis, endMillis))) {
      if (c.getCount() > 0) {
        ReportType reportType;
        if (c.moveToFirst()) {
          // Read once from the first row, because the sub-select guarantees that every row has the
          // same report type.
          reportType = ReportType.lookup(DbHelper.getInt(c, "reportType"));
          highestReportType = reportType;

          do {
            double localValue = DbHelper.getDouble(c, "usageValue");
            long localEpochValue = DbHelper.getLong(c, "epochMillis");
            if (minuteIndex < count) {
              minuteIndex = new DateTime(localEpochValue).getMinuteOfDay();

              // Adds to any value already in the slot, so two readings that fall in the same
              // minute are summed rather than overwritten.
              double previousValue = allValues.get(minuteIndex) == null ? 0 : allValues.get(minuteIndex);
              double newUsageTotal = previousValue + localValue;

              // For an interval type covering n = getMinutes() minutes, an electric value v writes
              // previous + v×1000 into n consecutive slots and adds n×v×1000 to total. A gas value
              // writes previous + v into each slot and adds v to total only once. previousValue is
              // taken from the first slot only.
              if ((reportType == ReportType.HALF_HOURLY || reportType == ReportType.QUARTER_HOURLY
                  || reportType == ReportType.HOURLY)) {
                // Spread the value over each minute of the report period
                double minuteValue = localValue;
                for (int i = 0; i < reportType.getMinutes(); i++) {
                  // Stops the spread before the index reaches the last slot, so a reading near
                  // midnight cannot run past the array.
                  if (minuteIndex + 1 >= count) {
                    break;
                  }
                  if (!isGas) {
                    minuteValue = localValue * 1000;
                    newUsageTotal = previousValue + minuteValue;
                  }
                  allValues.set(minuteIndex, newUsageTotal);
                  minuteIndex++;
                  if (!isGas) {
                    total += minuteValue;
                  }
                }
                if (isGas) {
                  total += localValue;
                }
              } else {
                allValues.set(minuteIndex, newUsageTotal);
                total += localValue;
              }
              // The peak is the largest per-slot figure written. For spread readings this is the
              // slot value after scaling.
              peak = (newUsageTotal > peak) ? newUsageTotal : peak;
            }
          } while (c.moveToNext());
        }
      }
    }

    // Only the AMR and AMI gas types map to FuelType.Gas; every other type, including GAS_METER,
    // reports Electricity.
    FuelType fuelType =
        (type == Type.GAS_METER_AMR || type == Type.GAS_METER_AMI) ? FuelType.Gas : FuelType.Electricity;
    // A max of -1.0 asks for the computed peak. Any other value is passed through unchanged. With
    // no rows the report type falls back to MINUTELY.
    return new SummationData(epochs, allValues, total, type.getInternalId(), fuelType, (highestReportType != null
        ? highestReportType
        : ReportType.MINUTELY), max == -1.0 ? peak : max);
  }


  /**
   * For attachment views.
   *
   * @param customerId       Id of the customer
   * @param customerSiteId   Id of the customer's site
   * @param type             Type of the device
   * @param reportTypeStart  First report type to include
   * @param reportTypeEnd    Last report type to include
   * @param startEpochMillis Time period start
   * @param endEpochMillis   Time period end
   * @return The Summation data object with all available entries.
   */
  static SummationData getUsageForAttachment(int customerId, int customerSiteId, Type type, ReportType reportTypeStart,
      ReportType reportTypeEnd, long startEpochMillis, long endEpochMillis) {

    // The map is keyed by epoch, so when several included report types share an epoch the later
    // cursor row replaces the earlier one and is counted once in the total.
    ArrayMap<Long, Double> valueMap = new ArrayMap<>();
    StringBuilder reportTypeClause = new StringBuilder();

    reportTypeClause.append("reportType = " + reportTypeStart.getId());
    ReportType reportTypeTemp = reportTypeStart;

    // Walks forward with next() from reportTypeStart and stops once it steps past reportTypeEnd.
    // Every type from start to end inclusive is ORed into the clause, so reportTypeEnd must be
    // reachable from reportTypeStart by next().
    do {
      reportTypeClause.append(" OR ").append("reportType = " + reportTypeTemp.getId());
      reportTypeTemp = reportTypeTemp.next();
    } while (reportTypeTemp != reportTypeEnd.next());

    try (Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT epochMillis, usageValue FROM usage WHERE " + getUsageForAttachmentSelection(
            customerId, customerSiteId, type.getInternalId(), reportTypeClause.toString(), startEpochMillis, endEpochMillis))) {
      if (c != null) {
        if (c.getCount() > 0) {
          if (c.moveToFirst()) {
            do {
              long epochMillis = DbHelper.getLong(c, "epochMillis");
              double deviceAtEpoch = DbHelper.getDouble(c, "usageValue");
              valueMap.put(epochMillis, deviceAtEpoch);
            } while (c.moveToNext());
          }
        }
      }
    }

    FuelType fuelType =
        (type == Type.GAS_METER_AMR || type == Type.GAS_METER_AMI) ? FuelType.Gas : FuelType.Electricity;
    // The total is the plain sum of the stored values, with no per-minute or unit scaling, unlike
    // getUsageForDay.
    double total =
        StreamSupport.stream(ArrayMapCompatKt.values(valueMap,true)).mapToDouble(value -> value).sum();
    // Passes null for both the report type and the max, because rows of several report types are
    // mixed.
    return new SummationData(ArrayMapCompatKt.keys(valueMap,true), ArrayMapCompatKt
        .values(valueMap,true), total, type.getInternalId(),
        fuelType, null, null);
  }

  private static String getUsageForAttachmentSelection(int customerId, int customerSiteId, int deviceType,
      String multipleReportTypes, long startEpochMillis, long endEpochMillis) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (" + multipleReportTypes + ") AND" + " (epochMillis BETWEEN " + startEpochMillis + " AND "
        + endEpochMillis + ")";
  }

  /**
   * The reportType term compares against a sub-select. When no positive rows exist in the range,
   * the sub-select yields NULL, the comparison matches nothing, and getUsageForDay receives an
   * empty cursor.
   */
  private static String getUsageForDayWithDynamicReportTypeSelection(int customerId, int customerSiteId, int deviceType,
      long startMillis, long endMillis) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (reportType=" + getReportTypeWithHighestCountSqlCase(customerId, customerSiteId, deviceType,
        "((reportType!=" + ReportType.MONTHLY.getId() + ") AND ("
            + "reportType!=" + ReportType.DAILY.getId() + "))", startMillis, endMillis)
        + ") AND (epochMillis BETWEEN " + startMillis + " AND " + endMillis + ") ORDER BY epochMillis";
  }

  // Sub-select returning the report type with the largest positive usage sum in the range
  private static String getReportTypeWithHighestCountSqlCase(int customerId, int customerSiteId, int deviceType,
      String multipleReportType, long startMillis, long endTime) {
    // Groups by column 1 (reportType), orders by column 2 (the sum) descending and keeps one row.
    // The outer parentheses let the result be used directly as a scalar in a comparison.
    return "(SELECT reportType FROM (SELECT reportType"
        + ", sum(usageValue)" + " AS usageValue FROM usage"
        + " WHERE "
        + "customerId=" + customerId + " AND "
        + "customerSiteId=" + customerSiteId + " AND "
        + "deviceType=" + deviceType + " AND "
        + multipleReportType + " AND " + "epochMillis BETWEEN " + startMillis + " AND " + endTime + " AND "
        + "usageValue > 0 " + " GROUP BY 1"
        + " ORDER BY 2 DESC LIMIT 1))";
  }

  private static String getUsageForDaySelection(int customerId, int customerSiteId, int deviceType, int reportType,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (reportType=" + reportType + ")" + " AND (epochMillis BETWEEN " + startTime + " AND "
        + endTime + ") ORDER BY epochMillis";
  }

  private static String getSumsSelection(int customerId, int customerSiteId, ReportType reportType, Type type,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + type
        .getInternalId() + ") AND (reportType=" + reportType.getId() + ")" + " AND (epochMillis BETWEEN " + startTime +
        " AND " + endTime + ")";
  }

  private static String getSumsSelection(int customerId, int customerSiteId, int deviceTypeId, int reportTypeId,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportTypeId + ") AND (epochMillis BETWEEN " + startTime + " AND " + endTime + ")";
  }

  /**
   * Returns the absolute value of the (rank+1)-th largest positive reading of one report type in
   * the range. It returns 0.0 when there are not enough readings, because the cursor then has no
   * row.
   */
  public static Double getScaleForDay(int customerId, int customerSiteId, Type type, ReportType reportType,
      long startTime, long endTime, double rank) {
    Double result = 0.0;
    try (final Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + absSelect("usageValue") + "AS usageValue FROM usage"
            + " WHERE " + getScaleSelection(customerId, customerSiteId, type.getInternalId(), reportType.getId(),
            startTime, endTime, rank))) {
      if (c != null) {
        if (c.moveToFirst()) {
          result = DbHelper.getDouble(c, "usageValue");
        }
      }
    }
    return result;
  }

  private static String absSelect(String column) {
    return "abs(" + column + ")";
  }

  private static String getScaleSelection(int customerId, int customerSiteId, int deviceType, int reportType,
      long startTime, long endTime, double rank) {
    // rank is rounded to a whole row offset counted from zero. For example, 2.4 gives OFFSET 2,
    // which is the third largest value, and 2.5 gives OFFSET 3.
    long offset = Math.round(rank);
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType +
        ") AND (reportType=" + reportType + ")" + " AND (usageValue > 0 ) AND (epochMillis BETWEEN " + startTime +
        " AND " + endTime + ") ORDER BY 1 DESC LIMIT 1 OFFSET " + offset;
  }

  /**
   * Gets the average usage of each day, at most seven days
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     deviceTypeId to search
   * @param reportType     ReportType of the data
   * @return The daily averages
   */
  static List<Double> getWeekdayAverages(int customerId, int customerSiteId, Type deviceType, ReportType reportType) {
    // Seven zero slots are filled in cursor order with one average per local date. Fewer dates
    // leave trailing zeros. More than seven dates leave all seven at zero, because the cursor is
    // then skipped.
    List<Double> resultValues = new ArrayList<>(Collections.nCopies(7, 0.0));

    try (final Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + weekdayAverageSelect(DateUtil.getTimeZoneOffset()) + "FROM usage WHERE "
            + getWeekdayAveragesSelection(customerId, customerSiteId, deviceType.getInternalId(), reportType.getId()))) {
      if (c != null) {
        if (c.getCount() <= 7) {
          if (c.moveToFirst()) {
            int i = 0;
            do {
              Double reportPeriodUsage = DbHelper.getDouble(c, "usageValue");
              resultValues.set(i, reportPeriodUsage);
              i++;
            } while (c.moveToNext());
          }
        }
      }
    }
    return resultValues;
  }

  private static String getWeekdayAveragesSelection(int customerId, int customerSiteId, int deviceTypeId,
      int reportType) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportType + ") GROUP BY 1";
  }

  /**
   * Wraps the shifted datetime in strftime('%Y-%m-%d'), giving a date string to group on. As in
   * dailyMaxSelect, the millisecond offset is turned into whole seconds.
   */
  private static String strftimeWithOffset(int timezoneOffset) {
    return "strftime('%Y-%m-%d', datetime(epochMillis"
        + String.format(Locale.US, " / 1000, 'unixepoch', '%d seconds'))" + " AS date",
        (timezoneOffset / 1000));
  }

  /**
   * Get/Calc the sums of usage for each month in time period
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     deviceTypeId to search
   * @param reportType     ReportType of the data
   * @param startDate      Start of the period
   * @param endDate        End of the period
   * @return The monthly sums
   */
  static UsageResponse getPreviousMonthsUsage(int customerId, int customerSiteId, Type deviceType,
      ReportType reportType, DateTime startDate, DateTime endDate) {
    // Builds a CASE from the latest month back to the first. For a count of 3 it reads "WHEN
    // epochMillis>=start+2 months THEN 2 WHEN >=start+1 month THEN 1 WHEN >=start THEN 0". Since
    // CASE takes the first true branch, each row gets the index of the month it falls in.
    int count = DateUtil.getCountBetweenEpochs(startDate.getMillis(), endDate.getMillis(), ReportType.MONTHLY);
    String caseWhen = "CASE ";
    while (count > 0) {
      count--;
      caseWhen = caseWhen.concat("WHEN ").concat("epochMillis>=" + startDate.plusMonths(count).getMillis()
          + " THEN " + count + " ");
    }
    caseWhen = caseWhen + "END monthNum ";
    // count was consumed to zero by the loop, so the month count is computed again to size the
    // result.
    int monthNum = DateUtil.getCountBetweenEpochs(startDate.getMillis(), endDate.getMillis(), ReportType.MONTHLY);
    // Month slots start at the local start of the start day. They step by calendar month, so they
    // line up with the CASE boundaries when startDate is already at midnight.
    ArrayList<Long> epochs = fillEpochs(ReportType.MONTHLY, startDate.withTimeAtStartOfDay().getMillis(), monthNum);
    List<Double> allValues = new ArrayList<>(Collections.nCopies(monthNum, null));

    try (final Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + previousMonthsSummationSelect(caseWhen) + "FROM usage WHERE "
            + getPreviousMonthsSummationSelection(customerId, customerSiteId, deviceType.getInternalId(),
            reportType.getId(), startDate, endDate))) {
      // If the query returns more groups than there are month slots, nothing is copied and every
      // month stays null.
      if (c != null && c.getCount() <= monthNum) {
        if (c.moveToFirst()) {
          do {
            // monthNum indexes the pre-sized list directly. Months with no rows keep null rather
            // than 0.
            int month = DbHelper.getInt(c, "monthNum");
            double y = DbHelper.getDouble(c, "usageValue");
            allValues.set(month, y);
          } while (c.moveToNext());
        }
      }
    }
    return new UsageResponse(epochs, allValues);
  }

  private static String previousMonthsSummationSelect(String caseWhen) {
    // Each month's sum is divided by 60000. min(epochMillis) is selected but not read by
    // getPreviousMonthsUsage.
    return "min(epochMillis) AS epochMillis, sum(usageValue) / 60000 AS usageValue, " + caseWhen;
  }

  private static String getPreviousMonthsSummationSelection(int customerId, int customerSiteId, int deviceType,
      int reportType, DateTime startDate, DateTime endDate) {
    // Groups on the monthNum alias defined by the CASE expression in the select list.
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (reportType=" + reportType + ") AND" + " (epochMillis BETWEEN " + startDate.getMillis()
        + " AND " + endDate.getMillis() + ")  GROUP BY monthNum";
  }

  private static String getPreviousMonthsMonthlySelection(int customerId, int customerSiteId, int deviceType,
      int reportType, long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceType
        + ") AND (reportType=" + reportType + ") AND (epochMillis BETWEEN " + startTime + " AND " + endTime
        + ") ORDER BY epochMillis";
  }

  /**
   * Returns the mean usageValue of one report type in the range, or 0.0 if the cursor has no row.
   */
  static Double getAverageUsageForDevice(int customerId, int customerSiteId, Type deviceType,
      ReportType reportType, long startEpochTime, long endEpochTime) {
    Double result = 0.0;
    try (final Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + DEVICE_AVG + "FROM usage WHERE "
            + getDeviceAverage(customerId, customerSiteId, deviceType.getInternalId(), reportType.getId(), startEpochTime,
            endEpochTime))) {
      if (c != null) {
        if (c.getCount() > 0) {
          if (c.moveToFirst()) {
            result = DbHelper.getDouble(c, "usageValue");
          }
        }
      }
    }
    return result;
  }

  private static String getDeviceAverage(int customerId, int customerSiteId, int deviceTypeId, int reportTypeId,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportTypeId + ") AND (epochMillis BETWEEN '" + startTime + "' AND '" + endTime + "')";
  }

  /**
   * Returns the smallest positive reading of one report type in the range. getBaseloadForMonth
   * calls it once per day when time zone offsets differ.
   */
  static Double getBaseloadForDate(int customerId, int customerSiteId, Type deviceType,
      ReportType minReportType, long minEpochMillis, long endEpochMillis) {
    Double baseload = 0.0;
    try (Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + MIN_USAGE + "FROM usage WHERE "
            + getBaseloadSelection(customerId, customerSiteId, deviceType.getInternalId(), minReportType.getId(),
            minEpochMillis, endEpochMillis))) {
      if (c.getCount() > 0 && c.moveToFirst()) {
        baseload = DbHelper.getDouble(c, "usageValue");
      }
    }
    return baseload;
  }

  /**
   * Produces one baseload figure per day: the day's minimum positive reading converted by
   * NumberUtil.convertWmToKwh and multiplied by the minutes that day is counted. Days with no data
   * stay null.
   */
  static SummationData getBaseloadForMonth(int customerId, int customerSiteId, Type deviceType,
      ReportType minReportType, long startEpochMillis, long endEpochMillis) {

    int numDays = DateUtil.getCountBetweenEpochs(startEpochMillis, endEpochMillis, ReportType.DAILY);
    // Allocate values array
    List<Double> allValues = new ArrayList<>(Collections.nCopies(numDays, null));
    ArrayList<Long> epochs = fillEpochs(ReportType.DAILY, startEpochMillis, numDays);

    DateTime startDate = DateUtil.toDateTime(startEpochMillis);
    double total = 0.0;

    // A single grouped query can only apply one offset to every day. It is used only when the
    // offset now equals the offset at the start of the period; otherwise each day is queried on
    // its own.
    if (DateUtil.getTimeZoneOffset() == DateUtil.getTimeZoneOffset(startEpochMillis)) {
      int x = 0;
      double previousDayValue = 0.0;
      try (Cursor c = PwlyProvider.getBriteDb().query(
          "SELECT " + dailyMinWithCountSelect(DateUtil.getTimeZoneOffset(startEpochMillis))
              + "FROM usage WHERE "
              + getDailyMinSelection(customerId, customerSiteId, deviceType.getInternalId(), minReportType.getId(),
              startEpochMillis, endEpochMillis))) {
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
          do {
            String ymd = DbHelper.getString(c, "date");
            // The local date string from SQLite is parsed in the current zone. x is the number of
            // whole days from the start, so a row four days after a midnight start fills slot 4.
            DateTime date = new DateTime(ymd, DateUtil.getCurrentTimeZone());

            Duration duration = new Duration(startDate, date);
            x = (int) duration.getStandardDays();

            double y = DbHelper.getDouble(c, "usageValue");
            // Rows arrive ordered by date, because getDailyMinSelection ends in ORDER BY 1.
            // Yesterday's minimum is therefore known before today's row is handled.
            if (DateUtil.isYesterday(date)) {
              previousDayValue = y;
            }

            int minutesInDay = 0;
            // Today's minimum is capped at yesterday's when both are available and today is not
            // the first slot. Today's minutes are those elapsed so far.
            if (DateUtil.isToday(date)) {
              if (x > 0) {
                if (previousDayValue > 0.0) {
                  y = Math.min(y, previousDayValue);
                }
              }
              minutesInDay = DateUtil.getCurrentTime().getMinuteOfDay();
            } else {
              // For past days the minutes are the number of positive readings that day, capped at
              // 1440.
              int count = DbHelper.getInt(c, "count");
              if (count >= 0) {
                minutesInDay = count > 1440 ? 1440 : count;
              }
            }
            // Convert to kWh, then multiply by minutes the device has been active
            y = (NumberUtil.convertWmToKwh(y) * minutesInDay);
            allValues.set(x, y);
            total = total + y;
          } while (c.moveToNext());
        }
      }
    } else {
      // Query each day separately
      for (int i = 0; i < numDays; i++) {
        DateTime dayBeingQueried = startDate.plusDays(i);
        Double y = getBaseloadForDate(customerId, customerSiteId, deviceType, minReportType,
            DateUtil.getStartOfDay(dayBeingQueried).getMillis(), DateUtil.getEndOfDay(dayBeingQueried).getMillis());
        int minutesInDay;
        if (DateUtil.isToday(dayBeingQueried)) {
          minutesInDay = DateUtil.getCurrentTime().getMinuteOfDay();
        } else {
          // The minutes come from the day's real length, with the +1 closing the end-of-day bound.
          // A 24-hour day gives 1440, a 23-hour day 1380, and a 25-hour day 1500, which the clamp
          // reduces to 1440.
          minutesInDay = (int) (DateUtil.getEndOfDay(dayBeingQueried).getMillis() + 1
              - DateUtil.getStartOfDay(dayBeingQueried).getMillis()) / 1000 / 60;
          if (minutesInDay < 0) {
            minutesInDay = 0;
          } else if (minutesInDay > 1440) {
            minutesInDay = 1440;
          }
        }
        // Convert to kWh, then multiply by minutes the device has been active
        y = (NumberUtil.convertWmToKwh(y) * minutesInDay);
        allValues.set(i, y);
        total += y;
      }
    }
    FuelType fuelType =
        (deviceType == Type.GAS_METER_AMR || deviceType == Type.GAS_METER_AMI) ? FuelType.Gas : FuelType.Electricity;
    // The max is null here; getMinuteSumsForMonth passes 0.0 in the same place.
    return new SummationData(epochs, allValues, total, deviceType.getInternalId(), fuelType, minReportType, null);
  }

  private static String getBaseloadSelection(int customerId, int customerSiteId, int deviceTypeId, int reportTypeId,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportTypeId + ") AND (usageValue > 0) AND (epochMillis BETWEEN " + startTime
        + " AND " + endTime + ")";
  }

  private static String getUsageForMonthSelection(int customerId, int customerSiteId, int deviceTypeId,
      int minReportTypeId, long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + minReportTypeId + ") AND (epochMillis BETWEEN " + startTime + " AND " + endTime + ")";
  }

  /**
   * Get/Calc the sums of usage for each day in time period
   *
   * @param customerId            Id of the customer
   * @param customerSiteId        Id of the customer's site
   * @param deviceType            Type to search for
   * @param minHighDetailReportId The reportType of which to collect data
   * @param startEpochMillis      Start of the period
   * @param endEpochMillis        End of the period
   * @return A summation of the data
   */
  static SummationData getMinuteSumsForMonth(int customerId, int customerSiteId, Type deviceType,
      ReportType minHighDetailReportId, long startEpochMillis, long endEpochMillis) {
    // Runs one SUM query per local day of the period and fills the matching slot. Days whose
    // cursor has no row stay null.
    int numDays = DateUtil.getCountBetweenEpochs(startEpochMillis, endEpochMillis, ReportType.DAILY);
    List<Double> allValues;
    List<Long> epochs = fillEpochs(ReportType.DAILY, startEpochMillis, numDays);
    allValues = new ArrayList<>(Collections.nCopies(numDays, null));
    DateTime startDateTime = DateUtil.getStartOfDay(startEpochMillis);
    double total = 0.0;

    for (int i = 0; i < numDays; i++) {
      DateTime dayBeingQueried = startDateTime.plusDays(i);

      try (final Cursor c = PwlyProvider.getBriteDb().query(
          "SELECT " + SUM_USAGE + "FROM usage WHERE "
              + getSumsSelection(customerId, customerSiteId, deviceType.getInternalId(), minHighDetailReportId.getId(),
              dayBeingQueried.getMillis(), DateUtil.getEndOfDay(dayBeingQueried).getMillis()))) {
        if (c != null) {
          if (c.getCount() > 0) {
            if (c.moveToFirst()) {
              // Each day's sum of the given report type is divided by 60000.0 before it is stored
              // and added to the total.
              double y = DbHelper.getDouble(c, "usageValue") / 60000.0;
              allValues.set(i, y);
              total += y;
            }
          }
        }
      }
    }
    FuelType fuelType =
        (deviceType == Type.GAS_METER_AMR || deviceType == Type.GAS_METER_AMI) ? FuelType.Gas : FuelType.Electricity;
    return new SummationData(
        epochs,
        allValues,
        total,
        deviceType.getInternalId(),
        fuelType,
        minHighDetailReportId,
        0.0);
  }

  /**
   * Buckets usage by day from originalStartTime. Every bucket is seeded with 0.0, so days without
   * data appear as zero rather than missing.
   */
  static SummationData getUsageForPeriod(int customerId, int customerSiteId, Type deviceType, long originalStartTime, long endTime) {

    ArrayMap<Long, Double> allValues = new ArrayMap<>();

    DateTime startTime = DateUtil.toDateTime(originalStartTime);
    DateTime endDateTime = DateUtil.toDateTime(endTime);

    // The day count is measured from one day before the end of the start day up to the end time.
    // One bucket is created for each counted day.
    int days = Days.daysBetween(DateUtil.getEndOfDay(startTime).minusDays(1), endDateTime).getDays();
    String dailyMappingSelect = "CASE ";
    while (days > 0) {
      days--;
      long ms = startTime.plusDays(days).getMillis();
      // Buckets are added newest first, so the CASE maps each row to the latest bucket start that
      // is not after its epoch. Each bucket key is also seeded into the map.
      dailyMappingSelect = dailyMappingSelect.concat("WHEN ").concat("epochMillis>=" + ms + " THEN " + ms + " ");
      allValues.put(ms, 0.0);
    }
    dailyMappingSelect = dailyMappingSelect + "END day ";

    return getUsageForPeriodInternal(customerId, customerSiteId, deviceType, originalStartTime, endTime, allValues, dailyMappingSelect);
  }

  /**
   * The inner query sums each bucket by report type. The outer query groups those sums by bucket
   * and filters with HAVING abs(usageValue) = max(abs(usageValue)). Each returned bucket replaces
   * its seeded 0.0, and the total is summed from the final map values.
   */
  protected static SummationData getUsageForPeriodInternal(int customerId, int customerSiteId, Type deviceType,
      long originalStartTime, long endTime, ArrayMap<Long, Double> allValues, String dailyCaseSelect) {
    try (Cursor c = PwlyProvider.getBriteDb().query("SELECT " + dailyForMonthSelect(dailyCaseSelect) + "FROM usage WHERE " + getUsageForPeriodSelection(
        customerId, customerSiteId, deviceType.getInternalId(), originalStartTime, endTime, "day"))) {
      if (c != null) {
        if (c.getCount() > 0) {
          if (c.moveToFirst()) {
            do {
              long ms = DbHelper.getLong(c, "day");
              double y = DbHelper.getDouble(c, "usageValue");
              // Only buckets that come back from the query overwrite their seeded 0.0. Buckets
              // outside the CASE or without rows keep zero.
              allValues.put(ms, y);
            } while (c.moveToNext());
          }
        }
      }
    }
    FuelType fuelType =
        (deviceType == Type.GAS_METER_AMR || deviceType == Type.GAS_METER_AMI) ? FuelType.Gas : FuelType.Electricity;
    List<Double> values = ArrayMapCompatKt.values(allValues,true);
    double total =
        StreamSupport.stream(values).mapToDouble(value -> value).sum();

    return new SummationData(ArrayMapCompatKt.keys(allValues,true), values, total,
        deviceType.getInternalId(), fuelType, null, null);
  }

  /**
   * Closes the sub-query opened by dailyForMonthSelect, so it is only valid after that prefix.
   * groupColumn must be the CASE alias, "day" here.
   */
  private static String getUsageForPeriodSelection(int customerId, int customerSiteId, int deviceTypeId,
      long startTime, long endTime, String groupColumn) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (epochMillis BETWEEN " + startTime + " AND " + endTime + ") GROUP BY " + groupColumn
        + ", reportType) GROUP BY " + groupColumn + " HAVING abs(usageValue) = max(abs(usageValue))";
  }

  /**
   * Buckets usage by hour from the start. Every hour is seeded with 0.0, and each hour takes a
   * single report type's sum rather than adding all types together.
   */
  static SummationData getHourlySumUsageForPeriod(int customerId, int customerSiteId, Type deviceType, long originalStartTime, long endTime) {

    ArrayMap<Long, Double> allValues = new ArrayMap<>();

    DateTime startTime = DateUtil.toDateTime(originalStartTime);
    DateTime endDateTime = DateUtil.toDateTime(endTime);

    // The hour count is measured from one day before the end of the start day up to the end time.
    // The loop then builds one bucket per counted hour, newest first, in the same pattern as the
    // daily CASE.
    int hours = Hours.hoursBetween(DateUtil.getEndOfDay(startTime).minusDays(1), endDateTime).getHours();
    String hourlyMappingSelect = "CASE ";
    double total = 0.0;
    while (hours > 0) {
      hours--;
      long ms = startTime.plusHours(hours).getMillis();
      hourlyMappingSelect = hourlyMappingSelect.concat("WHEN ").concat("epochMillis>=" + ms + " THEN " + ms + " ");
      allValues.put(ms, 0.0);
    }
    hourlyMappingSelect = hourlyMappingSelect + "END hour ";
    try (Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + hourlyForMonthSelect(hourlyMappingSelect) + "FROM usage"
            + " WHERE "
            + getHourlyForPeriodSelection(customerId, customerSiteId, deviceType.getInternalId(), originalStartTime, endTime))) {
      if (c != null) {
        if (c.getCount() > 0) {
          if (c.moveToFirst()) {

            do {
              long msHour = DbHelper.getLong(c, "hour"); // start of the hour bucket
              // A row whose hour key was never seeded gives a negative index and is ignored.
              int index = allValues.indexOfKey(msHour);
              // Only fill hours that still hold 0.0
              if (allValues.getOrDefault(msHour, 0D) == 0.0) {
                if (index >= 0) {
                  double y = DbHelper.getDouble(c, "usageValue");
                  ReportType reportType = ReportType.lookup(DbHelper.getInt(c, "reportType"));
                  if (reportType != null) {
                    // Minute-level sums of non-AMR/AMI devices are divided by 60000. All other
                    // report types and gas meters keep the stored sum.
                    if (reportType == ReportType.MINUTELY
                        && deviceType != Type.GAS_METER_AMR
                        && deviceType != Type.GAS_METER_AMI) {
                      // Convert minute values
                      y = y / 60000.0;
                    }
                  }
                  allValues.put(msHour, y);
                  total += y;
                }
              }
            } while (c.moveToNext());
          }
        }
      }
    }
    FuelType fuelType =
        (deviceType == Type.GAS_METER_AMR || deviceType == Type.GAS_METER_AMI) ? FuelType.Gas : FuelType.Electricity;

    return new SummationData(ArrayMapCompatKt.keys(allValues,true),
        ArrayMapCompatKt.values(allValues,true), total, deviceType.getInternalId(), fuelType, null, null);
  }

  /**
   * Reuses the daily buckets of getUsageForPeriod. Comparison is possible when the first three
   * values in the returned list add up to more than zero. The returned count is the number of days
   * with a non-zero value.
   */
  static YearOverYearResult getUsageForYoY(int customerId, int customerSiteId, Type deviceType, long startTime, long endTime) {
    SummationData d = getUsageForPeriod(customerId, customerSiteId, deviceType, startTime, endTime);
    double startDouble = StreamSupport.stream(d.getUsageValues())
        .mapToDouble(item -> (item == null ? 0.0 : item))
        .limit(3)
        .sum();
    boolean hasDataToCompareWithLastYear = startDouble > 0.0;
    int highestReportTypeCount = (int) StreamSupport.stream(d.getUsageValues())
        .filter(item -> item != null && item != 0.0)
        .count();
    return new YearOverYearResult(hasDataToCompareWithLastYear, d.getTotal(), highestReportTypeCount);
  }

  private static String getHourlyForPeriodSelection(int customerId, int customerSiteId, int deviceTypeId,
      long startEpochMillis, long endEpochMillis) {
    // Groups on the hour alias produced by the CASE in the select list, and on reportType, so each
    // hour yields one row per report type.
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType="
        + deviceTypeId + ") AND" + " (epochMillis BETWEEN " + startEpochMillis + " AND " + endEpochMillis + ") GROUP" +
        " BY " + "hour, reportType";
  }

  /**
   * Get/Calc the sums of usage for a given period
   *
   * @param customerId     Id of the customer
   * @param customerSiteId Id of the customer's site
   * @param deviceType     Type of the device
   * @param startEpochTime Start of the period
   * @param endTime        End of the period
   * @return A summation of the data
   */
  static Double getUsageForMonth(int customerId, int customerSiteId, Type deviceType, long startEpochTime, long endTime) {
    // Only the period total is kept from the daily summation.
    SummationData x = getUsageForPeriod(customerId, customerSiteId, deviceType, startEpochTime, endTime);
    return x.getTotal();
  }

  /**
   * Returns one maximum per local day, taking the time zone offset at startDate for the whole
   * range. The list is empty unless at least one row per day comes back.
   */
  public static List<Double> getDailyMaxValues(
      int customerId, int customerSiteId, Type deviceType, ReportType reportType
      , long startDate, long endDate) {

    int numDays = DateUtil.getCountBetweenEpochs(startDate, endDate, ReportType.DAILY);
    List<Double> resultValues = new ArrayList<>();
    try (final Cursor c = PwlyProvider.getBriteDb().query(
        "SELECT " + dailyMaxSelect(DateUtil.getTimeZoneOffset(startDate)) + "FROM usage"
            + " WHERE " + getDailyMaxSelection(customerId, customerSiteId, deviceType
            .getInternalId(), reportType.getId(), startDate, endDate))) {
      if (c != null) {
        // Fewer daily rows than days in the range means gaps, and the whole result is then
        // returned empty instead of partly filled.
        if (c.getCount() >= numDays) {
          if (c.moveToFirst()) {

            do {
              double y = DbHelper.getDouble(c, "usageValue");
              resultValues.add(y);
            } while (c.moveToNext());
          }
        }
      }
    }

    return resultValues;
  }

  private static String getDailyMaxSelection(int customerId, int customerSiteId, int deviceTypeId, int reportTypeId,
      long startTime, long endTime) {
    // GROUP BY 1 refers to the date column produced by dailyMaxSelect.
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportTypeId + ") AND (usageValue > 0) AND (epochMillis BETWEEN '" + startTime
        + "' AND '" + endTime + "') GROUP BY 1";
  }

  /**
   * ORDER BY 1 sorts the rows by local date string. getBaseloadForMonth relies on this so that
   * yesterday is read before today.
   */
  private static String getDailyMinSelection(int customerId, int customerSiteId, int deviceTypeId, int reportTypeId,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND (reportType=" + reportTypeId + ") AND (usageValue > 0) AND (epochMillis " + "BETWEEN '" + startTime
        + "' AND '" + endTime + "') GROUP BY 1 ORDER BY 1";
  }

  /**
   * Finds the report type with the highest count of positive usage entries in the period.
   *
   * @param startTime The starting time of the period
   * @param endTime   The ending time of the period
   * @return The report type and its count, or defaultReportType and 0 if none is found
   */
  static Pair<ReportType, Integer> getReportTypeWithHighestCount(int customerId, int customerSiteId,
      ReportType defaultReportType, Type deviceType, long startTime, long endTime, boolean includeDailyAndMonthly,
      boolean forScale) {
    // Takes the first row, the report type with the most positive rows in the range. With
    // forScale, a report type with 30 rows of id 2 scores 1800 and beats 500 rows of an unweighted
    // id; without it, the 500 rows win.
    int reportTypeCount = 0;
    ReportType reportType = null;
    String select = "SELECT " + (forScale ? REPORT_TYPE_HIGH_COUNT_FOR_SCALE : REPORT_TYPE_HIGH_COUNT) + "FROM usage WHERE " + getHighReportTypeSelection(customerId,
        customerSiteId, deviceType.getInternalId(), startTime, endTime);
    try (Cursor cursor = PwlyProvider.getBriteDb().query(select)) {
      if (cursor != null && cursor.getCount() > 0) {
        if (cursor.moveToFirst()) {
          reportType = ReportType.lookup(DbHelper.getInt(cursor, "reportType"));
          // DAILY and MONTHLY are counted only when includeDailyAndMonthly is set. Otherwise the
          // type is cleared and the default below is returned with a count of 0.
          if (reportType == ReportType.DAILY || reportType == ReportType.MONTHLY) {
            if (includeDailyAndMonthly) {
              reportTypeCount = DbHelper.getInt(cursor, "count");
            } else {
              reportType = null;
            }
          } else {
            reportTypeCount = DbHelper.getInt(cursor, "count");
          }
        }
      }
    }
    // The default is also used when the query finds no positive rows or the id has no ReportType.
    if (reportType == null) reportType = defaultReportType;
    return Pair.create(reportType, reportTypeCount);
  }

  private static String getHighReportTypeSelection(int customerId, int customerSiteId, int deviceTypeId,
      long startTime, long endTime) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (deviceType=" + deviceTypeId
        + ") AND" + " (epochMillis BETWEEN " + startTime + " AND " + endTime + ") AND (usageValue> 0) GROUP BY 1  ORDER BY 2 DESC";
  }

  /**
   * Decides whether cached weather must be fetched again. Daily frequency always refreshes for
   * today, and otherwise needs 12 hourly rows in the range. Weekly and Monthly refresh when
   * forced, when there are fewer daily rows than expected, or when the first row lacks an icon or
   * weather type. Any other frequency always refreshes.
   */
  private static boolean doesWeatherNeedRefreshed(Frequency frequency, long startEpochTime, long endTime,
      String zipCode, int expectedMatchingItems, boolean forceRefresh) {
    boolean result;
    switch (frequency) {
      case Daily:
        if (DateUtil.isToday(startEpochTime)) result = true;
        else {
          result = false;
          try (final Cursor weatherCursor = PwlyProvider.getBriteDb()
              .query("SELECT * FROM hourlyweather WHERE " + getHourlyWeatherSelection(
                  startEpochTime, endTime, zipCode))) {
            if (weatherCursor != null) {
              if (weatherCursor.getCount() < 12) {
                result = true;
              }
            }
          }
        }
        break;
      case Monthly:
      case Weekly:
        if (forceRefresh) result = true;
        else {
          result = false;
          try (final Cursor weatherCursor = PwlyProvider.getBriteDb()
              .query("SELECT * FROM dailyweather WHERE " + getDailyWeatherSelection(
                  startEpochTime, endTime, zipCode))) {
            if (weatherCursor != null) {
              if (weatherCursor.getCount() < expectedMatchingItems) {
                result = true;
              } else {
                if (!weatherCursor.moveToFirst()) {
                  result = true;
                } else {
                  // Only the first daily row is checked for missing icon or weatherType; later
                  // rows are not inspected.
                  if (DbHelper.getString(weatherCursor, "icon") == null
                      || DbHelper.getString(weatherCursor, "weatherType") == null) {
                    result = true;
                  }
                }
              }
            } else {
              result = true;
            }
          }
        }
        break;
      default:
        result = true;
    }
    return result;
  }

  /**
   * Returns null when a refresh is needed, when there are no daily rows, or when there are more
   * daily rows than expectedMatchingItems. Otherwise it builds one detail per daily row, in cursor
   * order.
   */
  static List<DailyWeatherDetail> getWeather(Frequency frequency,
      long date,
      long endDate,
      String zipcode,
      int expectedMatchingItems,
      boolean forceRefetch) {
    List<DailyWeatherDetail> allDatedWeathers = null;
    if (!doesWeatherNeedRefreshed(frequency, date, endDate, zipcode,
        expectedMatchingItems, forceRefetch)) {
      try (final Cursor c = PwlyProvider.getBriteDb().query(
          "SELECT * FROM dailyweather WHERE " + getDailyWeatherSelection(date, endDate,
              zipcode))) {
        if (c != null) {
          if (c.getCount() <= expectedMatchingItems) {
            if (c.moveToFirst()) {
              allDatedWeathers = new ArrayList<>();
              do {
                DailyWeatherDetail.Builder dailyWeatherBuilder = new DailyWeatherDetail.Builder();
                // The date column holds epoch milliseconds and is read in the current zone. That
                // local day also bounds the hourly lookup below.
                DateTime dateTime = new DateTime(DbHelper.getLong(c, "date"),
                    DateUtil.getCurrentTimeZone());

                dailyWeatherBuilder.setDateTime(dateTime);
                dailyWeatherBuilder.setIcon(DbHelper.getString(c, "icon"));
                dailyWeatherBuilder.setWeatherType(DbHelper.getString(c, "weatherType"));
                dailyWeatherBuilder.setAvgTemp(DbHelper.getInt(c, "avgTemp"));
                dailyWeatherBuilder.setHighTemp(DbHelper.getInt(c, "highTemp"));
                dailyWeatherBuilder.setLowTemp(DbHelper.getInt(c, "lowTemp"));

                String whereStart = getHourlyWeatherSelection(dateTime.withTimeAtStartOfDay().getMillis()
                    , DateUtil.getEndOfDay(dateTime).getMillis(), zipcode);
                // Hourly details are attached only when exactly 12 hourly rows exist for that day.
                // With any other count the day is still returned, without hourly weather.
                try (final Cursor hourlyCursor = PwlyProvider.getBriteDb().query(
                    "SELECT * FROM hourlyweather WHERE " + whereStart)) {
                  if (hourlyCursor.getCount() > 0) {
                    if (hourlyCursor.getCount() == 12) { // 12 hourly readings per day
                      if (hourlyCursor.moveToFirst()) {
                        List<HourlyWeather> allHourlyWeather = new ArrayList<>();
                        do {
                          int tempAtHour = DbHelper.getInt(hourlyCursor, "avgTemp");
                          int hour = DbHelper.getInt(hourlyCursor, "hourIndex");
                          String icon = DbHelper.getString(hourlyCursor, "icon");
                          allHourlyWeather.add(new HourlyWeather(tempAtHour, hour, icon));
                        } while (hourlyCursor.moveToNext());
                        dailyWeatherBuilder.setHourlyWeathers(allHourlyWeather);
                      }
                    }
                  }
                }
                allDatedWeathers.add(dailyWeatherBuilder.build());
              } while (c.moveToNext());
            }
          }
        }
      }
    }
    return allDatedWeathers;
  }

  /**
   * Averages avgTemp over either the hourly or the daily weather table for a zip code and range.
   * It returns 0.0 when the cursor has no row.
   */
  static Double
  getAverageWeatherForPeriod(boolean forHourly, long startMillis, long endMillis, String zipCode) {
    Double result = 0D;
    String select = forHourly
        ? "SELECT " + HOURLY_TEMPERATURE_AVG + "FROM hourlyweather WHERE " + getHourlyTemperatureAverageSelection(
        startMillis, endMillis, zipCode)
        : "SELECT " + DAILY_TEMPERATURE_AVG + "FROM dailyweather WHERE " + getDailyTemperatureAverageSelection(
            startMillis, endMillis, zipCode);

    try (Cursor cursor = PwlyProvider.getBriteDb().query(select)) {
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          result = DbHelper.getDouble(cursor, "avg_temp");
        }
      }
    }
    return result;
  }

  private static String getAllCoachingTipsDismissedSelection(int customerId, int customerSiteId) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ")";
  }

  /**
   * Lists the card type of every stored coaching-tip row for the site. Ids that
   * DisaggregationCardType.lookup cannot map are skipped.
   */
  public static List<DisaggregationCardType> getAllDismissedCoachingTips(int customerId, int customerSiteId) {
    List<DisaggregationCardType> disaggregationTypes = new ArrayList<>();
    try (final Cursor cursor = PwlyProvider.getBriteDb().query(
        "SELECT * FROM coachingTips WHERE " + getAllCoachingTipsDismissedSelection
            (customerId, customerSiteId))) {
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          if (cursor.moveToFirst()) {
            do {
              DisaggregationCardType disaggType = DisaggregationCardType.lookup(
                  DbHelper.getInt(cursor, "cardTypeId"));
              if (disaggType != null) {
                disaggregationTypes.add(disaggType);
              }
            } while (cursor.moveToNext());
          }
        }
      }
    }
    return disaggregationTypes;
  }

  /**
   * Reads hasIt from the row for one card type, and returns false when no row exists.
   */
  static Boolean getCoachingTipsDismissal(
      int customerId,
      int customerSiteId,
      DisaggregationCardType disaggregationCardType) {
    boolean result = false;
    try (final Cursor cursor = PwlyProvider.getBriteDb().query(
        "SELECT * FROM coachingTips WHERE " + getCoachingTipsDismissedSelection(customerId,
            customerSiteId, disaggregationCardType))) {
      if (cursor != null) {
        if (cursor.getCount() > 0) {
          if (cursor.moveToFirst()) {
            result = DbHelper.getBoolean(cursor, "hasIt");
          }
        }
      }
    }
    return result;
  }

  private static String getCoachingTipsDismissedSelection(
      int customerId, int customerSiteId,
      DisaggregationCardType disaggTip) {
    return "(customerId=" + customerId + ") AND (customerSiteId=" + customerSiteId + ") AND (cardTypeId="
        + disaggTip.getId() + ")";
  }

  /**
   * Weather tables are filtered on an inclusive date range in epoch milliseconds, with the zip
   * code quoted through escapeSql.
   */
  private static String getHourlyWeatherSelection(long startMillis, long endMillis, String zipCode) {
    return "(date BETWEEN " + startMillis + " AND " + endMillis + ") AND (zipCode='" + escapeSql(zipCode) + "')";
  }

  private static String getDailyWeatherSelection(long startMillis, long endMillis, String zipCode) {
    return "(date BETWEEN " + startMillis + " AND " + endMillis + ") AND (zipCode='" + escapeSql(zipCode) + "')";
  }

  private static String getHourlyTemperatureAverageSelection(long startMillis, long endMillis, String zipCode) {
    return "(date BETWEEN " + startMillis + " AND " + endMillis + ") AND (zipCode='" + escapeSql(zipCode) + "')";
  }

  private static String getDailyTemperatureAverageSelection(long startMillis, long endMillis, String zipCode) {
    return "(date BETWEEN " + startMillis + " AND " + endMillis + ") AND (zipCode='" + escapeSql(zipCode) + "')";
  }

  // Doubles single quotes so the value cannot end the SQL string literal
  private static String escapeSql(String value) {
    // String.valueOf turns a null zip code into the text "null" instead of throwing.
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * Sends the message to the app logger under the SQL filter at INFO level, tagged with this class
   * name.
   */
  private static void queryLog(String message) {
    DordavioApp.getLogger().logFor(Logger.Filter.SQL).setLogLevel(Log.INFO).setTag(TAG).log(message);
  }
}
