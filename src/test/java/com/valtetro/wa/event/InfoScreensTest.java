package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.event.AwardCardActivity;
import com.valtetro.wa.controller.event.AwardTextActivity;
import com.valtetro.wa.controller.event.MembershipActivity;
import com.valtetro.wa.controller.event.WebViewActivity;
import com.valtetro.wa.util.Util;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web page, membership and award screens. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void webViewShowsThePackageTermsAsPackagePassOpensIt() {
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.newIntent(
                RuntimeEnvironment.getApplication(), "<p>Valid 30 days.</p>", null, "Package")).setup().get();
        assertEquals("Package", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals("<p>Valid 30 days.</p>", shadowOf((WebView) screen.findViewById(R.id.wv_main)).getLastLoadData().data);
    }

    @Test
    public void membershipOpensFromTheDrawer() {
        MembershipActivity screen = fromDrawer(R.id.nav_membership, MembershipActivity.class);
        assertTrue(((Toolbar) screen.findViewById(R.id.toolbar)).isShown());
    }

    @Test
    public void awardCardFlipsToTheAwardAndSharesIt() {
        Util.storePreference(RuntimeEnvironment.getApplication(), "PREF_REF_CODE", "ABC123");
        AwardCardActivity screen = Robolectric.buildActivity(AwardCardActivity.class, AwardCardActivity.newIntent(
                RuntimeEnvironment.getApplication(), "RM5 credit", "I won!", "Wash and win", "")).setup().get();
        click(screen.findViewById(R.id.cv_front));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("RM5 credit", dialogMessage());
        assertEquals("RM5 credit", ((TextView) screen.findViewById(R.id.tv_card)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share/card?"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("referrer_code=ABC123"));
        assertEquals("I won!", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void awardTextReturnsToTheMainScreen() {
        AwardTextActivity screen = Robolectric.buildActivity(AwardTextActivity.class, AwardTextActivity.newIntent(
                RuntimeEnvironment.getApplication(), "You won 10 points")).setup().get();
        assertEquals("You won 10 points", ((TextView) screen.findViewById(R.id.tv_award)).getText().toString());
        click(screen.findViewById(R.id.btn_award));
        Intent main = shadowOf((Activity) screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
    }
}
