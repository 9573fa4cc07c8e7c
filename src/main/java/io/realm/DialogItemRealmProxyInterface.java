/*
 * Declares realmGet$/realmSet$ accessor pairs for a dialog item's id, type, screen, data and
 * priority, where priority is a boxed Integer and may be null.
 */
package io.realm;

public interface DialogItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$screen();
    public void realmSet$screen(String value);
    public String realmGet$data();
    public void realmSet$data(String value);
    public Integer realmGet$priority();
    public void realmSet$priority(Integer value);
}
