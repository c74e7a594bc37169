/*
 * Holds a mutable pair of public strings, assigned by the constructor with no checks.
 */
package app.model;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
