/*
 * Shows one Transaction handed in through newIntent's extras, with a QR code image when the
 * transaction carries QR text, and offers a share action. Sharing captures the vg_content view as
 * a PNG, writes it to the app's external pictures directory and passes a FileProvider content URI
 * to a chooser. Views are bound through ButterKnife right after setContentView, which must come
 * first so the ids exist.
 */
package com.valtetro.wa.controller.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseActivity;
import com.valtetro.wa.model.mySQL.Transaction;
import com.valtetro.wa.util.Util;
import com.valtetro.wa.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

public class TransactionDetailActivity extends BaseActivity {
    private static final String AUTHORITY = "com.valtetro.wa.stream";
    private static final String TAG = TransactionDetailActivity.class.getSimpleName();
    private static final Uri PROVIDER = Uri.parse("content://" + AUTHORITY);
    /**
     * Extra key under which newIntent stores the Transaction and onCreate reads it back as a
     * Parcelable.
     */
    public static final String ARG_TRX = "ARG_TRX_ID";
    @BindView(R.id.tv_trx_date)
    TextView dateTextView;

    @BindView(R.id.tv_trx_amount)
    TextView amountTextView;

    @BindView(R.id.tv_trx_title)
    TextView titleTextView;

    @BindView(R.id.tv_trx_id)
    TextView idTextView;

    @BindView(R.id.tv_trx_status)
    TextView statusTextView;

    @BindView(R.id.iv_qr)
    ImageView qrImageView;

    public static Intent newIntent(Context context, Transaction item) {
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra(ARG_TRX, item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        ButterKnife.bind(this);
        super.setupToolBar();

        // With no extras at all there is nothing to show, so the screen closes at once.
        final Bundle b = getIntent().getExtras();
        if (b == null) {
            this.finish();
        } else {
            final Transaction t = b.getParcelable(ARG_TRX);
            dateTextView.setText(String.format("%s", t.getDatetime()));
            amountTextView.setText(String.format("%s", t.getAmount()));
            titleTextView.setText(String.format("%s", t.getTitle()));
            idTextView.setText(String.format("%s", t.getId()));
            statusTextView.setText(String.format("%s", t.getDetail()));
            String qr = t.getQrCode();
            // An empty QR string hides the image; otherwise the code is drawn into qrImageView at
            // 200dp converted to pixels.
            if (!qr.equals("")) {
                Util.generateQRcode(qrImageView, ViewUtils.dpToPx(200), qr);
            } else {
                qrImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            try {
                // A fixed file name, so each share overwrites the previous screenshot.
                File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot.png");
                View contentView = findViewById(R.id.vg_content);
                contentView.setDrawingCacheEnabled(true);
                // Copies the cached bitmap before the cache is turned off, since disabling the
                // drawing cache releases the bitmap it held.
                Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
                contentView.setDrawingCacheEnabled(false);
                FileOutputStream outputStream = new FileOutputStream(file);
                int quality = 100;
                // PNG is lossless, so the quality value has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                // The authority is the package name plus ".provider" and has to match a provider
                // declared for this app, or getUriForFile throws and the catch below logs it.
                Uri uriFile = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                intentShareFile.setType("image/*");
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uriFile);
                // Lets the app picked in the chooser read the content URI without wider storage
                // access.
                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intentShareFile, "Share image using"));
            } catch (Throwable e) {
                Log.e(TAG, "Couldn't save screenshot", e);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Bitmap takeScreenshot() {
        View rootView = findViewById(R.id.vg_content);
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

}
