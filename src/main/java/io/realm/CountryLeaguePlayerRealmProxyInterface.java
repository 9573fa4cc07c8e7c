/*
 * Declares a getter and setter pair for each field of a country league player, in the
 * realmGet$/realmSet$ form Realm uses for model proxies.
 */
package io.realm;

public interface CountryLeaguePlayerRealmProxyInterface {
    public int realmGet$pos();
    public void realmSet$pos(int value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$rank();
    public void realmSet$rank(String value);
    public long realmGet$chips();
    public void realmSet$chips(long value);
    public String realmGet$avatarName();
    public void realmSet$avatarName(String value);
    public String realmGet$avatarType();
    public void realmSet$avatarType(String value);
    public boolean realmGet$isPlayer();
    public void realmSet$isPlayer(boolean value);
    public boolean realmGet$isOnline();
    public void realmSet$isOnline(boolean value);
    public String realmGet$ccode();
    public void realmSet$ccode(String value);
    /**
     * lvl is a boxed Integer, so unlike the primitive pos and chips its getter can return null.
     */
    public Integer realmGet$lvl();
    public void realmSet$lvl(Integer value);
}
