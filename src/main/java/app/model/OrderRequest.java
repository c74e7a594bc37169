package app.model;

/**
 * Read-only order address; all sixteen values are fixed at construction.
 */
public class OrderRequest {
    private String name;
    private String recipient;
    private String addressLine;
    private String village;
    private String phone;
    private String regionCode;
    private String region;
    private String district;
    private double longitude;
    private double latitude;
    private String street;
    private String postalCode;
    private String province;
    private String city;
    private String country;
    private String notes;

    /**
     * Most parameters are adjacent Strings, so swapping two still compiles. Keep the argument
     * order exact. Longitude comes before latitude here, and street and postal code follow the
     * coordinates.
     */
    public OrderRequest(String name, String recipient, String addressLine, String village, String phone, String regionCode, String region, String district, double longitude, double latitude, String street, String postalCode, String province, String city, String country, String notes) {
        this.name = name;
        this.recipient = recipient;
        this.addressLine = addressLine;
        this.village = village;
        this.phone = phone;
        this.regionCode = regionCode;
        this.region = region;
        this.district = district;
        this.longitude = longitude;
        this.latitude = latitude;
        this.street = street;
        this.postalCode = postalCode;
        this.province = province;
        this.city = city;
        this.country = country;
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getDistrict() {
        return district;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getVillage() {
        return village;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
