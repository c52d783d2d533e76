/*
 * Holds one hatch-speed item: an item id, quantity, name and speed level.
 */
package com.veldetro.game.bean;

/** One hatch-acceleration item of pet/hatchList speedList. */
public class PetSpeedBean {
    private int itemId;
    /**
     * quantity is a String, unlike the int itemId.
     */
    private String quantity;
    private String name;
    private int speedLevel;

    public int getItemId() {
        return itemId;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }
}
