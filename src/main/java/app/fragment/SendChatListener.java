package app.fragment;

import c.a.a.c_2;
import c.a.a.l;
import c.c.a_2;
import c.c.b.j_2;

import app.db.AppConfig;
import app.db.DatabaseHelper;
import app.db.ServerUrls;
import app.model.OrderRequest;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;

class SendChatListener implements l.j_2 {

    l dialog;
    final TransactionFragment owner;

    SendChatListener(TransactionFragment owner) {
        this.owner = owner;
    }

    /**
     * Fills the complaint template's placeholders from the dialog's order and the user's input. It
     * stores the complaint locally as a "trx" chat before sending, and keeps the dialog so the
     * reply can close it.
     */
    @Override
    public void a(l d, c_2 view) {
        dialog = d;
        if (owner.session.isConnected()) {
            owner.showProcessing();

            OrderRequest order = (OrderRequest) dialog.h();
            String inputUser = dialog.f().getText().toString();
            String complain = AppConfig.getInstance().getKomplain()
                    .replace("{trx_id}", order.getName())
                    .replace("{destination}", order.getPhone())
                    .replace("{trx_date}", order.getRecipient())
                    .replace("{input_user}", inputUser);

            DatabaseHelper.getInstance().insertChat(complain, owner.dateHelper.getCurrentDateTime(), owner.config.getBalanceUrl(), "trx");

            j_2.b_2 request = a_2.b(ServerUrls.getInstance().getChatUrl());
            request.a(new RequestBuilder(owner.context).buildRequestParams("chat"))
                    .a("msg", complain)
                    .b();
            request.a().a(new ChatHistoryCallback(this));
        } else {
            ToastUtils.showNoInternetToast(owner.context);
        }
    }
}
