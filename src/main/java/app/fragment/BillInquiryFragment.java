/*
 * Base screen for checking and paying a bill. Subclasses supply the product id, logo, labels,
 * extra request fields and input checks, while this class builds the form and sends the bill-check
 * and payment requests. A bill check posts the customer id to the check URL and passes the JSON
 * reply to BillInquiryCallback. showBillDetails records customerName and totalAmount, and the pay
 * button refuses to continue while customerName is empty. Paying asks for confirmation, then a PIN
 * through PinVerifier, and then posts to the pay URL; billCache, keyed by customer id, can add a
 * status check to that confirmation.
 */
package app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import app.request.PinVerifier;
import app.request.RequestBuilder;
import app.request.TransactionService;
import app.db.ServerUrls;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.textfield.TextInputLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BillInquiryFragment extends BaseFragment implements View.OnClickListener {
    private View searchCustomerView, payButton, searchButton, pickContactsView,
            customerDetailCard, billDetailCard, phoneInputForm;

    private EditText customerIdField;
    EditText phoneField;

    private TextInputLayout destinationLayout;

    TextView customerDetailText;
    private TextView billAmountText,
            penaltyText,
            adminFeeText,
            totalText;

    /**
     * Non-empty only after showBillDetails received a name, so it doubles as the "bill has been
     * checked" condition that the pay button tests.
     */
    String customerName = "";
    /**
     * Shown in the confirmation text and sent as total_tagihan; resetBill sets it back to 0.
     */
    private double totalAmount = 0;
    /**
     * Keyed by customer id; an entry needs string fields trx_id, trx_datetime and trx_destination
     * for the confirmation dialog's Cek Status button to work.
     */
    JSONObject billCache = new JSONObject();

    /**
     * An empty name hides both cards, but every text field is still written. Each amount becomes a
     * string by concatenation before formatRupiah, so 2500.0 is passed as "2500.0".
     */
    @SuppressLint("SetTextI18n")
    final void showBillDetails(String customerName,
                               double totalTagihan,
                               double tagihan,
                               double denda_,
                               double admin_,
                               String detailPelanggan) {

        this.customerName = customerName;
        this.totalAmount = totalTagihan;

        int visibility = View.VISIBLE;
        if (TextUtils.isEmpty(this.customerName)) {
            visibility = View.GONE;
        }

        customerDetailCard.setVisibility(visibility);
        billDetailCard.setVisibility(visibility);

        customerDetailText.setText(detailPelanggan);
        adminFeeText.setText("Rp " + helper.formatRupiah("" + admin_));
        penaltyText.setText("Rp " + helper.formatRupiah("" + denda_));
        billAmountText.setText("Rp " + helper.formatRupiah("" + tagihan));
        totalText.setText("Rp " + helper.formatRupiah("" + totalAmount));
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tagihan, container, false);
        LinearLayout additionalField = rootView.findViewById(R.id.additional_field);

        searchCustomerView = rootView.findViewById(R.id.search_pelanggan);
        pickContactsView = rootView.findViewById(R.id.pick_contacts);
        customerIdField = rootView.findViewById(R.id.id_pelanggan);
        phoneField = rootView.findViewById(R.id.no_hp);
        customerDetailCard = rootView.findViewById(R.id.card_detail_pelanggan);
        customerDetailText = rootView.findViewById(R.id.detail_pelanggan);
        billDetailCard = rootView.findViewById(R.id.card_detail_tagihan);
        billAmountText = rootView.findViewById(R.id.tagihan);
        penaltyText = rootView.findViewById(R.id.denda);
        adminFeeText = rootView.findViewById(R.id.admin);
        totalText = rootView.findViewById(R.id.total_tagihan);
        payButton = rootView.findViewById(R.id.bayar_tagihan);
        phoneInputForm = rootView.findViewById(R.id.form_input_no_hp);
        searchButton = rootView.findViewById(R.id.btn_search_pelanggan);

        destinationLayout = rootView.findViewById(R.id.destination_label);
        // The hint starts as the customer id label; setDestinationHint can replace it later.
        destinationLayout.setHint(getCustomerIdLabel());
        CheckBox sendToCustomerCheckBox = rootView.findViewById(R.id.cb_kirim_ke_pelanggan);
        // Checking the box shows the phone form; unchecking it hides the form and also wipes the
        // typed number.
        sendToCustomerCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> setPhoneInputVisible(isChecked));

        ((ImageView) rootView.findViewById(R.id.logo_product)).setImageResource(getLogoResId());

        payButton.setOnClickListener(this);
        searchCustomerView.setOnClickListener(this);
        pickContactsView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        customerIdField.addTextChangedListener(new BillCustomerIdWatcher(this));

        // Subclasses return null when their product needs no extra input, and then nothing is
        // added to additional_field.
        View view = createAdditionalView(inflater, additionalField);
        if (view != null) {
            additionalField.addView(view);
        }

        // Optional prefill from the caller; each cursor is moved to the end of its prefilled text.
        Bundle arguments = getArguments();
        if (arguments != null) {
            customerIdField.setText(arguments.getString("destination"));
            customerIdField.setSelection(customerIdField.getText().length());

            phoneField.setText(arguments.getString("telp-pelanggan"));
            phoneField.setSelection(phoneField.getText().length());
        }

        // A prefilled phone number starts the screen with the "send to customer" option on; with
        // no number it starts off.
        boolean isPhoneFilled = (phoneField.getText().length() > 0);

        // Called directly because the checkbox listener fires only when the checked state actually
        // changes, so setChecked alone might leave the form's visibility unset.
        setPhoneInputVisible(isPhoneFilled);
        sendToCustomerCheckBox.setChecked(isPhoneFilled);

        return rootView;
    }

    /**
     * Hiding also clears the number, so an unchecked box makes the payment send an empty
     * phone_customer.
     */
    private void setPhoneInputVisible(boolean visible) {
        phoneInputForm.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            phoneField.requestFocus();
        } else {
            phoneField.clearFocus();
            phoneField.setText("");
        }
    }

    @Nullable
    /*
     * Additional field of the product.
     * If this view is null, no additional field is added.
     * */
    protected abstract View createAdditionalView(LayoutInflater inflater, LinearLayout parent);

    protected abstract int getLogoResId();

    protected abstract String getHintText();

    protected String getCustomerIdLabel() {
        return "ID Pelanggan";
    }

    protected abstract String getProductId();

    protected abstract String getProductCode();

    protected abstract String getCategoryName();

    protected abstract String getPaymentLabel();

    protected abstract boolean validateInput();

    protected abstract void handleBillResponse(String originalDestination, JSONObject response);

    protected abstract HashMap<String, String> getExtraParams();

    /*
     * Shows either the search button or the customer search view.
     * */
    void setSearchMode(boolean search) {
        if (search) {
            searchButton.setVisibility(View.VISIBLE);
            searchCustomerView.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.GONE);
            searchCustomerView.setVisibility(View.VISIBLE);
        }
    }

    protected void setDestinationHint(String hintText) {
        destinationLayout.setHint(hintText);
    }

    /**
     * Passing an empty name hides both cards, writes Rp 0 amounts and clears customerName, so
     * paying is blocked again until the next successful check.
     */
    void resetBill() {
        showBillDetails("", 0, 0, 0, 0, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 is the contact pick started from onClick; any other result is
            // ignored.
            if (requestCode == 1 && data != null) {
                try {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        // Closed on every path, an empty cursor or a failed read included.
                        try (Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                // The first row of the picked phone URI holds the number.
                                String nomer = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Trims the ends first, then strips dashes and spaces, e.g. "
                                // 0812-345 678 " becomes "0812345678".
                                phoneField.setText(nomer.trim().replaceAll("-", "").replaceAll(" ", "") );
                                phoneField.setSelection(phoneField.getText().length());
                                phoneField.requestFocus();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the contact is only logged, and the phone field
                    // keeps its old value.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == pickContactsView) {
            // Without the contacts permission, the info dialog's button opens this app's system
            // settings page so the user can grant it.
            if (helper.hasPermission(Manifest.permission.READ_CONTACTS)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
            } else {
                DialogUtils.showInfo(getContext(), "Ijinkan aplikasi membaca kontak telepon anda", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogView) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                        startActivity(intent);
                    }
                });
            }
        } else if (v == searchCustomerView || v == searchButton) {
            // Checks run in order: empty customer id, then the subclass's validateInput, then
            // network availability; only the first failure is reported.
            if (TextUtils.isEmpty(customerIdField.getText().toString().trim())) { // check if destination empty
                ToastUtils.showToast(this.context, "Silakan masukkan " + getCustomerIdLabel() + " Anda");
            } else if (!validateInput()) {
                ToastUtils.showToast(this.context, "Mohon periksa kembali isian Anda");
            } else {
                if (session.isNetworkAvailable()) {
                    showProcessing();
                    // Body carries the trimmed customer id, the common "bill_check" parameters,
                    // the product id and any subclass extras.
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerUrls.getInstance().getBillCheckUrl());
                    request.addBodyParameter("destination", customerIdField.getText().toString().trim());
                    request.addBodyParameter(new RequestBuilder(this.context).buildRequestParams("bill_check"));
                    request.addBodyParameter("product", getProductId());
                    request.addBodyParameter(getExtraParams());
                    request.doNotCacheResponse();
                    // The reply is handled in BillInquiryCallback, which is given this fragment.
                    request.build().getAsJSONObject(new BillInquiryCallback(this));
                } else {
                    ToastUtils.showNoInternetToast(this.context);
                }
            }
        } else if (v == payButton) {
            // customerName stays empty until a bill has been shown, so this blocks paying before a
            // successful check.
            if (TextUtils.isEmpty(customerName)) {
                ToastUtils.showToast(this.context, "Silakan periksa tagihan Anda terlebih dahulu");
                return;
            }

            // Captured once and final, so the payment and the status check use the id shown in the
            // confirmation even if the field is edited while the dialogs are open.
            final String destination = customerIdField.getText().toString().trim();

            if (TextUtils.isEmpty(destination)) {
                ToastUtils.showToast(this.context, "Silakan masukkan " + getCustomerIdLabel() + " Anda");
                return;
            }

            if (!validateInput()) {
                ToastUtils.showToast(this.context, "Mohon periksa kembali isian Anda");
                return;
            }

            if (session.isNetworkAvailable()) {
                // Destination, name and phone are joined and trimmed, e.g. "123", "BUDI" and an
                // empty phone give "tujuan <b>123 BUDI</b>" with no trailing space.
                String confirmText = getPaymentLabel() + " Rp " + helper.formatRupiah("" + totalAmount) + ", tujuan <b>" + (destination + " " + customerName + " " + phoneField.getText().toString().trim()).trim() + "</b> ?";
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(this.context)
                        .title("Konfirmasi Pembayaran")
                        .content(helper.fromHtml(confirmText))
                        .negativeText("Batal")
                        .positiveText("YA")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction dialogView) {
                                // The payment is sent only from the PIN callback; phoneField and
                                // totalAmount are read at that moment, not when the confirmation
                                // opened.
                                PinVerifier.verifyPin(context, new PinVerifier.PinHashListener() {
                                    @Override
                                    public void onPinHashed(String pin) {
                                        showProcessing();
                                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerUrls.getInstance().getBillPayUrl());
                                        request.addBodyParameter("phone_customer", phoneField.getText().toString());
                                        request.addBodyParameter("pin", pin);
                                        request.addBodyParameter("destination", destination);
                                        request.addBodyParameter("product", getProductId());
                                        // Concatenation sends the double as text, e.g. 150000 is
                                        // sent as "150000.0".
                                        request.addBodyParameter("total_tagihan", totalAmount + "");
                                        request.addBodyParameter(new RequestBuilder(context).buildRequestParams("bill_pay"));
                                        request.addBodyParameter(getExtraParams());
                                        request.doNotCacheResponse();
                                        request.build().getAsJSONObject(new BillPaymentCallback(BillInquiryFragment.this, destination));
                                    }
                                });
                            }
                        });

                // The "Cek Status" button appears only when billCache has an entry for this exact
                // destination.
                final JSONObject json = billCache.optJSONObject(destination);
                if (json != null) {
                    dialog.neutralText("Cek Status").onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction dialogView) {
                            try {
                                // A missing field makes getString throw JSONException, which is
                                // caught below and its message shown as a toast.
                                String transactionId = json.getString("trx_id");
                                String transactionDateTime = json.getString("trx_datetime");
                                String transactionDestination = json.getString("trx_destination");
                                String productId = getProductId();
                                new TransactionService(context).checkBillStatus(transactionDestination, transactionId, transactionDateTime, productId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(context, e.getMessage());
                            }
                        }
                    });
                }
                dialog.show();
            } else {
                ToastUtils.showNoInternetToast(this.context);
            }
        }
    }
}
