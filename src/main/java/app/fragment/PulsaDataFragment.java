/*
 * Lists one category's products from a JSON object passed in the arguments under "data". Its
 * "product" array becomes ProductItems that carry the parent's id and category. A tap checks the
 * phone number from the host PulsaDataActivity and the network, then opens a confirmation dialog
 * tagged with the product. Its positive button hands over to PinConfirmListener. Products that
 * hold a stored transaction also get a status-check button.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PulsaProductAdapter;
import app.model.ProductItem;
import app.request.TransactionService;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PulsaDataFragment extends BaseFragment {

    /**
     * Only stored and returned here, for whoever owns the tab.
     */
    private String tabIcon;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pulsa, parent, false);
    }

    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public String getTabIcon() {
        return tabIcon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bypasses any base-class wrapping, so the view passed to onViewCreated is the inflated
        // layout root itself.
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The cast needs fragment_pulsa's root to be a RecyclerView, or onViewCreated throws
        // ClassCastException.
        RecyclerView recyclerView = (RecyclerView) v;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // add divider if not yet added
        if (recyclerView.getItemDecorationCount() == 0) {
            // The count check keeps a single 1dp spacing decoration even if this runs again on a
            // view that already has one.
            recyclerView.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(1.0F)));
        }

        recyclerView.setNestedScrollingEnabled(false);

        PulsaProductAdapter adapter = new PulsaProductAdapter(getContext());

        final Bundle b = getArguments();
        if (b != null) {
            try {
                // A missing "data" gives an empty string, which JSONObject rejects, so the list
                // stays empty and the error is only printed.
                JSONObject item = new JSONObject(b.getString("data", ""));
                String parentId = item.getString("id");
                String categoryName = item.getString("category");

                // The parent's id and category are read before item is reused for each product, so
                // every ProductItem keeps the parent values.
                JSONArray products = item.optJSONArray("product");
                if (products != null && products.length() > 0) {

                    ArrayList<ProductItem> items = new ArrayList<>();

                    // A product missing code, description or price throws out of the loop, and
                    // because setItems comes after the loop, no products are shown at all.
                    for (int j = 0; j < products.length(); j++) {
                        item = products.getJSONObject(j);
                        String code = item.getString("code");
                        String desc = item.getString("description");
                        double price = item.getDouble("price");
                        // add new product
                        items.add(new ProductItem(parentId, categoryName, code, desc, price));
                    }

                    adapter.setItems(items);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        adapter.setOnItemClickListener(view -> {
            ProductItem product = (ProductItem) view.getTag();
            // The cast expects a PulsaDataActivity host, and the number it returns is checked only
            // for length.
            String dest = ((PulsaDataActivity) getActivity()).getPhoneNumber();

            // Counts characters rather than digits, so a 10-character entry such as "0812345678"
            // passes and a 9-character one fails.
            if (dest.length() < 10) {
                ToastUtils.showToast(context, "Silakan masukkan no. telepon tujuan Anda minimal 10 digit");
                return;
            }

            if (!session.isNetworkAvailable()) {
                ToastUtils.showNoInternetToast(this.context);
                return;
            }

            String categoryName = product.getCategoryName();
            String description = product.getDescription();
            String code = product.getCode();
            double price = product.getPrice();

            // The text is rendered as HTML, so the destination shows in bold after category name,
            // description, code and formatted price.
            StringBuilder confirmMsg = new StringBuilder();
            confirmMsg.append(categoryName)
                    .append(" ")
                    .append(description)
                    .append(" (")
                    .append(code)
                    .append(") Rp ")
                    .append(helper.formatRupiah("" + price))
                    .append(", tujuan <b>").append(dest).append("</b> ?");

            MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
            // The product goes into the tag so that PinConfirmListener and the neutral handler can
            // read it back from the dialog.
            dialog.tag(product)
                    .title("Konfirmasi Pembelian")
                    .content(helper.fromHtml(confirmMsg.toString()))
                    .negativeText("Batal")
                    .positiveText("YA")
                    .onPositive(new PinConfirmListener(this, dest));

            // PulsaPurchaseCallback records a transaction on the product through setTransaction
            // after a successful purchase.
            if (product.hasTransaction()) {
                dialog.neutralText("Cek Status");
                dialog.onNeutral((d, v1) -> {
                    ProductItem p = (ProductItem) d.getTag();
                    TransactionService t = new TransactionService(context);
                    // The check uses the destination stored with the transaction, not the number
                    // currently typed in the host activity.
                    t.checkPulsaStatus(p.getDestination(), p.getTrxId(), p.getTrxDatetime(), p.getCode());
                });
            }

            dialog.show();
        });

        recyclerView.setAdapter(adapter);
    }

}
