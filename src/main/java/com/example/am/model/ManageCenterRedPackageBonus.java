package com.example.am.model;

/**
 * sumBonus is in fen.
 */
public class ManageCenterRedPackageBonus {
    private int sumBonus;

    public int getSumBonus() {
        return sumBonus;
    }
}
