package com.valtetro.wa.model.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * A digital name card stored at nameCards/<key>. The collected "cards" child of the same node is
 * not a property, so it is skipped on read.
 */
@IgnoreExtraProperties
public class NameCard {

    public String name;
    public String phone;
    public String email;
    public String company;

    public NameCard() {

    }

    public NameCard(String name, String phone, String email, String company) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("phone", phone);
        result.put("email", email);
        result.put("company", company);

        return result;
    }
}
