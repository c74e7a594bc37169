/*
 * Builds a purchase screen where the user enters a customer ID, optionally checks it, and
 * optionally adds a phone number before buying one of a server-provided list of products. The
 * product list comes from a cached JSON string in config when one is present. Otherwise it comes
 * from a network request whose PlnProductCallback caches it and renders it through renderProducts.
 * The check button posts the ID, and PlnCheckCallback fills in customerName and the detail card.
 * Every buy button goes to one shared PurchaseClickListener, and these helper classes read and
 * write this fragment's package-private fields directly.
 */
package app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.ServerUrls;
import app.model.ProductItem;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlnPrabayarFragment extends BaseFragment implements View.OnClickListener
{
    private LinearLayout            productContainer;
    private View                    checkButton, pickContactsButton, phoneFormLayout;
    /**
     * These package-private fields are read or set by the callback and listener classes in this
     * package.
     */
    EditText                customerIdInput, phoneInput;
    View                    detailCard;
    TextView                customerDetailView;
    /**
     * Empty until a successful check. PlnCheckCallback sets or clears it, and
     * PurchaseClickListener reads it.
     */
    String                          customerName = "";
    /**
     * Taken from the product response; when it is true, buying requires a non-empty customerName.
     */
    boolean                         mustCheckFirst = false;
    /**
     * One instance serves every buy button and finds the product from the tapped button's tag.
     */
    private View.OnClickListener    productClickListener = new PurchaseClickListener(this);

    void renderProducts(JSONObject response) throws JSONException
    {
        // getBoolean throws a JSONException when the key is missing, before any row is added.
        mustCheckFirst            = response.getBoolean("must_check_first");

        JSONArray jresults  = response.optJSONArray("result");

        if (jresults != null && jresults.length() > 0)
        {
            for (int i = 0; i < jresults.length(); i++)
            {
                JSONObject   resultObj = jresults.getJSONObject(i);
                View         item      = LayoutInflater.from(context)
                                                       .inflate(R.layout.content_produk_pln_prabayar,
                                                                productContainer,
                                                                false);

                // Rows are appended to whatever the container already holds; nothing is removed
                // first.
                productContainer.addView(item);

                String code         = resultObj.getString("code");
                String description  = resultObj.getString("description");
                double price        = resultObj.getDouble("price");

                // The double price becomes text such as "20000.0" before formatRupiah sees it. The
                // same conversion happens in the purchase dialog.
                ProductItem product = new ProductItem(code, "produk_pln_prabayar", code, description, price);
                ((TextView)item.findViewById(R.id.description)).setText(product.getDescription() + " (" + product.getCode() + ")");
                ((TextView)item.findViewById(R.id.price)).setText("Rp " + helper.formatRupiah(product.getPrice() + ""));

                View beli    = item.findViewById(R.id.beli);
                beli.setTag(product);
                beli.setOnClickListener(productClickListener);
            }
        }
    }

    private void setPhoneInputVisible(boolean visible)
    {
        phoneFormLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible)
            phoneInput.requestFocus();
        else
        {
            // Hiding also empties the field, because the purchase request sends phoneInput's text
            // as the customer phone whatever its visibility.
            phoneInput.clearFocus();
            phoneInput.setText("");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view    = inflater.inflate(R.layout.fragment_pln_prabayar, container, false);

        productContainer    = view.findViewById(R.id.container);
        checkButton         = view.findViewById(R.id.search_pelanggan_pln);
        pickContactsButton  = view.findViewById(R.id.pick_contacts);
        customerIdInput     = view.findViewById(R.id.id_pelanggan_pln);
        phoneInput          = view.findViewById(R.id.no_hp);
        detailCard          = view.findViewById(R.id.card_detail_pelanggan);
        customerDetailView  = view.findViewById(R.id.detail_pelanggan);
        phoneFormLayout     = view.findViewById(R.id.form_input_no_hp);

        CheckBox checkBox   = view.findViewById(R.id.cb_kirim_ke_pelanggan);

        // The listener is registered before setChecked below, so a change of checked state there
        // also runs setPhoneInputVisible.
        checkBox.setOnCheckedChangeListener(
            (buttonView, isChecked) -> setPhoneInputVisible(isChecked));

        checkButton.setOnClickListener(this);
        pickContactsButton.setOnClickListener(this);
        customerIdInput.addTextChangedListener(new PlnCustomerIdWatcher(this));

        Bundle args = getArguments();

        if (args != null)
        {
            // The arguments prefill the ID and the phone and move each cursor to the end of its
            // text.
            customerIdInput.setText(args.getString("destination"));
            customerIdInput.setSelection(customerIdInput.getText().length());

            phoneInput.setText(args.getString("telp-pelanggan"));
            phoneInput.setSelection(phoneInput.getText().length());
        }

        // The explicit call covers the case where setChecked leaves the state unchanged and the
        // listener does not fire. For example, with no phone argument the length is 0, so the
        // phone form is hidden and emptied either way.
        boolean phoneInputVisible   = phoneInput.getText().length() > 0;

        setPhoneInputVisible(phoneInputVisible);
        checkBox.setChecked(phoneInputVisible);

        // A non-empty cached response is rendered without a request. An empty one triggers the
        // fetch, whose callback stores the response for the next time the view is created.
        String    products    = config.getResponseProdukPlnPrabayar();

        if (products.length() > 0)
        {
            try
            {
                renderProducts(new JSONObject(products));
            }
            catch (JSONException e)
            {
                e.printStackTrace();

                ToastUtils.showToast(context, e.getMessage());
            }
        }
        else
        {
            if (session.isNetworkAvailable())
            {
                // The progress stays up until PlnProductCallback dismisses it, on a response or an
                // error.
                showProcessing();

                com.androidnetworking.common.ANRequest.PostRequestBuilder      req     = com.androidnetworking.AndroidNetworking.post(
                                                    ServerUrls.getInstance().getPlnPrabayarProductUrl());

                req.addBodyParameter(new RequestBuilder(context).buildRequestParams("pln_prabayar_product"));
                req.doNotCacheResponse();
                req.build().getAsJSONObject(new PlnProductCallback(this));
            }
            else ToastUtils.showNoInternetToast(context);
        }

        return view;
    }

    // Result of the contact picker started from onClick (request code 1)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one onClick uses for the contact picker; any other result is
        // ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
        {
            if (data != null)
            {
                try
                {
                    if (data.getData() != null)
                    {
                        Uri contactData = data.getData();
                        // Closed on every path, an empty cursor or a failed read included.
                        try (Cursor cursor = getContext()
                                                .getContentResolver()
                                                .query(contactData,
                                                       null,
                                                       null,
                                                       null,
                                                       null))
                        {
                            // Only the first row is read, and an empty result leaves the phone
                            // field unchanged.
                            if (cursor != null && cursor.moveToFirst())
                            {
                                int phoneIndex     = cursor.getColumnIndex(
                                                      ContactsContract.CommonDataKinds.Phone.NUMBER);
                                // Any failure while reading or trimming the number is caught below
                                // and leaves the field unchanged.
                                String telpon      = cursor.getString(phoneIndex);

                                // Hyphens and spaces are stripped, so " 0812-3456 789 " becomes
                                // "08123456789".
                                phoneInput.setText(telpon.trim()
                                                      .replaceAll("-", "")
                                                      .replaceAll(" ", ""));

                                phoneInput.setSelection(phoneInput.getText().length());
                                phoneInput.requestFocus();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == pickContactsButton)
        {
            // Without READ_CONTACTS the picker is not opened. Instead, the dialog's button opens
            // this app's system details page, where the permission can be granted.
            if (helper.hasPermission(Manifest.permission.READ_CONTACTS))
            {
                Intent phoneContactIntent
                        = new Intent(Intent.ACTION_PICK,
                                     ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(phoneContactIntent, 1);
            }
            else
            {
                com.obsatia.app.supporting.DialogUtils.showInfo(getContext(), "Ijinkan aplikasi membaca kontak telepon anda",
		                                   (dialog, dialogView) ->
		                                   {
			                                   Intent intent = new Intent();
			                                   intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			                                   Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
			                                   intent.setData(uri);
			                                   startActivity(intent);
		                                   });
            }
        }
        else if (v == checkButton)
        {
            // A blank or whitespace-only ID stops here, without a request and without showing
            // progress.
            if (TextUtils.isEmpty(customerIdInput.getText().toString().trim()))
            {
                ToastUtils.showToast(context, "Silakan masukkan ID pelanggan PLN");
                return;
            }

            if (session.isNetworkAvailable())
            {
                showProcessing();

                com.androidnetworking.common.ANRequest.PostRequestBuilder           req    = com.androidnetworking.AndroidNetworking.post(
                                                    ServerUrls.getInstance().getPlnPrabayarAccountUrl());

                // The trimmed ID is sent as destination alongside the shared request parameters.
                req.addBodyParameter("destination", customerIdInput.getText().toString().trim());
                req.addBodyParameter(new RequestBuilder(context).buildRequestParams("pln_prabayar_check"));
                req.doNotCacheResponse();
                // PlnCheckCallback dismisses the progress shown above, on both its response and
                // its error path.
                req.build().getAsJSONObject(new PlnCheckCallback(this));
            }
            else ToastUtils.showNoInternetToast(context);
        }
    }
}
