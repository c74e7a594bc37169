/*
 * Handles the server reply to a PLN prabayar purchase, reaching the fragment and its config,
 * helper and input views through confirmListener.owner.owner. A reply with error_code 0 has its
 * result parsed and the new balance stored and refreshed. The transaction is then written to the
 * local database and recorded on the product, and a receipt dialog is shown whose neutral button
 * asks TransactionService for the status. Any other code goes to ErrorDialog. A network failure,
 * or any exception while handling the reply, ends in a toast.
 */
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

class PlnPrabayarPurchaseCallback implements JSONObjectRequestListener
{
	final PurchaseConfirmListener confirmListener;
	
	PlnPrabayarPurchaseCallback(PurchaseConfirmListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}
	
	@Override
	public void onError(ANError apiError)
	{
		try
		{
			this.confirmListener.owner.owner.dismissProgress();
			ToastUtils.showToast(
				this.confirmListener.owner.owner.context, apiError.getErrorDetail());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(this.confirmListener.owner.owner.context, ex.getMessage());
		}
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		try
		{
			// Dismissed before parsing, so a malformed reply that throws still leaves no progress
			// indicator showing.
			this.confirmListener.owner.owner.dismissProgress();
			int error_code = response.getInt("error_code");
			if (error_code == 0)
			{
				double saldo;
				double amount;
				String trx_id, trx_date, code, destination, status, sn, message, description;
				// Every key below is read with a get method, so a missing one throws and ends in
				// the catch toast with nothing stored.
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
				description = confirmListener.product.getDescription();
				
				// Stored as text, e.g. a balance of 15000.5 becomes "15000.5".
				confirmListener.owner.owner.config.putData("saldo", "" + saldo);
				// The host activity is expected to be a BalanceActivity; the null check only
				// covers a detached fragment.
				if (confirmListener.owner.owner.getActivity() != null) ((BalanceActivity) confirmListener.owner.owner.getActivity()).refreshBalance();
				DatabaseHelper.getInstance().insertTransaction(
					trx_id, trx_date, code, description,
					amount, destination, status,
					sn, saldo, message, "pln-prabayar",
					confirmListener.owner.owner.customerName,
					confirmListener.owner.owner.phoneInput.getText().toString().trim(),
					confirmListener.owner.owner.customerDetailView.getText().toString(), "", "");
				
				// Kept on the product so the Cek Status button can later send the destination, trx
				// id, datetime and code.
				confirmListener.product.setTransaction(trx_id, trx_date, destination);
				
				String message2 = "ID trx\t\t\t : " + trx_id + "\n";
				message2 += "Kode trx\t : " + code + "\n";
				// The amount reaches formatRupiah as a double's text, e.g. "20000.0".
				message2 += "Harga\t\t\t : " + "Rp " + confirmListener.owner.owner.helper.formatRupiah("" + amount) + "\n";
				message2 += "Tujuan\t\t : " + destination + "\n";
				message2 += "Status\t\t\t : " + status + "\n";
				message2 += "SN reff\t\t : " + sn + "\n\n";
				message2 += message;
				
				final MaterialDialog.Builder builder =
					new MaterialDialog
						.Builder(confirmListener.owner.owner.context);
				
				// With auto-dismiss off the dialog stays open on a button press, so each callback
				// below dismisses it itself; it also cannot be cancelled by back or by an outside
				// touch.
				builder.autoDismiss(false);
				builder.cancelable(false);
				builder.canceledOnTouchOutside(false);
				builder.title(confirmListener.owner.owner.helper.getStatusTitle(status));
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
								new TransactionService(confirmListener.owner.owner.context);
						transactionService.checkPulsaStatus(
								confirmListener.product.getDestination(),
								confirmListener.product.getTrxId(),
								confirmListener.product.getTrxDatetime(),
								confirmListener.product.getCode());
					}
				);
				builder.show();
			}
			else
			{
				ErrorDialog.show(
					confirmListener.owner.owner.context, response
				);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(confirmListener.owner.owner.context, ex.getMessage());
		}
	}
}
