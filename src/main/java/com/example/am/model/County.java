/*
 * A county entry for the picker wheels, shown by countyName through getPickerViewText. It is the
 * element type of City's countList.
 */
package com.example.am.model;

import com.contrarywind.interfaces.IPickerViewData;

public class County implements IPickerViewData {
    private String countyCode;
    private String countyName;

    /**
     * The name comes before the code, the same argument order as City.
     */
    public County(String countyName, String countyCode) {
        this.countyName = countyName;
        this.countyCode = countyCode;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    @Override
    public String getPickerViewText() {
        return countyName;
    }
}
