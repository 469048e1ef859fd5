/*
 * Read-only address record with no setters or constructor, so its capitalized fields are filled
 * reflectively by whatever deserializes it; being Serializable lets ActivityUtils.buildIntent pass
 * it through its Serializable branch.
 */
package com.gartatec.mymooo.model;

import java.io.Serializable;

/**
 * Delivery address; passed between screens as the "Addr" extra.
 */
public class Addr implements Serializable {
    private int Id;
    private String Receiver;
    private String Mobile;
    private String Company;
    private String Department;
    private String Province;
    private String City;
    private String District;
    /**
     * The three int ids sit beside the name strings and read as 0 when a reply leaves them out,
     * whereas the names read as null.
     */
    private int ProvinceId;
    private int CityId;
    private int DistrictId;
    private String Address;
    private String AddressAlias;
    private boolean IsDefault;

    public int getId() {
        return Id;
    }

    public String getReceiver() {
        return Receiver;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getCompany() {
        return Company;
    }

    public String getDepartment() {
        return Department;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public String getDistrict() {
        return District;
    }

    public int getProvinceId() {
        return ProvinceId;
    }

    public int getCityId() {
        return CityId;
    }

    public int getDistrictId() {
        return DistrictId;
    }

    public String getAddress() {
        return Address;
    }

    public String getAddressAlias() {
        return AddressAlias;
    }

    /**
     * The doubled "Is" comes from putting the is prefix on the boolean field IsDefault; it is
     * false when unset.
     */
    public boolean isIsDefault() {
        return IsDefault;
    }
}
