package com.talmevan.vehiclemanagement;

import static org.junit.Assert.assertEquals;

import com.talmevan.vehiclemanagement.util.StringVerifyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringVerifyUtilsTest {

    /** The login screen fills its fields from stored prefs through isNullTo. */
    @Test
    public void isNullToBlanksMissingValuesAndTrimsTheRest() {
        assertEquals("", StringVerifyUtils.isNullTo(null));
        assertEquals("", StringVerifyUtils.isNullTo(""));
        assertEquals("", StringVerifyUtils.isNullTo("NuLL"));
        assertEquals("13800000000", StringVerifyUtils.isNullTo(" 13800000000 "));
    }

    /** The violation video list reads each video's length (tlen) through stringtolong. */
    @Test
    public void stringtolongCountsSecondsAndGivesZeroForAnotherForm() {
        assertEquals(3723, StringVerifyUtils.stringtolong("01:02:03"));
        assertEquals(0, StringVerifyUtils.stringtolong("10:00"));
    }
}
