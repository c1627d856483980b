/*
 * Runs each kind of QR purchase end to end for a member who starts with RM10.00, unless a test
 * sets another balance in the backend record: vending carts, a vendchef payment link, food and
 * drink orders (built by hand or passed in prepared), a partner device and a shop product. Each
 * test scans a code, walks the screens that follow with next or whenStarted, confirms the dialogs
 * and then checks both the text on screen and the wallet left in the backend. Helpers add items to
 * a vending cart through its selection dialog and open that cart from the toolbar.
 */
package com.valtetro.wa.vending;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.record;
import static com.valtetro.wa.TestSupport.row;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.text;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.TestSupport.wallet;
import static com.valtetro.wa.TestSupport.whenStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.chair.PartnerQrPaymentActivity;
import com.valtetro.wa.controller.fnb.FnBCartActivity;
import com.valtetro.wa.controller.fnb.FnBDetailActivity;
import com.valtetro.wa.controller.fnb.FnBsActivity;
import com.valtetro.wa.controller.qr.VendingQrPaymentActivity;
import com.valtetro.wa.controller.shopping.ShoppingActivity;
import com.valtetro.wa.controller.vending.VendingCartActivity;
import com.valtetro.wa.controller.vending.VendingResultActivity;
import com.valtetro.wa.controller.vending.VendingsActivity;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Vending, food and drink, partner and shop purchases, each started from a scanned QR. */
@RunWith(RobolectricTestRunner.class)
public class QrPurchaseTest {

    /**
     * Uid of the member signed in before each test, used to read the wallet back.
     */
    private String uid;

    @Before
    public void signIn() throws Exception {
        backend();
        // Each test begins with a new member holding RM10.00.
        uid = signInNewMember("10.00");
    }

    /**
     * Taps a row's selection view, picks the add-on at list position addOn when one is given, and
     * confirms; null adds the item with no add-on.
     */
    private static void add(VendingsActivity vendings, int position, Integer addOn) {
        click(row(vendings.findViewById(R.id.rv_vending), position).findViewById(R.id.v_on_select));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (addOn != null) shadowOf(dialog.getListView()).performItemClick(addOn);
        pressDialogOk();
    }

    /**
     * Opens the cart from the badged cart menu item and returns the activity that click started,
     * as the given type.
     */
    private static <T extends Activity> T openCart(VendingsActivity vendings, Class<T> type) {
        shadowOf(vendings).clickMenuItem(R.id.action_badged_cart);
        return next(vendings, type);
    }

    @Test
    public void vendingCartIsFilledTrimmedAndPaidForAPickupQr() throws Exception {
        VendingsActivity vendings = scan("VEN001", VendingsActivity.class);
        // Row 2 of VEN001 is sold out, so only rows 0 and 1 are added.
        assertEquals("Sold out", ((TextView) row(vendings.findViewById(R.id.rv_vending), 2).findViewById(R.id.tv_price)).getText().toString());
        // Add-on 0 is the softener, as the cart row shows below.
        add(vendings, 0, 0);
        add(vendings, 1, null);

        VendingCartActivity cart = openCart(vendings, VendingCartActivity.class);
        assertEquals("Total: RM6.50", text(cart, R.id.tv_vending_total));
        assertEquals("Add on: Softener", ((TextView) row(cart.findViewById(R.id.rv_vending_cart), 0).findViewById(R.id.tv_vending_addon)).getText().toString());
        click(row(cart.findViewById(R.id.rv_vending_cart), 1).findViewById(R.id.btn_cart_delete));
        pressDialogOk();
        // Deleting row 1 leaves RM3.00, so that row cost RM3.50 and the first item with softener
        // cost RM3.00.
        assertEquals("Total: RM3.00", text(cart, R.id.tv_vending_total));

        click(cart.findViewById(R.id.btn_vending_pay));
        pressDialogOk();
        VendingResultActivity result = whenStarted(cart, VendingResultActivity.class);
        assertTrue(text(result, R.id.tv_vending_result).startsWith("Paid RM3.00."));
        // The pickup code starts with the scanned machine's code.
        assertTrue(text(result, R.id.tv_vending_qr).startsWith("VEN001-VO"));
        // 10.00 − 3.00 = 7.00.
        assertEquals("7.00", wallet(uid));

        // The paid cart is emptied: back on the machine screen (its onResume redraws the menu) the
        // cart has no badge, and its icon's font is packaged with the app.
        vendings.invalidateOptionsMenu();
        // Idling the main looper runs the menu redraw queued by invalidateOptionsMenu before the
        // toolbar is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Toolbar) vendings.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_badged_cart).isVisible());
        assertNotNull(new GoogleMaterial().getTypeface(vendings));
    }

    @Test
    public void singleTransactionMachineKeepsOnlyTheLastItem() {
        VendingsActivity vendings = scan("VEN002", VendingsActivity.class);
        // Waits until the single-transaction notice is visible before adding anything.
        waitFor(() -> vendings.findViewById(R.id.tv_vending_single).getVisibility() == View.VISIBLE);
        add(vendings, 0, 1);
        add(vendings, 1, null);

        VendingCartActivity cart = openCart(vendings, VendingCartActivity.class);
        // Two items were added, but the cart holds one: item 1 replaced item 0 together with its
        // add-on.
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.rv_vending_cart)).getAdapter().getItemCount());
        assertEquals("Hot Chocolate x 1", ((TextView) row(cart.findViewById(R.id.rv_vending_cart), 0).findViewById(R.id.tv_vending_name)).getText().toString());
        assertEquals("Total: RM3.50", text(cart, R.id.tv_vending_total));
    }

    @Test
    public void vendchefQrPaysUntilTheWalletIsShort() throws Exception {
        // The change is made to the member's stored record, so the next payment sees RM4.00.
        record("users", "uid", uid).put("wallet_amount", "4.00");
        // The price comes from the link's pri parameter: RM3.00 out of RM4.00 leaves RM1.00.
        scan("https://vendchef.com/pay?mid=VC01&sid=S1&pid=P02&pri=3.00", VendingQrPaymentActivity.class);
        assertEquals("Paid RM3.00 to Snack Corner for Potato Chips. Please collect your item.", dialogMessage());
        pressDialogOk();
        VendingQrPaymentActivity shortOne = scan("https://vendchef.com/pay?mid=VC01&sid=S1&pid=P02&pri=3.00", VendingQrPaymentActivity.class);
        // The second scan needs RM3.00 with RM1.00 left, and the screen closes once the notice is
        // dismissed.
        assertTrue(dialogMessage().startsWith("Insufficient wallet balance: RM3.00 needed, RM1.00 available."));
        pressDialogOk();
        assertTrue(shortOne.isFinishing());
        // The refused payment takes nothing: the wallet stays at RM1.00.
        assertEquals("1.00", wallet(uid));
    }

    @Test
    public void fnbOrderWithAddOnAndQuantityIsPaid() throws Exception {
        // RM20.00 covers the RM16.00 order below.
        record("users", "uid", uid).put("wallet_amount", "20.00");
        FnBsActivity fnbs = scan("valtetro://fnb?id=M01&outlet_id=OUT01&code=MC01", FnBsActivity.class);
        click(row(fnbs.findViewById(R.id.rv_fnb), 0).findViewById(R.id.v_on_select));
        FnBDetailActivity detail = next(fnbs, FnBDetailActivity.class);
        click(((ViewGroup) detail.findViewById(R.id.ll_fnb_addon)).getChildAt(0));
        click(detail.findViewById(R.id.btn_fnb_plus));
        // One add-on and a quantity of 2 price the line at RM16.00, which is RM8.00 each.
        assertEquals("Add to cart - RM 16.00", text(detail, R.id.btn_fnb_add));
        click(detail.findViewById(R.id.btn_fnb_add));

        FnBCartActivity cart = next(detail, FnBCartActivity.class);
        assertEquals("Nasi Lemak x 2", ((TextView) row(cart.findViewById(R.id.rv_fnb_cart), 0).findViewById(R.id.tv_vending_name)).getText().toString());
        assertEquals("Total: RM16.00", text(cart, R.id.tv_fnb_total));
        ((EditText) cart.findViewById(R.id.et_fnb_remark)).setText("Less spicy 少辣");
        // The remark includes non-ASCII text, which must reach the stored order unchanged.
        click(cart.findViewById(R.id.btn_fnb_pay));
        pressDialogOk();
        assertTrue(dialogMessage().startsWith("Paid RM16.00. Order FO"));
        // The newest stored order is the one just paid.
        JSONArray orders = backend().data().getJSONArray("fnb_orders");
        assertEquals("Less spicy 少辣", orders.getJSONObject(orders.length() - 1).getString("remark"));
        // 20.00 − 16.00 = 4.00.
        assertEquals("4.00", wallet(uid));
    }

    @Test
    public void preparedOrderQrOpensItsCartAndABrokenOneIsRefused() throws Exception {
        // A prepared order: two Teh Tarik at RM2.50, a voucher worth RM2.50 and a remark.
        JSONObject order = new JSONObject().put("merchant_id", "M01").put("merchant_code", "MC01").put("outlet_id", "OUT01")
                .put("remark", "Table 5").put("items", new JSONArray().put(new JSONObject().put("item_id", "F02")
                        .put("item_name", "Teh Tarik").put("item_price", "2.50").put("quantity", 2).put("addon", new JSONArray())))
                .put("voucher", new JSONObject().put("user_voucher_id", "UV9").put("reward_name", "Free Teh Tarik").put("voucher_value", "2.50"));
        // The order JSON is URL-encoded into the behalf link, and the menu screen goes straight on
        // to the cart.
        FnBsActivity fnbs = scan("valtetro://behalf?json=" + URLEncoder.encode(order.toString(), "UTF-8"), FnBsActivity.class);
        FnBCartActivity cart = next(fnbs, FnBCartActivity.class);
        assertEquals("Table 5", text(cart, R.id.et_fnb_remark));
        assertEquals("Voucher: Free Teh Tarik (-RM 2.50)", text(cart, R.id.tv_fnb_voucher));
        // 2 × 2.50 = 5.00, less the 2.50 voucher, gives 2.50.
        assertEquals("Total: RM2.50", text(cart, R.id.tv_fnb_total));

        // The json parameter decodes to an object cut off after its first key, so parsing fails.
        FnBsActivity broken = scan("valtetro://behalf?json=%7B%22items%22%3A", FnBsActivity.class);
        dialogMessage();
        pressDialogOk();
        assertTrue(broken.isFinishing());
        // No cart is started for the broken order.
        assertNull(shadowOf(broken).peekNextStartedActivity());
    }

    @Test
    public void preparedOrderTotalsAThousandInACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's format uses a comma for decimals and a dot for grouping, so formatting that
        // follows the default locale would not print the expected total.
        Locale.setDefault(Locale.GERMANY);
        try {
            JSONObject order = new JSONObject().put("merchant_id", "M01").put("merchant_code", "MC01").put("outlet_id", "OUT01")
                    .put("items", new JSONArray().put(new JSONObject().put("item_id", "F02").put("item_name", "Teh Tarik")
                            .put("item_price", "2.50").put("quantity", 400)));
            FnBsActivity fnbs = scan("valtetro://behalf?json=" + URLEncoder.encode(order.toString(), "UTF-8"), FnBsActivity.class);
            assertEquals("Total: RM1000.00", text(next(fnbs, FnBCartActivity.class), R.id.tv_fnb_total));
        } finally {
            // The default locale is restored even when an assertion fails, so later tests keep it.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void partnerQrTextIsPaidFromTheWallet() throws Exception {
        PartnerQrPaymentActivity partner = scan("CHAIR-SS2-01", PartnerQrPaymentActivity.class);
        // The partner's price loads after the screen opens, so the test waits for it.
        waitFor(() -> text(partner, R.id.tv_partner_price).equals("RM 5.00"));
        assertEquals("Massage Chair 01", text(partner, R.id.tv_partner_name));
        click(partner.findViewById(R.id.btn_partner_pay));
        pressDialogOk();
        assertEquals("Paid RM5.00 to Massage Chair 01. Your massage chair starts now.", dialogMessage());
        // 10.00 − 5.00 = 5.00.
        assertEquals("5.00", wallet(uid));
    }

    @Test
    public void shopProductQrIsShownAndBought() throws Exception {
        ShoppingActivity shop = scan("valtetro://product?id=SP02", ShoppingActivity.class);
        // The product loads after the screen opens, so the test waits for its price.
        waitFor(() -> text(shop, R.id.tv_product_price).equals("RM 6.50"));
        assertEquals("Laundry Net Bag", text(shop, R.id.tv_product_name));
        click(shop.findViewById(R.id.btn_product_buy));
        pressDialogOk();
        assertEquals("Paid RM6.50 for Laundry Net Bag. Please collect it at the counter.", dialogMessage());
        // 10.00 − 6.50 = 3.50.
        assertEquals("3.50", wallet(uid));
    }
}
