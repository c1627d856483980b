/*
 * Drives the FCM developer screen under Robolectric. It builds the activity and waits for the
 * token label to change from its placeholder. It then clicks the label and compares the
 * clipboard's first clip item with the label text. Last, it enters a topic, presses add and waits
 * until the latest toast reads "Subscribed".
 */
package com.valtetro.wa.dev;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.dev.FcmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {

    @Test
    public void showsAndCopiesTheTokenAndSubscribesToATopic() {
        FcmActivity activity = Robolectric.buildActivity(FcmActivity.class).setup().get();
        TextView token = activity.findViewById(R.id.tv_fcm_token);
        // The condition holds only once the label no longer reads "...", so the clipboard
        // comparison below uses whatever text replaced it.
        waitFor(() -> !token.getText().toString().equals("..."));
        click(token);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(token.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ((EditText) activity.findViewById(R.id.et_fcm_topic)).setText(" offers ");
        click(activity.findViewById(R.id.btn_fcm_add));
        waitFor(() -> "Subscribed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
