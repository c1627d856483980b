/*
 * Checks the free credit claim. Scanning the free-credit link opens the screen, whose info text is
 * returned once non-empty. The first claim credits RM5, writes a Firestore document keyed by the
 * uid and records one transaction. A second claim is refused and leaves the wallet at "5".
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.read;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.FreeCreditActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeCreditActivityTest {

    private static String claim() {
        // Each call builds a new screen from the scanned link, so the second claim takes the same
        // path as the first.
        TextView info = scan("valtetro://free", FreeCreditActivity.class).findViewById(R.id.tv_free_info);
        waitFor(() -> info.length() > 0);
        return info.getText().toString();
    }

    @Test
    public void givesFiveRinggitOncePerUser() throws Exception {
        String uid = signInNewMember("0.00");
        assertEquals("Congratulations, you have received RM5 free credit.", claim());
        // getResult is read directly without waiting, so the Firestore task must already be
        // complete here.
        assertTrue(FirebaseFirestore.getInstance().collection("frees").document(uid).get().getResult().exists());
        assertEquals("Sorry, you have already received this free credit.", claim());

        Map<?, ?> user = (Map<?, ?>) read(FirebaseDatabase.getInstance().getReference("users").child(uid));
        assertEquals("5", user.get("walletAmount"));
        Map<?, ?> transactions = (Map<?, ?>) user.get("transactions");
        // Exactly one transaction shows the refused second claim recorded nothing.
        assertEquals(1, transactions.size());
        Map<?, ?> transaction = (Map<?, ?>) transactions.values().iterator().next();
        // Amount, status and remark are joined so one assertion checks all three.
        assertEquals("5 debit Free", transaction.get("amount") + " " + transaction.get("status") + " " + transaction.get("remark"));
    }
}
