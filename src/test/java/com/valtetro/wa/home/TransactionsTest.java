/*
 * Adds one wallet transaction for the new member to the backend data, opens the transaction list
 * from the drawer and checks the row's title and amount. It then opens the detail and checks the
 * id, the details text and the QR image, and shares a screenshot through the app's content
 * provider. A second test checks that the adapter's updateList takes on a new order of the same
 * rows.
 */
package com.valtetro.wa.home;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.home.TransactionDetailActivity;
import com.valtetro.wa.controller.home.TransactionAdapter;
import com.valtetro.wa.controller.home.TransactionListActivity;
import com.valtetro.wa.model.mySQL.Transaction;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    @Test
    public void listsTransactionsOpensOneAndSharesItsScreenshot() throws Exception {
        String uid = signInNewMember("10.00");
        JSONObject data = backend().data();
        synchronized (data) {
            // Deriving the id from the uid keeps it distinct per member and gives the detail check
            // an exact value.
            data.getJSONArray("wallet_transactions").put(new JSONObject().put("id", "TRX-" + uid).put("uid", uid)
                    .put("title", "Venology payment").put("dt", "2025-03-01 12:00:00").put("amount", "-4.50")
                    .put("status", "debit").put("details", "Paid RM4.50.").put("qr_code", "VEN1-VO9"));
        }
        TransactionListActivity list = fromDrawer(R.id.nav_transactions, TransactionListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_transaction);
        // Waiting for both the adapter count and the child count ensures the row is bound and laid
        // out before its views are read.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("Venology payment", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_trns_remark)).getText());
        assertEquals("-4.50", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_trns_amount)).getText());

        click(rows.getChildAt(0));
        TransactionDetailActivity detail = next(list, TransactionDetailActivity.class);
        assertEquals("TRX-" + uid, ((TextView) detail.findViewById(R.id.tv_trx_id)).getText());
        assertEquals("Paid RM4.50.", ((TextView) detail.findViewById(R.id.tv_trx_status)).getText());
        // The detail screen builds a QR image from the record's qr_code.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_qr)).getDrawable());

        // Sharing saves screenshot.png in the external pictures directory and passes it on as a
        // content URI.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.valtetro.wa.provider/pictures/screenshot.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The saved screenshot must exist and be non-empty.
        assertTrue(new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png").length() > 0);
    }

    @Test
    public void theSameRowsInANewOrderAreShownInThatOrder() throws Exception {
        Transaction first = new Transaction(new JSONObject().put("id", "T1"));
        Transaction second = new Transaction(new JSONObject().put("id", "T2"));
        // The adapter is built with a null argument and driven without any screen.
        TransactionAdapter adapter = new TransactionAdapter(null);
        adapter.updateList(Arrays.asList(first, second));
        // The same two rows in reverse order; position 0 must then hold the second row, so a pure
        // reorder is not ignored.
        adapter.updateList(Arrays.asList(second, first));
        assertEquals(second, adapter.getItem(0));
    }
}
