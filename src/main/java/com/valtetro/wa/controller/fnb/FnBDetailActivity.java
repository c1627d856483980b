/*
 * Lets the user set up one food item before adding it to the cart. The add-on checkboxes and the
 * quantity buttons change the item object in place and then call updateTotal, which redraws the
 * quantity and the button price from that same object. The add button hands the configured object
 * to FnBCartManager, opens the cart for the merchant and closes this screen.
 */
package com.valtetro.wa.controller.fnb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.mySQL.AddOn;
import com.valtetro.wa.model.mySQL.FnB;
import com.squareup.picasso.Picasso;

/**
 * One food item: the user ticks its add-ons and sets the quantity, then adds it to the cart and
 * goes on to the cart.
 */
public class FnBDetailActivity extends BaseActivity {
    private static final String ARG_FNB = "ARG_FNB";
    private static final String ARG_MERCHANT_ID = "ARG_MERCHANT_ID";

    private FnB mFnB;
    private String mMerchantId;
    private TextView mQuantityTextView;
    private Button mAddButton;

    public static Intent newIntent(Context context, FnB fnB, String merchantId) {
        Intent intent = new Intent(context, FnBDetailActivity.class);
        intent.putExtra(ARG_FNB, fnB);
        intent.putExtra(ARG_MERCHANT_ID, merchantId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fnb_detail);
        ButterKnife.bind(this);
        super.setupToolBar();

        // The item comes in as a Parcelable extra; the checked state of its add-ons sets the
        // checkboxes below.
        mFnB = getIntent().getParcelableExtra(ARG_FNB);
        mMerchantId = getIntent().getStringExtra(ARG_MERCHANT_ID);
        setTitle(mFnB.getName());

        ImageView imageView = findViewById(R.id.iv_fnb_image);
        if (mFnB.getImageSrc() != null && !mFnB.getImageSrc().equals(""))
            Picasso.get().load(mFnB.getImageSrc()).into(imageView);
        else
            imageView.setImageResource(R.drawable.splash_background);
        ((TextView) findViewById(R.id.tv_fnb_name)).setText(mFnB.getName());
        ((TextView) findViewById(R.id.tv_fnb_price)).setText(String.format("RM %s", mFnB.getPrice()));

        LinearLayout addOnLayout = findViewById(R.id.ll_fnb_addon);
        for (AddOn addOn : mFnB.getAddOns()) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(String.format("%s (+RM %s)", addOn.getName(), addOn.getPrice()));
            checkBox.setChecked(addOn.getIsChecked());
            // Ticking a box writes straight to the AddOn inside mFnB, so the object added to the
            // cart carries the choices.
            checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                addOn.setChecked(isChecked);
                updateTotal();
            });
            addOnLayout.addView(checkBox);
        }

        mQuantityTextView = findViewById(R.id.tv_fnb_quantity);
        mAddButton = findViewById(R.id.btn_fnb_add);
        findViewById(R.id.btn_fnb_minus).setOnClickListener(v -> {
            // Minus stops at 1: a quantity of 2 goes to 1, and a further press leaves it at 1.
            // Plus has no upper bound.
            if (mFnB.getQuantity() > 1) mFnB.setQuantity(mFnB.getQuantity() - 1);
            updateTotal();
        });
        findViewById(R.id.btn_fnb_plus).setOnClickListener(v -> {
            mFnB.setQuantity(mFnB.getQuantity() + 1);
            updateTotal();
        });
        mAddButton.setOnClickListener(v -> {
            // Adding uses the manager's in-memory order, so the manager must already be
            // initialised. Because this screen finishes, going back from the cart does not return
            // here.
            FnBCartManager.getInstance().addFnBToCart(mFnB);
            startActivity(FnBCartActivity.newIntent(this, mMerchantId));
            finish();
        });
        updateTotal();
    }

    private void updateTotal() {
        // The cast drops any fraction, so the quantity shows as a whole number.
        mQuantityTextView.setText(String.valueOf((int) mFnB.getQuantity()));
        mAddButton.setText(String.format("Add to cart - RM %s", mFnB.getTotalPrice()));
    }
}
