package app.model;

/**
 * Read-only name and address pair; the constructor takes name first.
 */
public class PrinterDevice {
    private String name;
    private String address;

    public PrinterDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
