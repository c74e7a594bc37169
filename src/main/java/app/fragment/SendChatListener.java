/*
 * Positive-button handler for the complaint dialog, whose tag must be the StoredTransaction the
 * complaint is about and which must have an input field. It is skipped with a toast when there is
 * no complaint template or no network. Otherwise it sends the filled template to the chat URL and
 * passes itself to ChatHistoryCallback, which reads both owner and the dialog saved here.
 */
package app.fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.db.ServerUrls;
import app.model.StoredTransaction;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;

class SendChatListener implements MaterialDialog.SingleButtonCallback {

    MaterialDialog dialog;
    final TransactionFragment owner;

    SendChatListener(TransactionFragment owner) {
        this.owner = owner;
    }

    /**
     * Fills the complaint template's placeholders from the dialog's transaction and the user's input. It
     * stores the complaint locally as a "trx" chat before sending, and keeps the dialog so the
     * reply can close it.
     */
    @Override
    public void onClick(MaterialDialog d, DialogAction view) {
        // Saved before any check, because ChatHistoryCallback dismisses this same dialog on a
        // successful reply.
        dialog = d;
        if (AppConfig.getInstance().getKomplain().isEmpty()) {
            ToastUtils.showToast(owner.context, "Format keluhan belum tersedia");
        } else if (owner.session.isNetworkAvailable()) {
            owner.showProcessing();

            // The tag must be a StoredTransaction; the dialog that opens this listener is expected
            // to have set it.
            StoredTransaction transaction = (StoredTransaction) dialog.getTag();
            String inputUser = dialog.getInputEditText().getText().toString();
            // String.replace swaps every occurrence. For example, "Komplain {trx_id} ke
            // {destination}: {input_user}" with T1, 0812 and "belum masuk" becomes "Komplain T1 ke
            // 0812: belum masuk".
            String complain = AppConfig.getInstance().getKomplain()
                    .replace("{trx_id}", transaction.getTrxId())
                    .replace("{destination}", transaction.getDestination())
                    .replace("{trx_date}", transaction.getDatetime())
                    .replace("{input_user}", inputUser);

            // Stored with the current timestamp and the user's name before the request goes out,
            // so the local copy stays even if sending fails.
            DatabaseHelper.getInstance().insertChat(complain, owner.helper.getCurrentTimestamp(), owner.config.getUsername(), "trx");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerUrls.getInstance().getChatUrl());
            request.addBodyParameter(new RequestBuilder(owner.context).buildRequestParams("chat"))
                    .addBodyParameter("msg", complain)
                    .doNotCacheResponse();
            // The request carries the common "chat" parameters and the complaint as msg.
            request.build().getAsJSONObject(new ChatHistoryCallback(this));
        } else {
            ToastUtils.showNoInternetToast(owner.context);
        }
    }
}
