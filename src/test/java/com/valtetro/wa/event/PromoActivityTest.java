package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.PromoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    private static String text(PromoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void claimsAStaffPromotionWithItsPrice() throws Exception {
        String uid = signInNewMember("20.00");
        PromoActivity activity = next(scan("valtetro://promo?id=PROMO01&staff_id=S01"), PromoActivity.class);
        waitFor(() -> text(activity, R.id.btn_promo_ok).equals("Buy Now"));
        assertEquals("Staff Special / Basic Wash Pass / RM 12.00 / RM 3.00 / RM 9.00",
                text(activity, R.id.tv_promo_label) + " / " + text(activity, R.id.tv_promo_product) + " / "
                        + text(activity, R.id.tv_promo_retail) + " / " + text(activity, R.id.tv_promo_rebate) + " / "
                        + text(activity, R.id.tv_promo_price));
        click(activity.findViewById(R.id.btn_promo_ok));
        assertEquals("You have claimed Basic Wash Pass for RM9.00.", dialogMessage());
        pressDialogOk();
        assertTrue(activity.isFinishing());
        JSONObject data = backend().data();
        synchronized (data) {
            for (int i = 0; i < data.getJSONArray("users").length(); i++) {
                JSONObject u = data.getJSONArray("users").getJSONObject(i);
                if (u.getString("uid").equals(uid)) assertEquals("11.00", u.getString("wallet_amount"));
            }
        }
    }

    @Test
    public void directPromotionShowsNoPrices() throws Exception {
        signInNewMember("0.00");
        PromoActivity activity = next(scan("valtetro://promo?id=PROMO02&staff_id=S01"), PromoActivity.class);
        waitFor(() -> text(activity, R.id.btn_promo_ok).equals("Claim"));
        assertEquals("Free detergent sachet", text(activity, R.id.tv_promo_product));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_promo_price).getVisibility());
    }
}
