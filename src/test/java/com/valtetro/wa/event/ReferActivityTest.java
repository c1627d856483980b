/*
 * Opens the referral screen from the drawer and checks that it shows the first eight characters of
 * the string signInNewMember returns. A long press on the code copies it to the clipboard and
 * shows a "Copied" toast. The share button starts an activity whose wrapped send intent carries a
 * link containing the code and a fixed subject.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.ReferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest {

    @Test
    public void showsCopiesAndSharesTheReferralCode() throws Exception {
        // The expected code is derived in the test, not read from the backend.
        String code = signInNewMember("0.00").substring(0, 8);
        ReferActivity screen = fromDrawer(R.id.nav_refer, ReferActivity.class);
        TextView codeView = screen.findViewById(R.id.tv_refer_code);
        waitFor(() -> codeView.getText().toString().equals(code));

        codeView.performLongClick();
        assertEquals(code, screen.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        click(screen.findViewById(R.id.fab_share));
        // The share intent is started asynchronously. Peeking does not consume it, so the test
        // waits and then takes it with getNextStartedActivity.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The started intent wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        // Passing the link as the failure message shows its real value if either check fails.
        assertTrue(link, link.contains("/share/rm5?") && link.contains("referrer_code=" + code));
        assertEquals("Check out this APP!", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
