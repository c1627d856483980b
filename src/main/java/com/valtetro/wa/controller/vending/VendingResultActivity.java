package com.valtetro.wa.controller.vending;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.util.Util;
import com.valtetro.wa.util.ViewUtils;

/**
 * Shown after a paid vending order: the server's message and the QR to show at the machine to
 * collect the items.
 */
public class VendingResultActivity extends BaseActivity {
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_QR_CODE = "ARG_QR_CODE";

    public static Intent newIntent(Context context, String message, String qrCode) {
        Intent intent = new Intent(context, VendingResultActivity.class);
        intent.putExtra(ARG_MESSAGE, message);
        intent.putExtra(ARG_QR_CODE, qrCode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vending_result);
        ButterKnife.bind(this);
        super.setupToolBar();
        setTitle("Collect your order");
        // The order is paid, so its cart is emptied and cannot be paid again.
        VendingCartManager.getInstance().clearCart();

        String qrCode = getIntent().getStringExtra(ARG_QR_CODE);
        ((TextView) findViewById(R.id.tv_vending_result)).setText(getIntent().getStringExtra(ARG_MESSAGE));
        ((TextView) findViewById(R.id.tv_vending_qr)).setText(qrCode);
        Util.generateQRcode(findViewById(R.id.iv_vending_qr), ViewUtils.dpToPx(200), qrCode);
    }
}
