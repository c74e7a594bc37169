/*
 * Builds the product list from the fragment arguments. Each provider gets a header with its
 * products' rows, and every buy button carries its ProductItem as a tag. A tap stores that item in
 * selectedProduct, which onPhoneSelected later reads, so the field is saved in onSaveInstanceState
 * and restored in createView. onPhoneSelected shows a confirmation dialog that hands the purchase
 * to ConfirmClickListener.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ProductItem;
import app.request.TransactionService;

import com.afollestad.materialdialogs.MaterialDialog;

import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists voucher products grouped by provider from the JSON in the "data" argument. Tapping buy
 * opens PhoneInputDialog for a destination, and the chosen value arrives in onPhoneSelected.
 */
public class VoucherFragment extends BaseFragment implements PhoneInputDialog.PhoneSelectionListener {

    /**
     * The default destination passed to PhoneInputDialog. onPhoneSelected uses its own parameter
     * instead.
     */
    private String destination;
    /**
     * Read from the arguments; feature defaults to "voucher".
     */
    String category;
    String feature;

    /**
     * The label for the destination field, which defaults to "No. Telepon".
     */
    private String destLabel;
    private ProductItem selectedProduct;

    @SuppressLint("SetTextI18n")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_voucher, container, false);
        // A dialog restored after recreation still reports to onPhoneSelected.
        if (savedInstanceState != null) {
            // ProductItem goes through a Serializable bundle entry, so the restored value is a
            // ProductItem or null.
            selectedProduct = (ProductItem) savedInstanceState.getSerializable("selected_product");
        }

        LinearLayout contParent = view.findViewById(R.id.parent);
        Bundle bundle = getArguments();
        // Without arguments no rows are built and the page stays empty.
        if (bundle != null){
            try {
                destination = bundle.getString("destination", "");
                category = bundle.getString("category", "");
                feature = bundle.getString("fitur", "voucher");
                destLabel = bundle.getString("dest_label", "No. Telepon");

                // Missing or malformed data throws here and is caught below, which leaves the page
                // without product rows.
                JSONObject jsonObject = new JSONObject(bundle.getString("data", ""));
                String categoryId = jsonObject.getString("id");
                // This local shadows the category field. Product items take the category name from
                // the JSON, not from the argument.
                String category = jsonObject.getString("category");

                JSONArray providerJsonArray = jsonObject.getJSONArray("provider");
                for (int i=0; i<providerJsonArray.length(); i++) {

                    // The header is attached before its rows are filled. Rows already added stay
                    // on screen if a later entry throws.
                    View headerView = inflater.inflate(R.layout.kategori_voucher, contParent, false);
                    contParent.addView(headerView);

                    JSONObject providerObject = providerJsonArray.getJSONObject(i);

                    TextView headerText = headerView.findViewById(R.id.header);
                    headerText.setText(providerObject.getString("name"));

                    JSONArray productJsonArray = providerObject.getJSONArray("product");
                    // A provider with an empty product array keeps its header but gets no rows.
                    if (productJsonArray != null && productJsonArray.length() > 0) {
                        LinearLayout contentLayout = headerView.findViewById(R.id.content);

                        for (int j = 0; j < productJsonArray.length(); j++) {
                            JSONObject productObject = productJsonArray.getJSONObject(j);

                            View productView = inflater.inflate(R.layout.content_produk_voucher, null);
                            contentLayout.addView(productView);

                            ProductItem prodItem = new ProductItem(
                                    categoryId,
                                    category,
                                    productObject.getString("code"),
                                    productObject.getString("description"),
                                    productObject.getDouble("price")
                            );

                            TextView productText = productView.findViewById(R.id.description);
                            // Shows the description followed by the code in brackets; for example,
                            // a description "Voucher 5" with code "V5" reads "Voucher 5 (V5)".
                            productText.setText(prodItem.getDescription() + " (" + prodItem.getCode() + ")");
                            TextView priceText = productView.findViewById(R.id.price);
                            priceText.setText("Rp " + helper.formatRupiah("" + prodItem.getPrice()));

                            View buyView = productView.findViewById(R.id.beli);
                            // The tag carries the item, so one shared listener serves every buy
                            // button.
                            buyView.setTag(prodItem);
                            buyView.setOnClickListener(onProductClick);
                        }
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that a PhoneInputDialog restored after recreation still has a product to
        // confirm.
        outState.putSerializable("selected_product", selectedProduct);
    }

    private View.OnClickListener onProductClick = view -> {
        selectedProduct = (ProductItem) view.getTag();

        Bundle args = new Bundle();
        args.putString("dest_label", destLabel);
        args.putString("destination", destination);

        PhoneInputDialog inputDialog = new PhoneInputDialog();
        inputDialog.setArguments(args);
        // The dialog targets this fragment with request code 300. Its result comes back through
        // onPhoneSelected.
        inputDialog.setTargetFragment(VoucherFragment.this, 300);
        inputDialog.show(getFragmentManager(), "dialog_input_no_hp");
    };

    @Override
    public void onPhoneSelected(String destination) {

        if (!session.isNetworkAvailable()){
            ToastUtils.showNoInternetToast(context);
        }
        else{
            // HTML text with the destination in bold, for example "... Rp <price>, tujuan
            // <b>0812</b> ?". helper.fromHtml renders it.
            String message = selectedProduct.getCategoryName() + " " + selectedProduct.getDescription() +
                    " (" + selectedProduct.getCode() + ") " +
                    "Rp "+helper.formatRupiah(""+selectedProduct.getPrice()) +
                    ", tujuan <b>" + destination + "</b> ?";

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // The product rides on the dialog, so the Cek Status handler reads it from there.
            builder.tag(selectedProduct);
            builder.title("Konfirmasi Pembelian");
            builder.content(helper.fromHtml(message));
            builder.negativeText("Batal");
            builder.positiveText("YA");
            // ConfirmClickListener receives both this fragment and the destination that was
            // confirmed.
            builder.onPositive(new ConfirmClickListener(this, destination));
            // "Cek Status" is offered only for products with a transaction. Its handler takes the
            // product from the dialog rather than from selectedProduct.
            if (selectedProduct.hasTransaction()){
                builder.neutralText("Cek Status");
                builder.onNeutral((dialog, which) -> {
                    ProductItem productItem = (ProductItem) dialog.getTag();
                    new TransactionService(context).checkPulsaStatus(
                            productItem.getDestination(),
                            productItem.getTrxId(),
                            productItem.getTrxDatetime(),
                            productItem.getCode()
                    );
                });
            }
            builder.show();
        }
    }

    private String tabIcon;

    /**
     * The tab icon is only stored and returned here.
     */
    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }

    public String getTabIcon() {
        return tabIcon;
    }

}
