/*
 * Shows a bottom sheet with a four-column grid of four fixed secondary services. Tapping an entry
 * starts the activity that matches its feature and then closes the sheet. The sheet is opened from
 * HomeFragment's more button.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;

import app.model.MenuEntry;

import com.obsatia.app.activity.DataBonusActivity;
import com.obsatia.app.activity.DownlineActivity;
import com.obsatia.app.activity.SmsHistoryActivity;
import com.obsatia.app.activity.TransferSaldoActivity;
import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.ui.SpaceItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class MoreMenuFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_lain, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // This class extends BottomSheetDialogFragment rather than the app's base fragments, so it
        // builds its own AppUtils to convert dp to pixels.
        rv.addItemDecoration(new SpaceItemDecoration(new AppUtils(getContext()).dpToPx(8)));
        ArrayList<MenuEntry> data = new ArrayList<>();

        data.add(new MenuEntry("downline", "Downline", "", R.drawable.ic_people, ""));
        data.add(new MenuEntry("data-bonus", "Bonus", "", R.drawable.ic_gift_box, ""));
        data.add(new MenuEntry("sms-history", "SMS History", "", R.drawable.ic_sms, ""));

        data.add(new MenuEntry("transfer-saldo", "Transfer Saldo", "", R.drawable.ic_wallet, ""));

        MenuAdapter ma = new MenuAdapter(getContext());
        ma.setItems(data);
        ma.refresh();
        // Routes by MenuEntry feature, the same way HomeFragment does for its own menu.
        ma.setOnItemClickListener((item, position, view1) -> {
            String feature = ((MenuEntry) item).getFeature();
            Intent intent;
            // The context is read at tap time, so it belongs to whatever host the sheet is
            // attached to then.
            Context context = getContext();

            if (feature.equalsIgnoreCase("downline")) {
                intent = new Intent(context, DownlineActivity.class);
                startActivity(intent);
            } else if (feature.equalsIgnoreCase("data-bonus")) {
                intent = new Intent(context, DataBonusActivity.class);
                startActivity(intent);
            } else if (feature.equalsIgnoreCase("sms-history")) {
                intent = new Intent(context, SmsHistoryActivity.class);
                startActivity(intent);
            } else if (feature.equalsIgnoreCase("transfer-saldo")) {
                intent = new Intent(context, TransferSaldoActivity.class);
                startActivity(intent);
            }


            // The sheet closes after every tap, even one whose feature matches no branch.
            dismiss();

        });

        rv.setAdapter(ma);
        return view;
    }
}
