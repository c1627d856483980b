/*
 * Tests check-in with temperature and location. Before each test, location permissions are granted
 * and the GPS provider is enabled on the shadow LocationManager. fix simulates a GPS reading and
 * open scans a check-in QR code. checkIn sets the temperature pickers, checks the indicator
 * colour, submits and returns the last stored check-in from the backend. One test supplies the
 * location before opening the screen; the other opens first and supplies it afterwards.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.CovidCheckInActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CovidCheckInActivityTest {

    /**
     * Set in grantLocation before each test and used by fix to push simulated readings.
     */
    private LocationManager locations;

    @Before
    public void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both coarse and fine location permissions before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The time is set to now so the fix carries a current timestamp.
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(location);
    }

    private static CovidCheckInActivity open() {
        // The QR payload carries outlet id B01 and a URL-encoded name; %20 decodes to the space
        // expected in the outlet field.
        return scan("valtetro://checkin?id=B01&outlet_name=Valtetro%20Laundry%20SS2", CovidCheckInActivity.class);
    }

    /** Sets the temperature on the pickers and checks in; returns the check-in stored. */
    private static JSONObject checkIn(CovidCheckInActivity activity, int degrees, int tenths, String expectedMessage,
                                      int expectedColour) throws Exception {
        TextView name = activity.findViewById(R.id.et_covid_name);
        // Waits until the member name is filled before reading the fields.
        waitFor(() -> name.length() > 0);
        assertEquals("Test Member / Valtetro Laundry SS2", name.getText() + " / "
                + ((TextView) activity.findViewById(R.id.et_covid_outlet)).getText());
        NumberPicker whole = activity.findViewById(R.id.np_covid_temperature);
        NumberPicker tenth = activity.findViewById(R.id.np_covid_temp_decimal);
        whole.setValue(degrees);
        // NumberPicker.setValue does not notify the change listener, so onValueChange is called
        // directly, passing 35 and 0 as the old values.
        activity.onValueChange(whole, 35, degrees);
        tenth.setValue(tenths);
        activity.onValueChange(tenth, 0, tenths);
        // Compares the indicator view's background with the expected colour resource: 38.0 expects
        // red, 37.5 the normal colour.
        assertEquals(activity.getColor(expectedColour),
                ((ColorDrawable) activity.findViewById(R.id.v_temperature).getBackground()).getColor());
        click(activity.findViewById(R.id.btn_covid));
        // Only the start of the message is matched; the rest is not fixed by this test.
        assertTrue(dialogMessage().startsWith(expectedMessage));
        JSONObject data = backend().data();
        synchronized (data) {
            JSONArray checkIns = data.getJSONArray("checkins");
            return checkIns.getJSONObject(checkIns.length() - 1);
        }
    }

    @Test
    public void checksInWithTemperatureAndTheLastLocation() throws Exception {
        String uid = signInNewMember("0.00");
        fix(3.1, 101.6);
        // Degrees 38 and tenths 0 are stored as 38.0, and the coordinate is stored as the text
        // "3.1, 101.6".
        JSONObject stored = checkIn(open(), 38, 0, "Check-in recorded. Your temperature of 38.0", R.color.colorRed);
        assertEquals(uid + " B01 38.0 3.1, 101.6", stored.getString("user_id") + " " + stored.getString("location")
                + " " + stored.getDouble("temperature") + " " + stored.getString("coordinate"));
    }

    @Test
    public void withoutALastLocationWaitsForAFreshOne() throws Exception {
        signInNewMember("0.00");
        CovidCheckInActivity activity = open();
        // Idling the main looper lets the screen finish starting up while no location has been
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        // This fix arrives after the screen opened, and the stored coordinate must match it.
        fix(3.2, 101.7);
        JSONObject stored = checkIn(activity, 37, 5, "Checked in at Valtetro Laundry SS2", R.color.colorNormal);
        assertEquals("3.2, 101.7", stored.getString("coordinate"));
    }
}
