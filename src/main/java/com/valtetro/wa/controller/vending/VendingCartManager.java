/*
 * Keeps the vending cart as one process-wide order and saves it as JSON under "PREF_CART_VENDING".
 * The static order is the working copy: add and remove change it, then updatePreference writes it
 * and reads it back through getPrefOrder, which replaces it with the parsed copy. init must run
 * first, since every read and write uses the context it stores, and it also empties the cart.
 * updateBadge picks the plain or the counted cart menu item from the saved item count.
 */
package com.valtetro.wa.controller.vending;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.valtetro.wa.R;
import com.valtetro.wa.model.mySQL.Vending;
import com.valtetro.wa.model.mySQL.VendingsOrder;
import com.valtetro.wa.util.Util;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import org.json.JSONException;
import org.json.JSONObject;

class VendingCartManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static VendingCartManager instance;
    private Context context;
    /**
     * Static and shared by every caller. It is replaced whenever getPrefOrder parses saved JSON,
     * and by clearCart.
     */
    private static VendingsOrder order;

    private VendingCartManager() {}

    public void init(Context context) {
        // context should be appContext
        this.context = context.getApplicationContext();
        // Every init erases any saved cart.
        clearCart();
    }

    public static VendingCartManager getInstance() {
        if (instance == null) {
            instance = new VendingCartManager();
        }

        return instance;
    }

    /**
     * Changes only the in-memory order; it is saved on the next updatePreference.
     */
    public void setIds(String location, String qr) {
        order.setLocation(location);
        order.setUuid(qr);
    }

    public VendingsOrder getPrefOrder() {
        String json = Util.retrievePreference(context, "PREF_CART_VENDING");
        if (json.equals("")) {
            // An empty preference gives a fresh empty order and leaves the static order as it was.
            return new VendingsOrder();
        } else {
            try {
                order = new VendingsOrder(new JSONObject(json));
            } catch (JSONException e) {
                // On a parse error the previous in-memory order is returned.
                Toast.makeText(context, "Something went wrong, please restart again.", Toast.LENGTH_SHORT).show();
            }

            return order;
        }
    }

    public void setPrefOrder(VendingsOrder vendingsOrder) {
        try {
            // A null order stores "", which getPrefOrder reads as an empty cart.
            if (vendingsOrder == null)
                Util.storePreference(context, "PREF_CART_VENDING", "");
            else
                Util.storePreference(context, "PREF_CART_VENDING", vendingsOrder.toJson(false).toString());

            // Reading back replaces the static order with the parsed copy, so later edits work on
            // exactly what was saved.
            getPrefOrder();

        } catch (JSONException e) {
            Toast.makeText(context, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void addVendingToCart(Vending vending, boolean replace) {
        // With replace set, the cart ends up holding only the new item.
        if (replace) {
            order.getVendings().clear();
        }
        order.getVendings().add(vending);
        Log.d("TAG", "addVendingToCart: " + vending.getQuantity());
        updatePreference();
    }

    public void removeVendingFromCart(int position, String totalPrice) {
        order.getVendings().remove(position);
        updatePreference();
    }

    public void updatePreference() {
        setPrefOrder(order);
    }

    public void clearCart() {
        setPrefOrder(null);
        // Reset after the write because getPrefOrder does not touch the static order when the
        // saved value is "".
        order = new VendingsOrder();
    }

    public void updateBadge(Activity activity, Menu menu) {
        VendingsOrder order = getPrefOrder();
        int orderCount = order.getVendings().size();

        // An empty cart shows the plain icon. Otherwise the badged item shows the count; for
        // example, 3 items show a green badge reading 3.
        if (orderCount == 0) {
            menu.findItem(R.id.action_cart).setVisible(true);
            menu.findItem(R.id.action_badged_cart).setVisible(false);
        } else {
            menu.findItem(R.id.action_cart).setVisible(false);
            menu.findItem(R.id.action_badged_cart).setVisible(true);
            ActionItemBadge.update(activity, menu.findItem(R.id.action_badged_cart),
                    GoogleMaterial.Icon.gmd_shopping_cart,
                    ActionItemBadge.BadgeStyles.GREEN, orderCount);
        }

        Log.d("TEST", "carts: " + getPrefOrder().getVendings());
    }
}
