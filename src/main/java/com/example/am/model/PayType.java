/*
 * Unchangeable set of resource ids for one payment card, given once to the constructor and read
 * back through getters.
 */
package com.example.am.model;

/**
 * A payment card of the cashier pager: drawable and string resource ids.
 */
public class PayType {
    private int background;
    private int icon;
    private int payTypeName;
    private int payTypeDescription;

    /**
     * The order is background, icon, name, description. All four are ints, so swapping two still
     * compiles.
     */
    public PayType(int background, int icon, int payTypeName, int payTypeDescription) {
        this.background = background;
        this.icon = icon;
        this.payTypeName = payTypeName;
        this.payTypeDescription = payTypeDescription;
    }

    /**
     * Returns the background drawable id, which is the first constructor argument.
     */
    public int getBackgraound() {
        return background;
    }

    public int getIcon() {
        return icon;
    }

    public int getPayTypeName() {
        return payTypeName;
    }

    public int getPayTypeDescription() {
        return payTypeDescription;
    }
}
