package com.dordavio.blueprint.extensions;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A whole number split into its decimal digits, most significant first. */
public class ExtensionsKtTest {

    @Test
    public void zeroIsOneZeroDigit() {
        assertArrayEquals(new int[]{9, 0, 7}, ExtensionsKtKt.digits(907));
        assertArrayEquals(new int[]{0}, ExtensionsKtKt.digits(0));
    }
}
