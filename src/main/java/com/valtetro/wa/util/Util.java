/*
 * Static helpers whose only shared state is the preferences file named by PREFS_NAME. Every alert
 * variant except the confirm dialog goes through showAlert, which ties cancelability to the
 * listener. The two fragment helpers differ only in whether the replacement is put on the back
 * stack. Preference reads return fixed defaults for keys never written.
 */
package com.valtetro.wa.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valtetro.wa.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: alerts, the loading dialog, preferences, dates, input checks,
 * QR images and the fragment container.
 */
public class Util {

    /**
     * Every preference helper reads and writes this one file, so clearAllPreferences erases each
     * key stored through this class.
     */
    private static final String PREFS_NAME = "valtetro_prefs";

    /**
     * Cannot be cancelled by Back or an outside touch, so the caller must dismiss it.
     */
    public static ProgressDialog generateLoadingDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * When there is a listener, the dialog cannot be left by Back or an outside touch, so the
     * listener always runs through OK. Without a listener, any of these just closes it.
     */
    private static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(listener == null)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * The fail, success, warning and simple variants all build the same dialog; which one is
     * called changes nothing on screen.
     */
    public static void showFailAlert(Context context, String title, String message) {
        showAlert(context, title, message, null);
    }

    public static void showFailAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        showAlert(context, title, message, listener);
    }

    public static void showSuccessAlert(Context context, String title, String message) {
        showAlert(context, title, message, null);
    }

    public static void showSuccessAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        showAlert(context, title, message, listener);
    }

    public static void showWarningAlert(Context context, String title, String message) {
        showAlert(context, title, message, null);
    }

    public static void showWarningAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        showAlert(context, title, message, listener);
    }

    public static void showSimpleAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        showAlert(context, title, message, listener);
    }

    /** Asks before an action: the listener runs on OK only. */
    public static void showConfirmAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // Unlike showAlert, this dialog stays cancelable, so Cancel, Back or an outside touch
        // close it without running the listener.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void storePreference(Context context, String key, String value) {
        // apply() writes to disk in the background, but the retrieve methods see the new value at
        // once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void storePreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void storePreference(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    /** Returns "" for a key never stored. */
    public static String retrievePreference(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static boolean retrievePreferenceBoolean(Context context, String key) {
        // A key never stored reads as false, the same as a stored false.
        return preferences(context).getBoolean(key, false);
    }

    public static int retrievePreferenceInt(Context context, String key) {
        // A key never stored reads as 0, the same as a stored 0.
        return preferences(context).getInt(key, 0);
    }

    public static void clearAllPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }

    public static String getCurrentDateTime() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; the time is in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static boolean isValidEmailAddress(String email) {
        // A null address gives false instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token, so the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the fragment in R.id.container; Back returns to the one before it. */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Shows the fragment in R.id.container in place of the current one. */
    public static void showFragment(FragmentActivity activity, Fragment fragment) {
        // Nothing goes on the back stack, so Back leaves the activity instead of bringing back the
        // replaced fragment.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    public static void generateQRcode(ImageView imageView, int size, String text) {
        try {
            // Encodes into a size by size matrix. For size 400 the loop below makes 160000
            // setPixel calls.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // RGB_565 is enough because the pixels are only black or white and need no alpha.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
