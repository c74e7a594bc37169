/*
 * Supplies the bill-inquiry base with the PLN pascabayar settings: product id, hint key, label and
 * power icon. It adds no product code, category, extra parameters or additional view, and does
 * nothing further with a bill response.
 */
package app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PlnPascabayarPaymentFragment extends BillInquiryFragment
{
	@Override
	protected String getProductId()
	{
		return "pln_pasca";
	}
	
	@Override
	protected String getProductCode()
	{
		return "";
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
		return "pln-pascabayar";
	}
	
	@Override
	protected void handleBillResponse(String s, JSONObject result)
	{}
	
	@Override
	protected HashMap<String, String> getExtraParams()
	{
		return null;
	}
	
	@Override
	protected View createAdditionalView(LayoutInflater inflater,
			LinearLayout container)
	{
		// Turns search mode off while the view is built, where the PDAM form turns it on.
		setSearchMode(false);
		return null;
	}
	
	@Override
	protected String getPaymentLabel()
	{
		return "PLN Pascabayar";
	}
	
	@Override
	protected int getLogoResId()
	{
		return R.drawable.ic_power;
	}
}
