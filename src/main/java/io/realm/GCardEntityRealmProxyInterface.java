/*
 * Gives Realm getter and setter pairs for a card record: int ids and card type, an image path, raw
 * image bytes, and created and updated dates.
 */
package io.realm;

public interface GCardEntityRealmProxyInterface {
    public int realmGet$cardId();
    public void realmSet$cardId(int value);
    public int realmGet$deviceId();
    public void realmSet$deviceId(int value);
    public int realmGet$cardType();
    public void realmSet$cardType(int value);
    public String realmGet$imagePath();
    public void realmSet$imagePath(String value);
    /**
     * The image can be held both as a path and as a byte array, and this interface does not keep
     * the two in step.
     */
    public byte[] realmGet$imageData();
    public void realmSet$imageData(byte[] value);
    public java.util.Date realmGet$created();
    public void realmSet$created(java.util.Date value);
    public java.util.Date realmGet$updated();
    public void realmSet$updated(java.util.Date value);
}
