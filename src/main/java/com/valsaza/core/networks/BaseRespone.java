/*
 * Conversion happens on every read: each get builds fresh wrappers, so adding or removing keys on
 * a returned nested item leaves this map unchanged.
 */
package com.valsaza.core.networks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON reply read by attribute name. Nested objects, also inside lists, are returned as
 * BaseRespone items.
 */
public class BaseRespone extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public Object getValueOfAttribute(String key) {
        return wrap(get(key));
    }

    public List<String> getListAttribute() {
        // Returns a new list copied from the key set, in HashMap iteration order, which is not
        // fixed.
        return new ArrayList<String>(keySet());
    }

    @SuppressWarnings("unchecked")
    private static Object wrap(Object value) {
        if (value instanceof Map && !(value instanceof BaseRespone)) {
            BaseRespone item = new BaseRespone();
            item.putAll((Map<String, Object>) value);
            return item;
        }
        // Lists are rebuilt element by element so that maps inside them, at any depth, are wrapped
        // too; for example [{a:1}] comes back as a new list holding one BaseRespone.
        if (value instanceof List) {
            List<Object> items = new ArrayList<Object>();
            for (Object each : (List<Object>) value) {
                items.add(wrap(each));
            }
            return items;
        }
        return value;
    }
}
