package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
        TextView info = next(scan("valtetro://free"), FreeCreditActivity.class).findViewById(R.id.tv_free_info);
        waitFor(() -> info.length() > 0);
        return info.getText().toString();
    }

    private static Map<?, ?> user(String uid) {
        DataSnapshot[] snapshot = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { snapshot[0] = s; }
            @Override public void onCancelled(DatabaseError e) { }
        });
        waitFor(() -> snapshot[0] != null);
        return (Map<?, ?>) snapshot[0].getValue();
    }

    @Test
    public void givesFiveRinggitOncePerUser() throws Exception {
        String uid = signInNewMember("0.00");
        assertEquals("Congratulations, you have received RM5 free credit.", claim());
        assertTrue(FirebaseFirestore.getInstance().collection("frees").document(uid).get().getResult().exists());
        assertEquals("Sorry, you have already received this free credit.", claim());

        Map<?, ?> user = user(uid);
        assertEquals("5", user.get("walletAmount"));
        Map<?, ?> transactions = (Map<?, ?>) user.get("transactions");
        assertEquals(1, transactions.size());
        Map<?, ?> transaction = (Map<?, ?>) transactions.values().iterator().next();
        assertEquals("5 debit Free", transaction.get("amount") + " " + transaction.get("status") + " " + transaction.get("remark"));
    }
}
