/*
 * Edits the profile reached from the drawer. The test waits for the member's name, enters a
 * mixed-script name, picks a birth date with the date dialog, saves, and checks the backend users
 * record. It then shows that a blank name is rejected, and that logout, once confirmed, opens
 * login and signs out.
 */
package com.valtetro.wa.home;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.record;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.home.ProfileActivity;
import com.valtetro.wa.controller.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void editsProfileThenLogsOut() throws Exception {
        String uid = signInNewMember("0.00");
        ProfileActivity screen = fromDrawer(R.id.nav_profile, ProfileActivity.class);
        EditText name = screen.findViewById(R.id.et_profile_name);
        EditText dob = screen.findViewById(R.id.et_profile_dob);
        waitFor(() -> name.getText().toString().equals("Test Member"));

        // Mixed Latin and Chinese text checks that the name survives the round trip to the backend
        // unchanged.
        name.setText("Aina Rahman 陈美玲");
        click(dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2000, 0, 5) is shown and stored as "2000-1-5",
        // without zero padding.
        picker.updateDate(2000, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dob.getText().toString().equals("2000-1-5"));
        click(screen.findViewById(R.id.btn_profile_update));
        assertEquals("Your profile has been updated.", dialogMessage());
        // The saved record is looked up by uid in the backend's users data.
        JSONObject user = record("users", "uid", uid);
        assertEquals("Aina Rahman 陈美玲", user.getString("name"));
        assertEquals("2000-1-5", user.getString("birth_date"));

        pressDialogOk();
        // A lone space counts as an empty name.
        name.setText(" ");
        click(screen.findViewById(R.id.btn_profile_update));
        assertEquals("Please fill in your name.", dialogMessage());
        pressDialogOk();

        click(screen.findViewById(R.id.btn_profile_logout));
        assertEquals("Do you really want to logout?", dialogMessage());
        // Confirming the logout starts login and clears the signed-in user.
        pressDialogOk();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
