/*
 * Tests how QRScannerActivity routes scanned text to screens. The opened helper scans the text,
 * takes the intent the scanner started, checks its target class, and checks that the scanner is
 * finishing. The tests cover custom-scheme hosts, https links, codes with no scheme, routes that
 * pass query values as extras, and an unknown host that starts nothing.
 */
package com.valtetro.wa.qr;

import static com.valtetro.wa.TestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valtetro.wa.controller.QRScannerActivity;
import com.valtetro.wa.controller.chair.PartnerQrPaymentActivity;
import com.valtetro.wa.controller.event.AngPaoReceiveActivity;
import com.valtetro.wa.controller.event.CovidCheckInActivity;
import com.valtetro.wa.controller.event.FreeCreditActivity;
import com.valtetro.wa.controller.event.PackagePassActivity;
import com.valtetro.wa.controller.event.PromoActivity;
import com.valtetro.wa.controller.event.SpecialPackageActivity;
import com.valtetro.wa.controller.fnb.FnBsActivity;
import com.valtetro.wa.controller.home.NameCardActivity;
import com.valtetro.wa.controller.locker.LockerOptionActivity;
import com.valtetro.wa.controller.qr.DropGoActivity;
import com.valtetro.wa.controller.qr.VendingQrPaymentActivity;
import com.valtetro.wa.controller.shopping.ShoppingActivity;
import com.valtetro.wa.controller.training.TrainingActivity;
import com.valtetro.wa.controller.vending.VendingsActivity;
import com.valtetro.wa.controller.washup.MachineActivity;
import com.valtetro.wa.controller.washup.NonOctopusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRScannerActivityTest {

    /** Scans the text and returns the intent the scanner started, checking that it closed itself. */
    private static Intent opened(String text, Class<?> target) {
        QRScannerActivity scanner = scan(text);
        Intent intent = shadowOf(scanner).getNextStartedActivity();
        // The scanned text is the failure message, so a failing route in the table names itself.
        assertEquals(text, target.getName(), intent.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        return intent;
    }

    @Test
    public void scannedCodeOpensTheScreenOfItsHostWithTheCode() {
        // Each row pairs scanned text with the screen it must open. Both fnb and behalf open
        // FnBsActivity, and a YouTube watch link opens TrainingActivity.
        Object[][] routes = {
                {"valtetro://machine?id=M01", MachineActivity.class},
                {"valtetro://washer?id=W01", NonOctopusActivity.class},
                {"valtetro://locker?id=ST01", LockerOptionActivity.class},
                {"valtetro://dropgo?branch_id=B01&staff_id=S01&package=2", DropGoActivity.class},
                {"valtetro://free", FreeCreditActivity.class},
                {"valtetro://promote?branch_id=B01&staff_id=S01&package=2", PackagePassActivity.class},
                {"valtetro://product?id=P01", ShoppingActivity.class},
                {"valtetro://namecard?id=-Nabc", NameCardActivity.class},
                {"valtetro://angpao?id=A01", AngPaoReceiveActivity.class},
                {"valtetro://promo?id=PROMO01&staff_id=S01", PromoActivity.class},
                {"valtetro://fnb?id=M01&outlet_id=O01&code=C01", FnBsActivity.class},
                {"valtetro://behalf?json={}", FnBsActivity.class},
                {"valtetro://checkin?id=B01&outlet_name=SS2", CovidCheckInActivity.class},
                {"https://www.youtube.com/watch?v=TRN001", TrainingActivity.class},
        };
        for (Object[] route : routes) {
            // Each route must hand on the full scanned text as the intent's data.
            assertEquals(route[0], opened((String) route[0], (Class<?>) route[1]).getDataString());
        }
    }

    @Test
    public void hostlessCodesPayAVendingMachineOrAPartner() {
        // Text with no scheme goes to vending payment for "VEN0042". "PARTNER-7" and even the
        // empty string go to partner payment.
        opened("VEN0042", VendingsActivity.class);
        opened("PARTNER-7", PartnerQrPaymentActivity.class);
        opened("", PartnerQrPaymentActivity.class);
    }

    @Test
    public void specialAndVendchefCodesPassTheirParameters() {
        // These routes also pass parsed query values as extras: the package and staff ids, and the
        // vending machine id and price.
        Intent special = opened("valtetro://special?package_id=2&staff_id=S01", SpecialPackageActivity.class);
        assertEquals("2", special.getStringExtra(SpecialPackageActivity.ARG_PACKAGE_ID));
        assertEquals("S01", special.getStringExtra(SpecialPackageActivity.ARG_STAFF_ID));
        Intent vending = opened("https://vendchef.com/pay?mid=V1&sid=2&pid=3&pri=1.50", VendingQrPaymentActivity.class);
        assertEquals("V1", vending.getStringExtra(VendingQrPaymentActivity.ARG_MID));
        assertEquals("1.50", vending.getStringExtra(VendingQrPaymentActivity.ARG_PRICE));
    }

    @Test
    public void unknownHostOnlyClosesTheScanner() {
        // An unknown host starts no screen, but the scanner still finishes.
        QRScannerActivity scanner = scan("valtetro://nothing?id=1");
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertTrue(scanner.isFinishing());
    }
}
