/*
 * Checks two groups of Util's static helpers under Robolectric. The first is the email address
 * check, given a full address, a partial one, an empty string and null. The second is the typed
 * preference store: keys never written read as an empty string, false or 0, each type reads back
 * what its own writer stored, and one clear brings the defaults back for keys of different types.
 */
package com.valtetro.wa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void emailAddressCheck() {
        assertTrue(Util.isValidEmailAddress("someone@example.com"));
        assertFalse(Util.isValidEmailAddress("someone@"));
        assertFalse(Util.isValidEmailAddress(""));
        assertFalse(Util.isValidEmailAddress(null));
    }

    @Test
    public void preferencesDefaultUntilStoredAndClearTogether() {
        // The preference helpers take the application context from Robolectric.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", Util.retrievePreference(context, "PREF_REF_CODE"));
        assertFalse(Util.retrievePreferenceBoolean(context, "PREF_IS_INVESTOR"));
        assertEquals(0, Util.retrievePreferenceInt(context, "investor-prize"));

        // One string, one boolean and one int key are written, so each typed reader is checked
        // against its own writer.
        Util.storePreference(context, "PREF_REF_CODE", "ABC");
        Util.storePreference(context, "PREF_IS_INVESTOR", true);
        Util.storePreference(context, "investor-prize", 15);
        assertEquals("ABC", Util.retrievePreference(context, "PREF_REF_CODE"));
        assertTrue(Util.retrievePreferenceBoolean(context, "PREF_IS_INVESTOR"));
        assertEquals(15, Util.retrievePreferenceInt(context, "investor-prize"));

        // A single clear resets the string and the int key together; the boolean key is not read
        // again after it.
        Util.clearAllPreferences(context);
        assertEquals("", Util.retrievePreference(context, "PREF_REF_CODE"));
        assertEquals(0, Util.retrievePreferenceInt(context, "investor-prize"));
    }
}
