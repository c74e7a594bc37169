package app.model;

/**
 * Read-only address entry; values are stored as given, with no check for null or empty strings.
 */
public class Address {
    private int id;
    private String name;
    private String phone;
    private String street;

    public Address(int id, String name, String phone, String street) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.street = street;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreet() {
        return street;
    }
}
