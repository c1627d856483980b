/*
 * The web page test loads awkward HTML and decodes whatever the WebView received before comparing
 * it. The card and text award screens are reached through a real partner payment in award, and the
 * QR value picks which screen opens. Card tests click the front card and then advance the main
 * looper one second for the flip. One card test destroys the screen before that second passes and
 * expects no dialog.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.text;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.TestSupport.whenStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.chair.PartnerQrPaymentActivity;
import com.valtetro.wa.controller.event.AwardCardActivity;
import com.valtetro.wa.controller.event.AwardTextActivity;
import com.valtetro.wa.controller.event.MembershipActivity;
import com.valtetro.wa.controller.event.WebViewActivity;
import com.valtetro.wa.util.Util;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The web page, membership and award screens; an award follows a partner QR payment that earns one. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void webViewShowsThePackageTermsAsPackagePassOpensIt() {
        // The HTML includes a percent sign, a hash and a non-ASCII character, all of which need
        // encoding when loaded into a WebView.
        String html = "<p>Valid 30 days, 100% refund, café #1.</p>";
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.newIntent(
                RuntimeEnvironment.getApplication(), html, null, "Package")).setup().get();
        assertEquals("Package", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        ShadowWebView.LoadData page = shadowOf((WebView) screen.findViewById(R.id.wv_main)).getLastLoadData();
        // The data may arrive base64-encoded or URL-encoded, so it is decoded by whichever
        // encoding was recorded before comparing with the original HTML.
        assertEquals(html, "base64".equals(page.encoding)
                ? new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8) : Uri.decode(page.data));
    }

    @Test
    public void membershipOpensFromTheDrawer() {
        MembershipActivity screen = fromDrawer(R.id.nav_membership, MembershipActivity.class);
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).isShown());
    }

    @Test
    public void awardCardFlipsToTheAwardAndSharesIt() throws Exception {
        // This stored referral code is expected in the shared link below.
        Util.storePreference(RuntimeEnvironment.getApplication(), "PREF_REF_CODE", "ABC123");
        // This QR value leads to the card award; the text award test uses "CHAIR-SS2-03".
        AwardCardActivity screen = award("CHAIR-SS2-02", AwardCardActivity.class);
        click(screen.findViewById(R.id.cv_front));
        // One second of looper time lets the flip run and post its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("You won a free wash!", dialogMessage());
        assertEquals("You won a free wash!", ((TextView) screen.findViewById(R.id.tv_card)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share/card?"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("referrer_code=ABC123"));
        assertEquals("I won a free wash at Valtetro!", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void awardCardLeftWhileFlippingShowsNoDialog() {
        ActivityController<AwardCardActivity> screen = Robolectric.buildActivity(AwardCardActivity.class,
                AwardCardActivity.newIntent(RuntimeEnvironment.getApplication(), "You won a free wash!", "", "", "")).setup();
        screen.get().findViewById(R.id.cv_front).performClick();
        // The screen is destroyed before the flip's second elapses, so no dialog may appear
        // afterwards.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void awardTextReturnsToTheMainScreen() throws Exception {
        AwardTextActivity screen = award("CHAIR-SS2-03", AwardTextActivity.class);
        assertEquals("You won 10 points!", ((TextView) screen.findViewById(R.id.tv_award)).getText().toString());
        click(screen.findViewById(R.id.btn_award));
        Intent main = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Together these flags reuse an existing main screen and clear the activities above it
        // instead of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
    }

    /** Pays the partner of the QR code from a new member's wallet; its award opens the screen of this type. */
    private static <T extends Activity> T award(String qr, Class<T> type) throws Exception {
        // A 10.00 balance covers the RM 5.00 price awaited below.
        signInNewMember("10.00");
        PartnerQrPaymentActivity partner = scan(qr, PartnerQrPaymentActivity.class);
        waitFor(() -> text(partner, R.id.tv_partner_price).equals("RM 5.00"));
        click(partner.findViewById(R.id.btn_partner_pay));
        pressDialogOk();
        T screen = whenStarted(partner, type);
        // The partner screen must be finishing once it has started the award screen.
        assertTrue(partner.isFinishing());
        return screen;
    }
}
