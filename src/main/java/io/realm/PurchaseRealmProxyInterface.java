/*
 * Declares realmGet$/realmSet$ accessor pairs for a stored purchase record: package, order id,
 * sku, type, purchase time and state, developer payload, renewal flag, item type, the raw JSON
 * with its signature, and the user id and token.
 */
package io.realm;

public interface PurchaseRealmProxyInterface {
    public String realmGet$packageName();
    public void realmSet$packageName(String value);
    public String realmGet$orderId();
    public void realmSet$orderId(String value);
    public String realmGet$sku();
    public void realmSet$sku(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * purchaseTime, purchaseState and isAutoRenewing are primitives whose getters never yield
     * null; every other field is a String and may be null.
     */
    public long realmGet$purchaseTime();
    public void realmSet$purchaseTime(long value);
    public int realmGet$purchaseState();
    public void realmSet$purchaseState(int value);
    public String realmGet$developerPayload();
    public void realmSet$developerPayload(String value);
    public boolean realmGet$isAutoRenewing();
    public void realmSet$isAutoRenewing(boolean value);
    public String realmGet$itemType();
    public void realmSet$itemType(String value);
    public String realmGet$originalJson();
    public void realmSet$originalJson(String value);
    public String realmGet$signature();
    public void realmSet$signature(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$token();
    public void realmSet$token(String value);
}
