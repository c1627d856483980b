package com.valtetro.wa.model.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * A spending of points, stored under points/<uid>; code names the reward it bought.
 */
@IgnoreExtraProperties
public class Point {

    public String code;

    public Point() {

    }

    public String getCode() {
        return code;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", code);

        return result;
    }
}
