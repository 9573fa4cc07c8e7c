// Stand-in for the deltaDNA Android SDK's com.deltadna.android.sdk.Product (the SDK is not served
// by any registry reachable here): the real currency, virtual currencies and items of a
// transaction, in the SDK's JSON layout.
package com.deltadna.android.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Product {
    private Map<String, Object> realCurrency;
    private final List<Map<String, Object>> virtualCurrencies = new ArrayList<>();
    private final List<Map<String, Object>> items = new ArrayList<>();

    public Product setRealCurrency(String type, int amount) {
        realCurrency = new LinkedHashMap<>();
        realCurrency.put("realCurrencyType", type);
        realCurrency.put("realCurrencyAmount", amount);
        return this;
    }

    public Product addVirtualCurrency(String name, String type, int amount) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("virtualCurrencyName", name);
        c.put("virtualCurrencyType", type);
        c.put("virtualCurrencyAmount", amount);
        virtualCurrencies.add(wrap("virtualCurrency", c));
        return this;
    }

    public Product addItem(String name, String type, int amount) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("itemName", name);
        i.put("itemType", type);
        i.put("itemAmount", amount);
        items.add(wrap("item", i));
        return this;
    }

    Map<String, Object> toMap() {
        Map<String, Object> m = new LinkedHashMap<>();
        if (realCurrency != null) m.put("realCurrency", realCurrency);
        if (!virtualCurrencies.isEmpty()) m.put("virtualCurrencies", virtualCurrencies);
        if (!items.isEmpty()) m.put("items", items);
        return m;
    }

    private static Map<String, Object> wrap(String key, Map<String, Object> value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
