package app.product.model;

import java.io.Serializable;
import java.util.List;

public class VariantGroup implements Serializable {
    public List<Variant> getItems() {
        throw null;
    }
}
