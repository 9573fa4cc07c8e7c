/*
 * Sets out the accessor contract for a friend record, with one realmGet$ and one realmSet$ method
 * per field, covering won and lose counts, identifiers, gift and invite flags, profile details and
 * level.
 */
package io.realm;

public interface FriendRealmProxyInterface {
    public int realmGet$won();
    public void realmSet$won(int value);
    public int realmGet$lose();
    public void realmSet$lose(int value);
    public String realmGet$sId();
    public void realmSet$sId(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public boolean realmGet$requestGift();
    public void realmSet$requestGift(boolean value);
    public boolean realmGet$sendGift();
    public void realmSet$sendGift(boolean value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$fbTokenId();
    public void realmSet$fbTokenId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * index is boxed, so callers that unbox its result must handle null, and the same holds for
     * type, lastLogin, winnings and lvl below.
     */
    public Integer realmGet$index();
    public void realmSet$index(Integer value);
    /**
     * online is an int rather than a boolean like isVisible and the other flags, so it can hold
     * more than two values.
     */
    public int realmGet$online();
    public void realmSet$online(int value);
    public String realmGet$version();
    public void realmSet$version(String value);
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public String realmGet$rank();
    public void realmSet$rank(String value);
    public Long realmGet$lastLogin();
    public void realmSet$lastLogin(Long value);
    /**
     * The three selection flags and invited are primitive booleans, so their getters can never
     * return null.
     */
    public boolean realmGet$sendSelected();
    public void realmSet$sendSelected(boolean value);
    public boolean realmGet$reqSelected();
    public void realmSet$reqSelected(boolean value);
    public boolean realmGet$invSelected();
    public void realmSet$invSelected(boolean value);
    public boolean realmGet$invited();
    public void realmSet$invited(boolean value);
    public boolean realmGet$isVisible();
    public void realmSet$isVisible(boolean value);
    public String realmGet$uId();
    public void realmSet$uId(String value);
    public Integer realmGet$winnings();
    public void realmSet$winnings(Integer value);
    public String realmGet$avatarName();
    public void realmSet$avatarName(String value);
    public String realmGet$avatarType();
    public void realmSet$avatarType(String value);
    public Integer realmGet$lvl();
    public void realmSet$lvl(Integer value);
}
