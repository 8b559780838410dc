/*
 * Province with its cities, filled by deserialization; it gives picker wheels its name as the
 * label through IPickerViewData.
 */
package com.example.am.model;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

public class Province implements IPickerViewData {
    private String provinceCode;
    private String provinceName;
    /**
     * Null when the response sends no cities.
     */
    private List<City> cityList;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public List<City> getCityList() {
        return cityList;
    }

    /**
     * A null name gives the wheel a null label.
     */
    @Override
    public String getPickerViewText() {
        return provinceName;
    }
}
