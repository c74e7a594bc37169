/*
 * Binds each Address to a row showing the recipient, a multi-line address ending with the phone,
 * and a star that marks the primary address. The four click listeners are held by the adapter, and
 * each AddressHolder attaches them when it is built. They must therefore be set before the
 * RecyclerView creates its rows; a later setter call reaches only rows created afterwards. Every
 * clickable view in a row is tagged with its Address, which lets one shared listener tell which
 * address was tapped.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.core.adapter.AdapterHelpers;
import app.main.core.adapter.BaseItemAdapter;
import app.product.model.Address;

import id.tigerengine.keyshapulsa.R;

public class AddressAdapter extends BaseItemAdapter<Address>
{
    /**
     * These fields are shared by all rows and are read by AddressHolder's constructor, not at bind
     * time, so changing one does not rewire existing holders.
     */
    private View.OnClickListener deleteListener;
    private View.OnClickListener editListener;
    private View.OnClickListener selectListener;
    private View.OnClickListener primaryListener;

    public AddressAdapter(Context context)
    {
        super(context);
    }

    public void setOnDeleteListener(View.OnClickListener listener)
    {
        deleteListener  = listener;
    }

    public void setOnEditListener(View.OnClickListener listener)
    {
        this.editListener   = listener;
    }

    public void setOnSelectListener(View.OnClickListener listener)
    {
        selectListener  = listener;
    }

    public void setOnPrimaryListener(View.OnClickListener listener)
    {
        primaryListener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Address addr         = getItem(position);
        AddressHolder itemHolder = (AddressHolder)holder;

        itemHolder.nameView.setText(addr.getRecipientName());
        // Only the place part is trimmed, before the phone is appended. For example, address "Jl.
        // A 1", subdistrict "X", city "Y", province "Z" and phone "0812" give three lines: "Jl. A
        // 1, X, Y", "Z", "0812".
        itemHolder.addressView.setText((addr.getAddress() + ", " +
                                        addr.getSubdistrictName() + ", " +
                                        addr.getCityName() + "\n" +
                                        addr.getProvinceName()
                                       ).trim() +
                                       "\n" + addr.getPhone());
        // Both branches set the image, so a recycled row never keeps the previous address's star.
        itemHolder.primaryImage.setImageResource(addr.isPrimary() ? R.drawable.ic_star_gold
                                                                  : R.drawable.ic_star);
        // Tags are refreshed on every bind because holders are reused for other positions, and the
        // listeners read the Address from the clicked view's tag.
        itemHolder.primaryImage.setTag(addr);
        itemHolder.deleteButton.setTag(addr);
        itemHolder.editButton.setTag(addr);
        itemHolder.selectButton.setTag(addr);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.content_adapter_alamat, parent, false);

        return new AddressHolder(v);
    }

    /**
     * This is an inner, non-static class, so its constructor can read the adapter's listener
     * fields as they stand when the row is created.
     */
    private class AddressHolder extends AdapterHelpers.BaseHolder
    {
        private TextView nameView, addressView;
        private View deleteButton, editButton, selectButton;
        private ImageView primaryImage;

        AddressHolder(View v)
        {
            super(v);

            nameView     = v.findViewById(R.id.nama_penerima);
            addressView  = v.findViewById(R.id.alamat_penerima);
            deleteButton = v.findViewById(R.id.hapus_alamat);
            editButton   = v.findViewById(R.id.edit_alamat);
            primaryImage = v.findViewById(R.id.alamat_utama);
            selectButton = v.findViewById(R.id.text_pilih);

            deleteButton.setOnClickListener(deleteListener);
            editButton.setOnClickListener(editListener);
            primaryImage.setOnClickListener(primaryListener);

            // Without a select listener, the select view's visibility is left as the layout
            // defines it. A holder keeps whatever it got at creation for its whole lifetime.
            if (selectListener != null)
            {
                selectButton.setOnClickListener(selectListener);
                selectButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
