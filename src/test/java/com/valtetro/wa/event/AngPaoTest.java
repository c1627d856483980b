/*
 * Checks ang pao transfers in Firebase Realtime Database, where wallet balances are strings under
 * users/<uid>/walletAmount. The send screen deducts from the sender. A receive screen opened
 * through a deep link credits the receiver once and sets the ang pao's isValid to false. Receiving
 * again, or with an unknown id, leaves the wallet unchanged and shows a message. A send larger
 * than the balance is refused before any deduction.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.read;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.AngPaoReceiveActivity;
import com.valtetro.wa.controller.event.AngPaoSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AngPaoTest {

    /**
     * Reference to a user's balance; values are written and compared as formatted strings such as
     * "10.00".
     */
    private static DatabaseReference wallet(String uid) {
        return FirebaseDatabase.getInstance().getReference("users").child(uid).child("walletAmount");
    }

    /**
     * Builds a fresh send screen, types the amount and taps send; callers check the outcome
     * themselves.
     */
    private static AngPaoSendActivity send(String amount) {
        AngPaoSendActivity activity = Robolectric.buildActivity(AngPaoSendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_angpao_amount)).setText(amount);
        click(activity.findViewById(R.id.btn_angpao_send));
        return activity;
    }

    /**
     * Opens the receive screen from a deep link carrying the id as a query parameter. It returns
     * the info text once that text no longer starts with "Opening".
     */
    private static String receive(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AngPaoReceiveActivity.class)
                .setData(Uri.parse("valtetro://angpao?id=" + id));
        TextView info = Robolectric.buildActivity(AngPaoReceiveActivity.class, intent).setup().get().findViewById(R.id.tv_angpao_info);
        waitFor(() -> !info.getText().toString().startsWith("Opening"));
        return info.getText().toString();
    }

    @Test
    public void sentAngPaoMovesFromSenderToReceiverOnce() throws Exception {
        String sender = signInNewMember("0.00");
        // Sending RM3 from 10.00 should leave 7.00, checked below.
        wallet(sender).setValue("10.00");
        TextView info = send("3").findViewById(R.id.tv_angpao_info);
        waitFor(() -> info.getText().toString().startsWith("Ang pao of RM3"));
        assertEquals("7.00", read(wallet(sender)));
        // The screen does not expose the new key, so every angpaos child is scanned for one whose
        // fromUser is this sender; findFirst().get() fails the test if none matches.
        String id = ((java.util.Map<?, ?>) read(FirebaseDatabase.getInstance().getReference("angpaos"))).keySet().stream()
                .filter(k -> sender.equals(read(FirebaseDatabase.getInstance().getReference("angpaos").child((String) k).child("fromUser"))))
                .findFirst().get().toString();

        // A second new member acts as receiver; 1.50 plus the RM3 ang pao gives the expected 4.50.
        String receiver = signInNewMember("0.00");
        wallet(receiver).setValue("1.50");
        assertEquals("Congratulations, RM3 has been added to your wallet.", receive(id));
        assertEquals("4.50", read(wallet(receiver)));
        assertEquals(false, read(FirebaseDatabase.getInstance().getReference("angpaos").child(id).child("isValid")));

        // Receiving the same id again must not credit twice, so the balance stays at 4.50.
        assertEquals("This ang pao has already been received.", receive(id));
        assertEquals("4.50", read(wallet(receiver)));
        assertEquals("This ang pao is not found.", receive("nosuchkey"));
    }

    @Test
    public void sendingMoreThanTheWalletHoldsIsRefused() throws Exception {
        String sender = signInNewMember("0.00");
        wallet(sender).setValue("2.00");
        // 5 exceeds the 2.00 balance: a dialog appears, the wallet is untouched and the send
        // button stays enabled.
        AngPaoSendActivity activity = send("5");
        assertEquals("Your wallet does not have RM5.", dialogMessage());
        assertEquals("2.00", read(wallet(sender)));
        assertTrue(activity.findViewById(R.id.btn_angpao_send).isEnabled());
        assertFalse(((TextView) activity.findViewById(R.id.tv_angpao_info)).getText().toString().startsWith("Ang pao"));
    }
}
