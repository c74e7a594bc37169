/*
 * Renders product categories in a RecyclerView as one text line each. Each bind builds the text
 * from the name and a formatted count, and tags the row root with the category and its position so
 * that a click handler can recover them.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.product.model.ProductCategory;

import com.obsatia.app.supporting.AppUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Each row shows a ProductCategory as "name (formatted count)".
 */
public class CategoryAdapter extends BaseItemAdapter<ProductCategory>
{
    /**
     * Created once per adapter from the context; only its formatRupiah is used here, to format the
     * item count.
     */
    private AppUtils currencyFormatter;

    public CategoryAdapter(Context context)
    {
        super(context);

        currencyFormatter      = new AppUtils(context);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ProductCategory category = getItem(position);
        CategoryHolder   itemHolder   = (CategoryHolder) holder;

        // formatRupiah is given text here, so the count is converted with + "".
        itemHolder.categoryView.setText(category.getName() + " (" +
                                        currencyFormatter.formatRupiah(category.getCount()+"") + ")");

        // The stored position is the one at bind time. The tag is set only here, so it changes
        // only when the row is bound again.
        itemHolder.itemView.setTag(new AdapterHelpers.ItemTag(category, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.content_adapter_kategori_barang, parent, false);

        return new CategoryHolder(v);
    }

    /**
     * Looks up the category text view once per inflated row; binding then only sets its text.
     */
    private class CategoryHolder extends AdapterHelpers.BaseHolder
    {
        private TextView categoryView;

        CategoryHolder(View v)
        {
            super(v);

            categoryView = v.findViewById(R.id.category);
        }
    }
}
