/*
 * Scans promotion links as a signed-in member and checks what the promotion screen shows once its
 * data has loaded. A staff promotion with a price shows its label, product, retail price, rebate
 * and final price. Claiming it shows a confirmation, finishes the screen and takes the price off
 * the wallet. A direct promotion shows only its product, labels its button Claim and hides the
 * price block.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.text;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.TestSupport.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.PromoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    @Test
    public void claimsAStaffPromotionWithItsPrice() throws Exception {
        String uid = signInNewMember("20.00");
        PromoActivity activity = scan("valtetro://promo?id=PROMO01&staff_id=S01", PromoActivity.class);
        // The button text is set only after loading; "Buy Now" marks a priced promotion.
        waitFor(() -> text(activity, R.id.btn_promo_ok).equals("Buy Now"));
        // Worked numbers: a retail price of 12.00 less a 3.00 rebate gives the 9.00 price.
        assertEquals("Staff Special / Basic Wash Pass / RM 12.00 / RM 3.00 / RM 9.00",
                text(activity, R.id.tv_promo_label) + " / " + text(activity, R.id.tv_promo_product) + " / "
                        + text(activity, R.id.tv_promo_retail) + " / " + text(activity, R.id.tv_promo_rebate) + " / "
                        + text(activity, R.id.tv_promo_price));
        click(activity.findViewById(R.id.btn_promo_ok));
        assertEquals("You have claimed Basic Wash Pass for RM9.00.", dialogMessage());
        pressDialogOk();
        assertTrue(activity.isFinishing());
        // The wallet started at 20.00, and 20.00 minus the 9.00 price leaves 11.00.
        assertEquals("11.00", wallet(uid));
    }

    @Test
    public void directPromotionShowsNoPrices() throws Exception {
        signInNewMember("0.00");
        PromoActivity activity = scan("valtetro://promo?id=PROMO02&staff_id=S01", PromoActivity.class);
        // "Claim" instead of "Buy Now" marks a promotion without a price.
        waitFor(() -> text(activity, R.id.btn_promo_ok).equals("Claim"));
        assertEquals("Free detergent sachet", text(activity, R.id.tv_promo_product));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_promo_price).getVisibility());
    }
}
