/*
 * Declares realmGet$/realmSet$ accessor pairs for a gift record: avatar name and type, fName and
 * sName, the value, the requesting and accepting user ids and a Facebook id.
 */
package io.realm;

public interface GiftRealmProxyInterface {
    public String realmGet$avatarName();
    public void realmSet$avatarName(String value);
    public String realmGet$avatarType();
    public void realmSet$avatarType(String value);
    public String realmGet$fName();
    public void realmSet$fName(String value);
    public String realmGet$sName();
    public void realmSet$sName(String value);
    /**
     * value is a boxed Integer, so it may be null.
     */
    public Integer realmGet$value();
    public void realmSet$value(Integer value);
    public String realmGet$requestUId();
    public void realmSet$requestUId(String value);
    public String realmGet$acceptUId();
    public void realmSet$acceptUId(String value);
    public String realmGet$facebookId();
    public void realmSet$facebookId(String value);
}
