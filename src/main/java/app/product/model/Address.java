/*
 * Immutable value object for one saved shop address, built in a single fourteen-argument
 * constructor and read through getters. Because it is Serializable, it can travel between screens
 * in an Intent extra or a Bundle.
 */
package app.product.model;

import java.io.Serializable;

/**
 * A saved delivery address of the online shop (a tbl_alamat row): recipient, region ids and
 * names (province, city, subdistrict = kecamatan), street, postal code, phone, the primary flag
 * and the map point (null for rows saved before coordinates existed).
 */
public class Address implements Serializable {
    /**
     * The row id is a long, while the region ids and the postal code stay strings as received.
     */
    private final long id;
    private final String recipientName;
    private final String provinceId;
    private final String provinceName;
    private final String cityId;
    private final String cityName;
    private final String subdistrictId;
    private final String subdistrictName;
    private final String address;
    private final String postalCode;
    private final String phone;
    /**
     * Marks the member's primary address; this class does nothing to keep that flag unique among
     * addresses.
     */
    private final boolean primary;
    /**
     * Latitude and longitude are kept as strings, so code that parses them must handle null.
     */
    private final String latitude;
    private final String longitude;

    /**
     * The arguments follow the fields: each region's id before its name, then street, postal code,
     * phone, primary flag, latitude and longitude. Swapping two String arguments still compiles
     * but mixes up the fields.
     */
    public Address(long id, String recipientName, String provinceId, String provinceName, String cityId,
                   String cityName, String subdistrictId, String subdistrictName, String address,
                   String postalCode, String phone, boolean primary, String latitude, String longitude) {
        this.id = id;
        this.recipientName = recipientName;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.subdistrictId = subdistrictId;
        this.subdistrictName = subdistrictName;
        this.address = address;
        this.postalCode = postalCode;
        this.phone = phone;
        this.primary = primary;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public long getId() {
        return id;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSubdistrictId() {
        return subdistrictId;
    }

    public String getSubdistrictName() {
        return subdistrictName;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isPrimary() {
        return primary;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
