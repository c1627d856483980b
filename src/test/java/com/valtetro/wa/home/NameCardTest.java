/*
 * Exercises the member name card stored in the realtime database; setUp stores a friend's card
 * under a freshly pushed key before each test. The first test creates the member's card from the
 * drawer and checks that its key is linked under the user and the QR appears. It then scans the
 * friend's card link and checks that the friend's key is recorded under the member's cards. It
 * also checks that call and WhatsApp use the friend's phone, and that editing the member's card
 * keeps the collected card. The second test shows that scanning needs the member's own card id in
 * preferences, and that a key containing a dot records nothing.
 */
package com.valtetro.wa.home;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.read;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.home.MyQRCodeActivity;
import com.valtetro.wa.controller.home.NameCardActivity;
import com.valtetro.wa.model.firebase.NameCard;
import com.valtetro.wa.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameCardTest {

    /**
     * Key of the friend's card, new for each test.
     */
    private String friendKey;

    @Before
    public void setUp() {
        // push() generates a unique key on the client, so tests never share a card.
        friendKey = FirebaseDatabase.getInstance().getReference("nameCards").push().getKey();
        FirebaseDatabase.getInstance().getReference("nameCards").child(friendKey)
                .setValue(new NameCard("Bala", "60123456789", "bala@example.com", "Bala Trading"));
    }

    @Test
    public void createsMyCardCollectsAScannedCardAndKeepsItOnUpdate() throws Exception {
        String uid = signInNewMember("0.00");
        MyQRCodeActivity mine = fromDrawer(R.id.nav_my_qr, MyQRCodeActivity.class);
        Button done = mine.findViewById(R.id.btn_card_done);
        // A member without a card sees the no-QR notice and a Create button.
        waitFor(() -> mine.findViewById(R.id.tv_card_no_qr).getVisibility() == View.VISIBLE);
        assertEquals("Create", done.getText());
        fillCard(mine, "Aina", "Aina Sdn Bhd");
        click(done);
        // The save is asynchronous, so the test waits for the confirming toast.
        waitFor(() -> "Updated.".equals(ShadowToast.getTextOfLatestToast()));
        // The member's card key is read from the user's nameCardID and then used to reach the card
        // itself.
        String key = (String) read(FirebaseDatabase.getInstance().getReference("users/" + uid + "/nameCardID"));
        assertEquals("Aina Sdn Bhd", read(FirebaseDatabase.getInstance().getReference("nameCards/" + key + "/company")));
        assertNotNull(((ImageView) mine.findViewById(R.id.iv_my_qr)).getDrawable());
        // Once a card exists, the same button switches to Update.
        assertEquals("Update", done.getText());

        NameCardActivity cards = scan("valtetro://namecard?id=" + friendKey, NameCardActivity.class);
        // Scanning stores the friend's key with the value true under the member's card.
        assertEquals(true, read(FirebaseDatabase.getInstance().getReference("nameCards/" + key + "/cards/" + friendKey)));
        waitFor(() -> cards.findViewById(R.id.tv_card_name) != null);
        assertEquals("Bala", ((TextView) cards.findViewById(R.id.tv_card_name)).getText().toString());
        // Granting CALL_PHONE lets the call button start ACTION_CALL for the friend's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(cards.findViewById(R.id.ib_card_call));
        Intent call = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:60123456789", call.getAction() + " " + call.getData());
        click(cards.findViewById(R.id.ib_card_whatsapp));
        assertEquals("https://wa.me/60123456789", shadowOf(cards).getNextStartedActivity().getData().toString());

        MyQRCodeActivity again = fromDrawer(R.id.nav_my_qr, MyQRCodeActivity.class);
        waitFor(() -> ((EditText) again.findViewById(R.id.et_card_name)).getText().toString().equals("Aina"));
        fillCard(again, "Aina Rahman", "Aina Sdn Bhd");
        click(again.findViewById(R.id.btn_card_done));
        assertEquals("Aina Rahman", read(FirebaseDatabase.getInstance().getReference("nameCards/" + key + "/name")));
        // Updating rewrites the name but leaves the cards child and its collected entries in
        // place.
        assertEquals(true, read(FirebaseDatabase.getInstance().getReference("nameCards/" + key + "/cards/" + friendKey)));
    }

    @Test
    public void scannedCardNeedsMyCardAndAValidKey() {
        scan("valtetro://namecard?id=" + friendKey, NameCardActivity.class);
        // No own card id is stored yet, so the scan is refused with a toast.
        assertEquals("Please create a name card first.", ShadowToast.getTextOfLatestToast());

        // The friend's key stands in as the member's own card id, so a valid scan would write
        // under the friend's card.
        Util.storePreference(RuntimeEnvironment.getApplication(), "PREF_FRDB_CID", friendKey);
        // Realtime database keys may not contain a dot, so "a.b" is rejected and nothing is
        // written under cards.
        scan("valtetro://namecard?id=a.b", NameCardActivity.class);
        assertEquals(null, read(FirebaseDatabase.getInstance().getReference("nameCards/" + friendKey + "/cards")));
    }

    /**
     * Phone and email are fixed; only the name and company vary between calls.
     */
    private static void fillCard(MyQRCodeActivity screen, String name, String company) {
        ((EditText) screen.findViewById(R.id.et_card_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_card_company)).setText(company);
        ((EditText) screen.findViewById(R.id.et_card_phone)).setText("60198765432");
        ((EditText) screen.findViewById(R.id.et_card_email)).setText("aina@example.com");
    }
}
