/*
 * Shows a camera scanner that accepts only QR codes and sends the first decoded text to a screen
 * chosen by its URI host. onCreate adds the scanner view to the layout and wires a flashlight
 * button. onResume registers this activity as the result handler and starts the camera, and
 * onPause stops it, so the camera is held only while the screen is in front. handleResult parses
 * the text as a URI. Text without a host goes to vending or partner payment by prefix, known hosts
 * open their screens, and an unknown host just closes the scanner, since every branch calls
 * finish.
 */
package com.valtetro.wa.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valtetro.wa.R;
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

import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRScannerActivity extends FragmentActivity implements ZXingScannerView.ResultHandler {

    /**
     * Created in onCreate; the lifecycle methods and the flashlight lambda all use this one
     * instance.
     */
    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_qr_scanner);

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        // The scanner view is built in code and placed inside the layout's content frame, not
        // declared in XML.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        FloatingActionButton fabFlashlight = findViewById(R.id.fab_flash_light);
        fabFlashlight.setOnClickListener(v -> mScannerView.toggleFlash());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before startCamera, so the first decode already has a receiver.
        mScannerView.setResultHandler(this);
        // Despite the name, the list holds a single format, so other barcode types are not
        // decoded.
        List<BarcodeFormat> allFormats = Arrays.asList(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(allFormats);
        mScannerView.setAutoFocus(true);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden; onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.d("Scan QR", "----- Contents = " + rawResult.getText()
                + ", Format = " + rawResult.getBarcodeFormat().toString());

        // Uri.parse does not reject plain text: a code such as "VEN001" has no scheme or
        // authority, so getHost returns null and the code takes the null-host branch.
        Uri uri = Uri.parse(rawResult.getText());

        String host = uri.getHost();
        Log.d("TEST", "host = " + host);

        String qrString = rawResult.getText();

        // Example: "VEN001" opens VendingsActivity, while any other hostless text, such as
        // "ABC123", goes to partner payment with the raw string.
        if (host == null) {
            // Plain codes without a host are vending or partner payment codes
            if (qrString.startsWith("VEN")) {
                startActivity(VendingsActivity.newIntent(this, qrString));
                finish();
            } else {
                startActivity(PartnerQrPaymentActivity.newIntent(this, qrString));
                finish();
            }
        } else if (host.equals(getResources().getString(R.string.qr_scan_machine))) {
            Intent machineIntent = new Intent(QRScannerActivity.this,
                    MachineActivity.class);

            machineIntent.setData(uri);

            // Here finish comes before startActivity, the reverse of the hostless branch; in both
            // orders the scanner closes and the target opens.
            finish();

            startActivity(machineIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_non_oct))) {

            Intent nonOctIntent = new Intent(QRScannerActivity.this,
                    NonOctopusActivity.class);

            nonOctIntent.setData(uri);

            finish();

            startActivity(nonOctIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_locker))) {

            Intent lockerIntent = new Intent(QRScannerActivity.this,
                    LockerOptionActivity.class);

            lockerIntent.setData(uri);

            finish();

            startActivity(lockerIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_drop_go))) {

            Intent dropAndGo = new Intent(QRScannerActivity.this,
                    DropGoActivity.class);

            dropAndGo.setData(uri);

            finish();

            startActivity(dropAndGo);
        } else if (host.equals(getResources().getString(R.string.qr_scan_free))) {

            Intent freeIntent = new Intent(QRScannerActivity.this,
                    FreeCreditActivity.class);

            freeIntent.setData(uri);

            finish();

            startActivity(freeIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_promote))) {

            Intent ppIntent = new Intent(QRScannerActivity.this,
                    PackagePassActivity.class);

            ppIntent.setData(uri);

            finish();

            startActivity(ppIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_product))) {
            Intent productIntent = new Intent(QRScannerActivity.this,
                    ShoppingActivity.class);

            productIntent.setData(uri);

            finish();

            startActivity(productIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_name_card))) {
            Intent nameCardIntent = new Intent(QRScannerActivity.this,
                    NameCardActivity.class);

            nameCardIntent.setData(uri);

            finish();

            startActivity(nameCardIntent);
        } else if (host.equals("angpao")) {
            Intent angPaoIntent = new Intent(QRScannerActivity.this,
                    AngPaoReceiveActivity.class);

            angPaoIntent.setData(uri);

            finish();

            startActivity(angPaoIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_promo))) {
            Intent promoIntent = new Intent(QRScannerActivity.this,
                    PromoActivity.class);

            promoIntent.setData(uri);

            finish();

            startActivity(promoIntent);
        } else if (host.equals(getResources().getString(R.string.qr_scan_fnb))
                || host.equals(getResources().getString(R.string.qr_scan_behalf))) {
            Intent fnbIntent = new Intent(QRScannerActivity.this,
                    FnBsActivity.class);

            fnbIntent.setData(uri);

            finish();

            startActivity(fnbIntent);
        } else if (host.equals("special")) {
            // Only package_id and staff_id are taken from the URI; getQueryParameter gives null
            // for a missing key, and that null is passed on.
            startActivity(SpecialPackageActivity.newIntent(this,
                    uri.getQueryParameter("package_id"),
                    uri.getQueryParameter("staff_id")));
            finish();
        } else if (host.equals(getResources().getString(R.string.qr_check_in))) {
            Intent checkInIntent = new Intent(QRScannerActivity.this,
                    CovidCheckInActivity.class);

            checkInIntent.setData(uri);

            finish();

            startActivity(checkInIntent);
        } else if (host.equals("vendchef.com")) {
            // The four query values mid, sid, pid and pri are passed separately, and any missing
            // one arrives as null.
            startActivity(VendingQrPaymentActivity.newIntent(this,
                    uri.getQueryParameter("mid"),
                    uri.getQueryParameter("sid"),
                    uri.getQueryParameter("pid"),
                    uri.getQueryParameter("pri")));
            finish();
        } else if (host.contains(getResources().getString(R.string.qr_scan_youtube))) {

            Intent trainingIntent = new Intent(QRScannerActivity.this,
                    TrainingActivity.class);

            trainingIntent.setData(uri);

            finish();

            startActivity(trainingIntent);
        } else {
            // An unrecognized host closes the scanner without opening anything else.
            finish();
        }
    }


}
