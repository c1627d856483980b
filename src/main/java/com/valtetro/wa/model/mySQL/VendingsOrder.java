package com.valtetro.wa.model.mySQL;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vending cart of one machine: its location, the machine QR (uuid) and the chosen items.
 */
public class VendingsOrder {

    private String location;
    private String uuid;
    private List<Vending> vendings = new ArrayList<>();

    public VendingsOrder() {
    }

    public VendingsOrder(JSONObject obj) throws JSONException {
        this.location = obj.optString("location");
        this.uuid = obj.optString("uuid");
        JSONArray items = obj.getJSONArray("items");
        for (int i = 0, c = items.length(); i < c; i++) {
            this.vendings.add(new Vending(items.getJSONObject(i)));
        }
    }

    public List<Vending> getVendings() {
        return vendings;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The whole items go in, so the stored cart parses back; requireId adds the total the user
     * agreed to, for the payment.
     */
    public JSONObject toJson(boolean requireId) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("location", location);
        data.put("uuid", uuid);

        JSONArray items = new JSONArray();
        for (Vending vending : vendings) {
            items.put(vending.toJson());
        }
        data.put("items", items);
        if (requireId) {
            data.put("total_price", calculateGrandTotalPrice());
        }
        return data;
    }

    public String calculateGrandTotalPrice() {
        BigDecimal total = new BigDecimal("0");
        for (Vending vending : vendings) {
            total = total.add(new BigDecimal(vending.getTotalPrice()));
        }
        return String.format(Locale.ENGLISH, "%.2f", total);
    }
}
