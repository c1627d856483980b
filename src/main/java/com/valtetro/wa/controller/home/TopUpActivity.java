/*
 * Lets the user pick a preset amount and pay it through the payment gateway.
 */
package com.valtetro.wa.controller.home;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.payment.PaymentGateway;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.util.Util;

/**
 * Tops up the wallet: the chosen amount is paid through the payment gateway, which credits the
 * wallet on its side. Nothing is credited from here.
 */
public class TopUpActivity extends BaseActivity {

    @BindView(R.id.rg_topup_amount)
    RadioGroup amountRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        ButterKnife.bind(this);
        super.setupToolBar();
    }

    @OnClick(R.id.btn_topup_pay)
    void onPayPressed() {
        RadioButton amountButton = findViewById(amountRadioGroup.getCheckedRadioButtonId());
        // Each radio button's tag holds its amount as text; the same string is sent to the gateway
        // and shown in the success message.
        String amount = (String) amountButton.getTag();
        PaymentGateway.checkout(this, ApiManager.getUid(), amount, (paid, message) -> {
            // A paid result closes the screen once the alert is dismissed; otherwise the gateway's
            // message is shown and the screen stays open for another try.
            if (paid) {
                Util.showSuccessAlert(this, "Success", "RM " + amount + " is added to your wallet.", (dialog, which) -> finish());
            } else {
                Util.showFailAlert(this, "Not paid", message + " Your wallet is not topped up.");
            }
        });
    }
}
