package app.fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.request.TransactionService;
import app.db.DatabaseHelper;

import com.obsatia.app.activity.BalanceActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

/**
 * Handles the purchase response for PurchaseConfirmListener. Success shows a receipt dialog; any
 * other result shows an error dialog or a toast.
 */
class TransactionCallback2 implements JSONObjectRequestListener
{
	final PurchaseConfirmListener fragment;
	
	TransactionCallback2(PurchaseConfirmListener fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onError(ANError apiError)
	{
		try
		{
			// Progress is dismissed before the toast, so it closes even if showing the message
			// fails.
			this.fragment.owner.owner.dismissProgress();
			ToastUtils.showToast(
				this.fragment.owner.owner.context, apiError.getErrorDetail());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(this.fragment.owner.owner.context, ex.getMessage());
		}
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		try
		{
			this.fragment.owner.owner.dismissProgress();
			// 0 means success; any other value sends the whole response to ErrorDialog. A missing
			// key throws and ends as a toast below.
			int error_code = response.getInt("error_code");
			if (error_code == 0)
			{
				double saldo;
				double amount;
				String trx_id, trx_date, code, destination, status, sn, message, operator_id;
				JSONObject result = response.getJSONObject("result");
				
				trx_id = result.getString("trx_id");
				trx_date = result.getString("trx_datetime");
				destination = result.getString("trx_destination");
				code = result.getString("trx_code");
				amount = result.getDouble("trx_price");
				status = result.getString("status");
				sn = result.getString("sn_reff");
				saldo = result.getDouble("saldo");
				message = result.getString("msg");
				operator_id = fragment.product.getDescription();
				
				// The balance is stored as text, e.g. 15000.0 becomes "15000.0". The cast that
				// follows requires the host activity to be a BalanceActivity.
				fragment.owner.owner.config.putData("saldo", "" + saldo);
				if (fragment.owner.owner.getActivity() != null) ((BalanceActivity) fragment.owner.owner.getActivity()).refreshBalance();
				// Always recorded with category "pln-prabayar", whatever product was bought.
				DatabaseHelper.getInstance().insertTransaction(
					trx_id, trx_date, code, operator_id,
					amount, destination, status,
					sn, saldo, message, "pln-prabayar",
					fragment.owner.owner.customerName,
					fragment.owner.owner.phoneInput.getText().toString().trim(),
					fragment.owner.owner.customerDetailView.getText().toString(), "", "");
				
				// Stored on the product so that "Cek Status" can resend this transaction's id,
				// date, destination and code.
				fragment.product.setTransaction(trx_id, trx_date, destination);
				
				String message2 = "ID trx\t\t\t : " + trx_id + "\n";
				message2 += "Kode trx\t : " + code + "\n";
				// The amount reaches formatNumber as a double's text, e.g. "20000.0".
				message2 += "Harga\t\t\t : " + "Rp " + fragment.owner.owner.helper.formatRupiah("" + amount) + "\n";
				message2 += "Tujuan\t\t : " + destination + "\n";
				message2 += "Status\t\t\t : " + status + "\n";
				message2 += "SN reff\t\t : " + sn + "\n\n";
				message2 += message;
				
				final MaterialDialog.Builder builder =
					new MaterialDialog
						.Builder(fragment.owner.owner.context);
				
				builder.autoDismiss(false);
				builder.cancelable(false);
				builder.canceledOnTouchOutside(false);
				builder.title(fragment.owner.owner.helper.getStatusTitle(status));
				builder.content(message2);
				builder.positiveText("Tutup");
				builder.neutralText("Cek Status");
				builder.onPositive(
					(dialog, action) -> dialog.dismiss()
				);
				builder.onNeutral(
					(dialog, action) ->
					{
						dialog.dismiss();
						TransactionService transactionService =
								new TransactionService(fragment.owner.owner.context);
						transactionService.checkPulsaStatus(
								fragment.product.getDestination(),
								fragment.product.getTrxId(),
								fragment.product.getTrxDatetime(),
								fragment.product.getCode());
					}
				);
				builder.show();
			}
			else
			{
				ErrorDialog.show(
					fragment.owner.owner.context, response
				);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(fragment.owner.owner.context, ex.getMessage());
		}
	}
}
