/*
 * Supplies the bill-inquiry base with the PDAM product settings and adds one read-only region
 * field: its text is the region name and its tag is the region code. Tapping the field opens
 * WilayahPDAMActivity with request code 10. The chosen name and code come back in
 * onActivityResult, replace the field's values and clear any fetched bill. The pair feeds
 * getProductCode and getExtraParams, is saved to config after a bill response, and is reloaded
 * from re-topup arguments or from config when the view is built.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obsatia.app.activity.WilayahPDAMActivity;

import id.tigerengine.keyshapulsa.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PdamPaymentFragment extends BillInquiryFragment
{
	/**
	 * Region picker field; its text holds the name and its tag the code, so both are always set
	 * together.
	 */
	private EditText wilayahField;
	
	@Override
	protected String getProductId()
	{
		return "pdam";
	}
	
	@Override
	protected String getProductCode()
	{
		// Builds "#name#code" from the field, e.g. name Kota and code 12 give "#Kota#12"; an empty
		// name gives "" whatever the tag holds.
		return TextUtils.isEmpty(this.wilayahField.getText())? "" : (
			"#" + this.wilayahField.getText()
				.toString() + "#" + this.wilayahField.getTag().toString()
		);
	}
	
	@Override
	protected String getCategoryName()
	{
		return "";
	}
	
	@Override
	protected boolean validateInput()
	{
		return true;
	}
	
	@Override
	protected String getHintText()
	{
		return "pdam";
	}
	
	@Override
	protected void handleBillResponse(String s, JSONObject jsonObject)
	{
		// Remembers the region that produced a bill so the next createAdditionalView preselects
		// it.
		config.putData("last-selected-pdam-name", this.wilayahField.getText().toString());
		config.putData("last-selected-pdam-code", this.wilayahField.getTag()
			.toString());
	}
	
	@Override
	protected HashMap<String, String> getExtraParams()
	{
		HashMap<String, String> extras = new HashMap<>();
		extras.put("pdam_name", this.wilayahField.getText().toString());
		extras.put("pdam_code", this.wilayahField.getTag().toString());
		return extras;
	}
	
	@Override
	protected String getPaymentLabel()
	{
		return "PDAM";
	}
	
	@Override
	protected int getLogoResId()
	{
		return R.drawable.ic_water;
	}
	
	@Override
	protected View createAdditionalView(LayoutInflater inflater,
			LinearLayout container)
	{
		setSearchMode(true);
		View layout = inflater.inflate(
			R.layout.pdam_additional_field, container, false
		);
		this.wilayahField = layout.findViewById(R.id.wilayah_pdam);
		// With no key listener the keyboard cannot edit the text, while clicks still reach
		// onClick.
		this.wilayahField.setKeyListener(null);
		this.wilayahField.setOnClickListener(this);
		this.wilayahField.setTag("");
		
		Bundle args = getArguments();
		// Re-topup arguments that carry a region take priority over the last saved region.
		if (args != null && args.getBoolean("re-topup-pdam", false) && args.getString("pdam_code") != null)
		{
			this.wilayahField.setText(args.getString("pdam_name"));
			this.wilayahField.setTag(args.getString("pdam_code"));
		}
		else
		{
			this.wilayahField.setText(config.getData("last-selected-pdam-name"));
			this.wilayahField.setTag(config.getData(
				"last-selected-pdam-code"));
		}
		return layout;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 matches the request started in onClick; a cancelled pick leaves the field and
		// the bill as they were.
		if ((requestCode == 10) && (resultCode == Activity.RESULT_OK))
		{
			this.wilayahField.setText(data.getStringExtra("pdam_name"));
			this.wilayahField.setTag(
				data.getStringExtra("pdam_code"));
			// A bill asked for in another region is not this one's.
			resetBill();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The field keeps its text across a recreation by itself; its tag, the code, is kept here.
		if (this.wilayahField != null) outState.putString("pdam_code", (String) this.wilayahField.getTag());
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("pdam_code"))
		{
			// Runs after the field has restored its own text, so name and code line up again.
			this.wilayahField.setTag(savedInstanceState.getString("pdam_code"));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == this.wilayahField)
		{
			startActivityForResult(
				new Intent(
					this.context, WilayahPDAMActivity.class
				), 10
			);
		}
		else
		{
			super.onClick(v);
		}
	}
}
