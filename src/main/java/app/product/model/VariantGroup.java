package app.product.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product's variants ("variasi"): its colours ("warna") and sizes ("ukuran"), each with an
 * optional price of its own. A list the product lacks is empty.
 */
public class VariantGroup implements Serializable {
    @SerializedName("warna") private List<Variant> colors;
    @SerializedName("ukuran") private List<NamedPrice> sizes;

    /** The colours. */
    public List<Variant> getColors() {
        return colors == null ? new ArrayList<>() : colors;
    }

    public List<NamedPrice> getSizes() {
        return sizes == null ? new ArrayList<>() : sizes;
    }
}
