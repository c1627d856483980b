/*
 * Exercises appointment booking through the screens. A new member is signed in and the overview
 * page loads into a WebView. Next finishes the overview and opens the form, and helpers drive the
 * date and time dialogs before submit. Stored results are read back from the backend's JSON data
 * while holding its lock. The second test checks that a time before the allowed hours is refused,
 * and that submitting without a date adds no appointment.
 */
package com.valtetro.wa.dng;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.text;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.dng.AppointmentActivity;
import com.valtetro.wa.controller.dng.ApptOverviewActivity;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {

    /**
     * Opens the date dialog by clicking the date field, sets the date on the latest dialog and
     * confirms it with the positive button. DatePickerDialog months are zero-based, hence
     * getMonthValue() - 1: March (3) is passed as 2.
     */
    private static void pickDate(AppointmentActivity activity, LocalDate date) {
        click(activity.findViewById(R.id.et_date));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Same pattern for the time field; updateTime takes a 24-hour hour, so 18 means six in the
     * evening.
     */
    private static void pickTime(AppointmentActivity activity, int hour, int minute) {
        click(activity.findViewById(R.id.et_time));
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void booksACurtainWashFromTheOverview() throws Exception {
        String uid = signInNewMember("0.00");
        ApptOverviewActivity overview = Robolectric.buildActivity(ApptOverviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApptOverviewActivity.class)).setup().get();
        WebView page = overview.findViewById(R.id.wv_appt);
        // getLastLoadData stays null until the page loads data, so the content is inspected only
        // after something has been loaded.
        waitFor(() -> shadowOf(page).getLastLoadData() != null);
        assertTrue(shadowOf(page).getLastLoadData().data.startsWith("<h3>Curtain Wash</h3>"));
        click(overview.findViewById(R.id.btn_next));
        assertTrue(overview.isFinishing());
        AppointmentActivity form = next(overview, AppointmentActivity.class);
        // Waits until the form shows the signed-in member's name before editing the other fields.
        waitFor(() -> text(form, R.id.et_name).equals("Test Member"));
        ((TextView) form.findViewById(R.id.et_address)).setText("12 Jalan SS2/24, 八打灵再也");
        LocalDate date = LocalDate.now().plusDays(3);
        pickDate(form, date);
        pickTime(form, 10, 5);
        // The field text does not zero-pad month or day, while the picked 10:05 is shown with
        // seconds as 10:05:00.
        assertEquals(date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth() + " 10:05:00",
                text(form, R.id.et_date) + " " + text(form, R.id.et_time));
        click(form.findViewById(R.id.btn_submit));
        // Here the date comes from LocalDate.toString, which is the zero-padded ISO form, unlike
        // the field text checked above.
        assertEquals("Your curtain wash appointment on " + date + " at 10:05:00 is booked. We will contact you to confirm.",
                dialogMessage());
        JSONObject data = backend().data();
        // Reads the appointments while holding the data object's lock.
        synchronized (data) {
            JSONArray appts = data.getJSONArray("appointments");
            // The last element is taken as the one just booked; user id and location are joined so
            // a mismatch shows both.
            JSONObject appt = appts.getJSONObject(appts.length() - 1);
            assertEquals(uid + " 12 Jalan SS2/24, 八打灵再也", appt.getString("user_id") + " " + appt.getString("location"));
        }
    }

    @Test
    public void refusesATimeOutsideHoursAndAFormWithoutDate() throws Exception {
        signInNewMember("0.00");
        // newIntent's last two arguments give the earliest and latest selectable times.
        AppointmentActivity form = Robolectric.buildActivity(AppointmentActivity.class, AppointmentActivity.newIntent(
                RuntimeEnvironment.getApplication(), 2, 2, "09:00:00am", "06:00:00pm")).setup().get();
        waitFor(() -> text(form, R.id.et_name).equals("Test Member"));
        // 08:30 is before the earliest time, so a dialog states both limits and the time field
        // stays empty.
        pickTime(form, 8, 30);
        assertEquals("Earliest time and latest time \ncan be selected are \n09:00:00am and 06:00:00pm", dialogMessage());
        assertEquals("", text(form, R.id.et_time));
        // 18:00 matches the latest time; the date is never picked, so submit meets a missing
        // field.
        pickTime(form, 18, 0);
        ((TextView) form.findViewById(R.id.et_address)).setText("12 Jalan SS2/24");
        // Counting appointments before submit lets the test show that the refused form stored
        // nothing.
        int before;
        JSONObject data = backend().data();
        synchronized (data) {
            before = data.getJSONArray("appointments").length();
        }
        click(form.findViewById(R.id.btn_submit));
        assertEquals("Please fill in all information", ShadowToast.getTextOfLatestToast());
        synchronized (data) {
            assertEquals(before, data.getJSONArray("appointments").length());
        }
    }
}
