package com.dordavio.blueprint.extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The number helpers of the extensions package. */
public class ExtensionsKtTest {

    @Test
    public void zeroIsOneZeroDigit() {
        assertArrayEquals(new int[]{9, 0, 7}, ExtensionsKtKt.digits(907));
        assertArrayEquals(new int[]{0}, ExtensionsKtKt.digits(0));
    }

    @Test
    public void wholeNumbersTakeAPrecision() {
        assertEquals(42.0, ExtensionsKtKt.withPrecision(42, 1), 0.0);
    }
}
