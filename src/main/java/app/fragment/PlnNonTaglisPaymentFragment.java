/*
 * Supplies the bill-inquiry base with the PLN non-taglis settings: product id, hint key, label and
 * power icon. It adds no product code, category, extra request parameters or additional view,
 * accepts input as it is, and does nothing further with a bill response.
 */
package app.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.HashMap;

import org.json.JSONObject;

public class PlnNonTaglisPaymentFragment extends BillInquiryFragment
{
	@Override
	protected String getProductId()
	{
		return "pln_nontaglist";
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
		return "pln-nontaglis";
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
		return null;
	}
	
	@Override
	protected String getPaymentLabel()
	{
		return "PLN Non-Taglis";
	}
	
	@Override
	protected int getLogoResId()
	{
		return R.drawable.ic_power;
	}
}
