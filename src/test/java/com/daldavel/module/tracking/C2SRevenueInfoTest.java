/*
 * Checks how C2SRevenueInfo picks a price from its fallback sources and when it passes validation,
 * by setting its public fields directly on fresh instances. The complete() helper builds a record
 * that validates, and each negative case starts from a new copy so that only one requirement is
 * broken per assertion.
 */
package com.daldavel.module.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class C2SRevenueInfoTest {

    /**
     * itemCount keeps its initial value here; that value cannot be zero, because this record
     * validates while the record with itemCount set to 0 does not.
     */
    private static C2SRevenueInfo complete() {
        C2SRevenueInfo info = new C2SRevenueInfo();
        info.title = "Gold";
        info.description = "100 gold";
        info.currency = "USD";
        info.price = "2.99";
        return info;
    }

    @Test
    public void priceComesFromPriceThenMicrosThenFormattedString() {
        // Traces the fallback order. With price "1.5" set, the micros and formatted string are
        // ignored. With price cleared, 2990000 micros divided by 1,000,000 give 2.99. With micros
        // also zero, the string "7" is parsed. The tolerance is zero only where the value is exact
        // in binary (1.5 and 7).
        C2SRevenueInfo info = new C2SRevenueInfo();
        info.price = "1.5";
        info.amountMicros = 2990000;
        info.formattedString = "7";
        assertEquals(1.5f, info.getPriceFloat(), 0f);
        assertEquals(1.5, info.getPriceDouble(), 0);
        info.price = null;
        assertEquals(2.99f, info.getPriceFloat(), 1e-6f);
        assertEquals(2.99, info.getPriceDouble(), 1e-9);
        info.amountMicros = 0;
        assertEquals(7f, info.getPriceFloat(), 0f);
        assertEquals(7.0, info.getPriceDouble(), 0);
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericPriceThrows() {
        C2SRevenueInfo info = new C2SRevenueInfo();
        // On a fresh record only formattedString is set here, so it is the source that gets
        // parsed, and the currency sign makes that parse throw out of getPriceDouble.
        info.formattedString = "$2.99";
        info.getPriceDouble();
    }

    @Test
    public void checkRevenuInfoNeedsTitleDescriptionCurrencyPriceAndItems() {
        assertTrue(complete().checkRevenuInfo());
        C2SRevenueInfo info = complete();
        info.title = "";
        assertFalse(info.checkRevenuInfo());
        info = complete();
        info.description = null;
        assertFalse(info.checkRevenuInfo());
        info = complete();
        info.currency = "";
        assertFalse(info.checkRevenuInfo());
        info = complete();
        // Micros alone do not satisfy validation: a null price string fails even though the
        // getters would fall back to 2990000 micros.
        info.price = null;
        info.amountMicros = 2990000;
        assertFalse(info.checkRevenuInfo());
        info = complete();
        info.itemCount = 0;
        assertFalse(info.checkRevenuInfo());
    }
}
