/*
 * Adds a bill product picker on top of BillInquiryFragment. createAdditionalView uses the
 * arguments to choose between a custom menu's "bill_product" list, found through
 * AppConfig.findMenu by type and category, and the stored bill product JSON. It fills a spinner
 * with product descriptions and keeps the matching product codes in the spinner's tag. The other
 * overrides answer the base class from that state: getProductId maps the selected position back to
 * a code, and getPaymentLabel returns the shown description. If nothing loads, the host activity
 * is finished.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.db.AppConfig;

import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillProductFragment extends BillInquiryFragment {

	private Spinner productSpinner;
	private String category, billType;

	@Override
	protected View createAdditionalView(LayoutInflater inflater, LinearLayout container) {
		setSearchMode(true);
		View view = inflater.inflate(R.layout.bill_product_additional_field, container, false);

		productSpinner = view.findViewById(R.id.spinner_product);
		try {
			AppConfig appConfig = AppConfig.getInstance();

			Bundle bundle = getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}

			// The "custom-tagihan" flag picks both the list source and the billType that
			// getHintText later returns.
			boolean isCustom = bundle.getBoolean("custom-tagihan", false);
			billType = isCustom ? "custom-tagihan-lain" : "tagihan-lain";
			category = bundle.getString("custom-category", "");

			JSONArray billProducts;
			if (isCustom) {
				JSONObject customBillMenu = appConfig.findMenu(billType, category);
				setDestinationHint(customBillMenu.getString("dest_label"));
				billProducts = customBillMenu.getJSONArray("bill_product");
			} else {
				billProducts = new JSONArray(appConfig.getBillProduct());
			}

			ArrayList<String> productCodes = new ArrayList<>();
			ArrayList<String> productTitles = new ArrayList<>();

			for (int i = 0; i < billProducts.length(); i++) {
				JSONObject jObj = billProducts.getJSONObject(i);
				productCodes.add(jObj.getString("product"));
				productTitles.add(jObj.getString("description"));
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context,
					android.R.layout.simple_spinner_item, productTitles);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			productSpinner.setAdapter(dataAdapter);

			// Codes and titles are added in the same loop, so index i in the tag list matches
			// spinner position i, and getProductId relies on this.
			productSpinner.setTag(productCodes);
			productSpinner.setOnItemSelectedListener(new SelectionListener(this));

			boolean isReTopup = bundle.getBoolean("re-topup-bill-product", false);

			// When reopened for a repeat top-up, this preselects the first product whose code
			// equals "jenis_tagihan", ignoring case; with no match the spinner keeps its default
			// first position.
			if (isReTopup) {
				String billProduct = bundle.getString("jenis_tagihan", "");
				for (int i = 0; i < productCodes.size(); i++) {
					if (billProduct.equalsIgnoreCase(productCodes.get(i))) {
						productSpinner.setSelection(i);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtils.showToast(context, ex.getMessage());
		}

		// This is also reached after a caught exception, so a failed load with no adapter, or an
		// empty list, closes the activity after the toast.
		if (productSpinner.getAdapter() == null || productSpinner.getAdapter().getCount() == 0) {
			ToastUtils.showToast(context, "Maaf tagihan belum tersedia");
			getActivity().finish();
		}
		return view;
	}

	@Override
	protected int getLogoResId() {
		return R.drawable.ic_account_circle_black_24dp;
	}

	@Override
	protected String getHintText() {
		return billType;
	}

	@Override
	protected String getProductId() {
		ArrayList<String> productCodes = (ArrayList<String>) productSpinner.getTag();
		return productCodes.get(productSpinner.getSelectedItemPosition());
	}

	@Override
	protected String getCategoryName() {
		return category;
	}

	@Override
	protected String getPaymentLabel() {
		return productSpinner.getSelectedItem().toString();
	}

	@Override
	protected boolean validateInput() {
		return true;
	}

	@Override
	protected void handleBillResponse(String productCode, JSONObject jBody) {
	}

	@Override
	protected String getProductCode() {
		return "";
	}

	@Override
	protected HashMap<String, String> getExtraParams() {
		return null;
	}
}
