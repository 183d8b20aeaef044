/*
 * Checks that ParseUtils turns a bridge usage answer into a UsageResponse of parallel epoch and
 * value lists. records() builds each binary answer as six-byte little-endian records, a 16-bit
 * minute index followed by a 4-byte float, and one test gzips them. The tests expect one slot per
 * minute from START up to END, with each value placed by its minute index and null where no record
 * arrived. The JSON form goes through jsonToUsageResponse instead and yields only the epochs it
 * names.
 */
package com.dordavio.blueprint.mqtt.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.dordavio.blueprint.commons.usage.UsageResponse;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bridge's minute-summation answer: little-endian [minute index][float] records, gzipped or not,
 * one slot per minute from the start; or JSON keyed by epoch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseUtilsTest {
    /**
     * A whole number of minutes in epoch milliseconds, so slot n's epoch is START + n × 60 000;
     * slot 59, for example, is checked as START + 3 540 000.
     */
    private static final long START = 1_700_000_040_000L;
    /**
     * Sixty minutes after START, so the window holds 60 slots, indexed 0 through 59.
     */
    private static final long END = START + 60 * 60_000L;

    private static byte[] records(int[] minutes, float[] values) {
        // Six bytes per record: two for the short and four for the float. The (short) cast keeps
        // only the low 16 bits of each minute.
        ByteBuffer buffer = ByteBuffer.allocate(minutes.length * 6).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < minutes.length; i++) {
            buffer.putShort((short) minutes[i]);
            buffer.putFloat(values[i]);
        }
        return buffer.array();
    }

    @Test
    public void gzippedRecordsFillTheirMinutes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            // Minute 70 lies past slot 59, and the size check of 60 below shows that such a record
            // adds no slot.
            gzip.write(records(new int[]{0, 59, 70}, new float[]{0.25f, 0.5f, 9f}));
        }
        UsageResponse usage = ParseUtils.INSTANCE.payloadToUsageResponse(out.toByteArray(), START, END);

        assertEquals(60, usage.getValues().size());
        assertEquals(START, (long) usage.getEpochs().get(0));
        assertEquals(START + 59 * 60_000L, (long) usage.getEpochs().get(59));
        assertEquals(0.25, usage.getValues().get(0), 1e-6);
        assertEquals(0.5, usage.getValues().get(59), 1e-6);
        assertNull("a minute with no record stays empty", usage.getValues().get(30));
    }

    @Test
    public void plainRecordsAndATrailingPartIgnored() {
        byte[] whole = records(new int[]{1, 2}, new float[]{1.5f, 2.5f});
        // Three zero bytes, fewer than one record needs, follow the two whole records, and the
        // parse is expected to skip them.
        byte[] payload = new byte[whole.length + 3];
        System.arraycopy(whole, 0, payload, 0, whole.length);
        UsageResponse usage = ParseUtils.INSTANCE.payloadToUsageResponse(payload, START, END);

        assertEquals(1.5, usage.getValues().get(1), 1e-6);
        assertEquals(2.5, usage.getValues().get(2), 1e-6);
        assertNull(usage.getValues().get(0));
    }

    @Test
    public void jsonAnswerIsKeyedByEpochWithoutSeq() throws Exception {
        // "seq" is not an epoch and is expected to be left out. The one reading arrives as the
        // string "0.125" and is read as a number.
        JSONObject json = new JSONObject().put("seq", 4).put(String.valueOf(START), "0.125");
        UsageResponse usage = ParseUtils.INSTANCE.jsonToUsageResponse(json);

        assertEquals(1, usage.getValues().size());
        assertEquals(START, (long) usage.getEpochs().get(0));
        assertEquals(0.125, usage.getValues().get(0), 1e-9);
    }
}
