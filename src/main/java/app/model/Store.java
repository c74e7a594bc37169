package app.model;

/**
 * Read-only store entry. Rating is a whole number with no range check, so any int passed in is
 * returned unchanged.
 */
public class Store {
    private String name;
    private String address;
    private String phone;
    private int rating;
    private String city;

    public Store(String name, String address, String phone, int rating, String city) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.rating = rating;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public int getRating() {
        return rating;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
