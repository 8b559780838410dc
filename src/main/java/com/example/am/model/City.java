/*
 * A city entry for a picker wheel: getPickerViewText supplies cityName as the shown label, and
 * countList carries its counties. The constructor sets only name and code, so countList stays null
 * unless it is filled from outside.
 */
package com.example.am.model;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * countList holds the counties (the key is spelt that way).
 */
public class City implements IPickerViewData {
    private String cityCode;
    private String cityName;
    private List<County> countList;

    /**
     * The name comes before the code here, the reverse of the field order.
     */
    public City(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public List<County> getCountList() {
        return countList;
    }

    @Override
    public String getPickerViewText() {
        return cityName;
    }
}
