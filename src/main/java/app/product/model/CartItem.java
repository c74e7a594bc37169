/*
 * Holds one line of a shopping cart: a product, its quantity, a JSON array of chosen attributes
 * and a free-text note, all set in the constructor and returned as the same stored references by
 * the getters.
 */
package app.product.model;

import org.json.JSONArray;

public class CartItem {
    private Product product;
    private String note;
    private int quantity;
    private JSONArray attributes;

    public CartItem(Product product, int quantity, JSONArray attributes, String note) {
        this.product = product;
        this.quantity = quantity;
        this.attributes = attributes;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public int getQuantity() {
        return quantity;
    }

    public Product getProduct() {
        return product;
    }

    public JSONArray getAttributes() {
        return attributes;
    }
}
