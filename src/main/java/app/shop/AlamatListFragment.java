/*
 * Shows the stored addresses in a list and lets the user add, edit or delete one, or mark it as
 * primary. Each change goes straight to DatabaseHelper and then reloads the list. The list is
 * filled only in onResume, so it also refreshes after returning from the add or edit screens. When
 * the arguments set pilih_alamat, tapping an address returns it to the calling activity as the
 * alamat extra and finishes that activity.
 */
package app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import app.fragment.BaseFragment;

import app.product.model.Address;
import app.db.DatabaseHelper;
import app.adapter.AddressAdapter;

import com.obsatia.app.activity.tokoonline.EditAlamatActivity;
import com.obsatia.app.activity.tokoonline.TambahAlamatActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

public class AlamatListFragment
		extends BaseFragment
		implements View.OnClickListener
{
	private View tambahAlamatButton;
	private AddressAdapter alamatAdapter;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_daftar_alamat, container, false);
		RecyclerView rv = v.findViewById(R.id.rv);
		
		tambahAlamatButton = v.findViewById(R.id.tambah_alamat);
		tambahAlamatButton.setOnClickListener(this);
		
		rv.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8.0F)));
		rv.setLayoutManager(new LinearLayoutManager(context));
		alamatAdapter = new AddressAdapter(context);
		// The primary address cannot be deleted; any other address asks for confirmation first.
		alamatAdapter.setOnDeleteListener(
			view -> {
				Address alamat = (Address) view.getTag();
				if (alamat.isPrimary())
				{
					ToastUtils.showToast(
							context, "Alamat utama tidak bisa dihapus");
				}
				else
				{
					MaterialDialog.Builder builder =
						new MaterialDialog.Builder(context);
					// The address rides on the dialog's tag so the confirm callback reads it back
					// from the dialog.
					builder.tag(alamat);
					builder.title("Hapus Alamat");
					builder.content("Anda yakin akan menghapus alamat ini?");
					builder.negativeText("Batal");
					builder.positiveText("Ya");
					builder.onPositive((dialog, action) -> {
						Address addr = (Address) dialog.getTag();
						DatabaseHelper.getInstance().deleteAddress(addr.getId());
						ToastUtils.showToast(context, "Alamat berhasil dihapus");
						reloadAlamat();
					});
					builder.show();
				}
			}
		);
		
		alamatAdapter.setOnPrimaryListener(
			view -> {
				Address alamat = (Address) view.getTag();
				// Tapping the address that is already primary does nothing.
				if (!alamat.isPrimary())
				{
					MaterialDialog.Builder builder =
							new MaterialDialog.Builder(context);
					builder.tag(alamat);
					builder.title("Alamat Utama");
					builder.content("Tetapkan alamat ini menjadi alamat utama?");
					builder.negativeText("Batal");
					builder.positiveText("Ya");
					builder.onPositive((dialog, action) -> {
						Address addr = (Address) dialog.getTag();
						DatabaseHelper.getInstance().setPrimaryAddress(addr.getId());
						ToastUtils.showToast(context, "Alamat utama berhasil diubah");
						reloadAlamat();
					});
					builder.show();
				}
			}
		);
		
		alamatAdapter.setOnEditListener(
			view -> {
				Address alamat = (Address) view.getTag();
				startActivity(
					new Intent(context, EditAlamatActivity.class)
						.putExtra("alamat", alamat)
				);
			}
		);
		
		Bundle args = getArguments();
		// Select mode is on only when the flag is present and true; otherwise rows get no select
		// listener.
		if ((args != null) && (args.getBoolean("pilih_alamat", false)))
		{
			alamatAdapter.setOnSelectListener(
				view -> {
					// A fragment no longer attached has no activity to return the result to, so
					// the tap is ignored.
					if (getActivity() != null)
					{
						Address alamat = (Address) view.getTag();
						Intent data = new Intent().putExtra("alamat", alamat);
						getActivity().setResult(Activity.RESULT_OK, data);
						getActivity().finish();
					}
				}
			);
		}
		
		rv.setAdapter(alamatAdapter);
		return v;
	}
	
	private void reloadAlamat()
	{
		// Clears before adding so each reload shows the database contents once, with no
		// duplicates.
		alamatAdapter.clear();
		alamatAdapter.addItems(DatabaseHelper.getInstance().getAddresses());
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == tambahAlamatButton)
		{
			startActivity(
				new Intent(context, TambahAlamatActivity.class)
			);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// This is also the first load, since createView leaves the adapter empty.
		reloadAlamat();
	}
}
