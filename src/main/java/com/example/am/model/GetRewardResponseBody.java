/*
 * A read-only response holding a single int bonus.
 */
package com.example.am.model;

public class GetRewardResponseBody {
    private int bonus;

    public int getBonus() {
        return bonus;
    }
}
