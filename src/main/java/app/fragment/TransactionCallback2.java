package app.fragment;

import c.a.a.l;
import c.c.d.a_2;
import c.c.g.g_2;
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
class TransactionCallback2 implements g_2
{
	final PurchaseConfirmListener fragment;
	
	TransactionCallback2(PurchaseConfirmListener fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void a(a_2 apiError)
	{
		try
		{
			// Progress is dismissed before the toast, so it closes even if showing the message
			// fails.
			this.fragment.parent.owner.dismissProgress();
			ToastUtils.showToast(
				this.fragment.parent.owner.context, apiError.b());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(this.fragment.parent.owner.context, ex.getMessage());
		}
	}
	
	@Override
	public void a(JSONObject response)
	{
		try
		{
			this.fragment.parent.owner.dismissProgress();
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
				operator_id = fragment.product.getOperatorId();
				
				// The balance is stored as text, e.g. 15000.0 becomes "15000.0". The cast that
				// follows requires the host activity to be a BalanceActivity.
				fragment.parent.owner.config.put("saldo", "" + saldo);
				((BalanceActivity) fragment.parent.owner.getActivity()).refreshSaldo();
				// Always recorded with category "pln-prabayar", whatever product was bought.
				DatabaseHelper.getInstance().insertTransaction(
					trx_id, trx_date, code, operator_id,
					amount, destination, status,
					sn, saldo, message, "pln-prabayar",
					fragment.parent.owner.phoneField,
					fragment.parent.owner.phoneInputForm.getText().toString().trim(),
					fragment.parent.owner.searchButton.getText().toString(), "", "");
				
				// Stored on the product so that "Cek Status" can resend this transaction's id,
				// date, destination and code.
				fragment.product.setTransaction(trx_id, trx_date, destination);
				
				String message2 = "ID trx\t\t\t : " + trx_id + "\n";
				message2 += "Kode trx\t : " + code + "\n";
				// The amount reaches formatNumber as a double's text, e.g. "20000.0".
				message2 += "Harga\t\t\t : " + "Rp " + fragment.parent.owner.helper.formatNumber("" + amount) + "\n";
				message2 += "Tujuan\t\t : " + destination + "\n";
				message2 += "Status\t\t\t : " + status + "\n";
				message2 += "SN reff\t\t : " + sn + "\n\n";
				message2 += message;
				
				final l.a_2 builder =
					new l
						.a_2(fragment.parent.owner.context);
				
				builder.a(false);
				builder.b(false);
				builder.c(false);
				builder.e(fragment.parent.owner.helper.getStatusTitle(status));
				builder.a(message2);
				builder.d("Tutup");
				builder.c("Cek Status");
				builder.c(
					(dialog, action) -> dialog.dismiss()
				);
				builder.b(
					(dialog, action) ->
					{
						dialog.dismiss();
						TransactionService transactionService =
								new TransactionService(fragment.parent.owner.context);
						transactionService.buyPulsa(
								fragment.product.getTrxId(),
								fragment.product.getTrxDatetime(),
								fragment.product.getDestination(),
								fragment.product.getTrxCode());
					}
				);
				builder.c();
			}
			else
			{
				ErrorDialog.show(
					fragment.parent.owner.context, response
				);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(fragment.parent.owner.context, ex.getMessage());
		}
	}
}
