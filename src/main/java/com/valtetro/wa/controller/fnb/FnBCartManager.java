package com.valtetro.wa.controller.fnb;

import android.content.Context;
import android.widget.Toast;

import com.valtetro.wa.model.mySQL.FnB;
import com.valtetro.wa.model.mySQL.FnBsOrder;
import com.valtetro.wa.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single holder of the food cart of one outlet, stored as JSON under "PREF_CART_FNB" like the
 * vending cart.
 */
class FnBCartManager {
    private static FnBCartManager instance;
    private Context context;
    private static FnBsOrder order;

    private FnBCartManager() {}

    public static FnBCartManager getInstance() {
        if (instance == null) {
            instance = new FnBCartManager();
        }
        return instance;
    }

    /**
     * Must run before any other call; starts an empty cart.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        clearCart();
    }

    public void setIds(String merchantId, String merchantCode, String outletId) {
        order.setMerchantId(merchantId);
        order.setMerchantCode(merchantCode);
        order.setOutletId(outletId);
    }

    /**
     * An empty preference gives a new, unsaved order; otherwise the stored order.
     */
    public FnBsOrder getPrefOrder() {
        String json = Util.retrievePreference(context, "PREF_CART_FNB");
        if (json.equals("")) {
            return new FnBsOrder();
        }
        try {
            order = new FnBsOrder(new JSONObject(json));
        } catch (JSONException e) {
            Toast.makeText(context, "Something went wrong, please restart again.", Toast.LENGTH_SHORT).show();
        }
        return order;
    }

    public void setPrefOrder(FnBsOrder fnBsOrder) {
        try {
            Util.storePreference(context, "PREF_CART_FNB", fnBsOrder == null ? "" : fnBsOrder.toJson(false).toString());
            getPrefOrder();
        } catch (JSONException e) {
            Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void addFnBToCart(FnB fnB) {
        order.getFnBs().add(fnB);
        setPrefOrder(order);
    }

    public void removeFnBFromCart(int position) {
        order.getFnBs().remove(position);
        setPrefOrder(order);
    }

    /**
     * Empties a paid cart but keeps the outlet, so the user can order again.
     */
    public void clearItems() {
        order.getFnBs().clear();
        order.setRemark("");
        order.setVoucher(null);
        setPrefOrder(order);
    }

    public void clearCart() {
        setPrefOrder(null);
        order = new FnBsOrder();
    }
}
