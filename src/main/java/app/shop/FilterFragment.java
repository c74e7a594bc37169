/*
 * Runs as the content of a full-screen dialog. The range seek bar copies its bounds into the two
 * price fields. The condition link opens LihatSemuaFilterTertentuActivity with request code 1 and
 * the choices Second and New, and the picked values return to onActivityResult as closable chips.
 * onConfirmClick then reads the price fields as text and the condition from the chips. Field
 * values and chips live only in the views, so the confirm step sees whatever the user last left
 * there.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.fragment.BaseFragment;

import com.obsatia.app.activity.tokoonline.LihatSemuaFilterTertentuActivity;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

/**
 * Product filter: price range and item condition. onConfirmClick packs the chosen values into a
 * Bundle for the builder.
 */
@SuppressLint("SetTextI18n")
public class FilterFragment
		extends BaseFragment
		implements FullScreenDialogContent
{
	/**
	 * Holds one chip per chosen condition and is hidden whenever it has no chips.
	 */
	private ChipGroup kondisiChipGroup;
	private EditText hargaTerendahField, hargaTertinggiField;
	/**
	 * Shared by every chip: each chip's tag is its group, so one listener can remove the chip and
	 * hide the group once the last chip is gone.
	 */
	private View.OnClickListener chipCloseListener = clickedView -> {
		ChipGroup chipGroup = (ChipGroup) clickedView.getTag();
		chipGroup.removeView(clickedView);
		if (chipGroup.getChildCount() == 0)
		{
			chipGroup.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_filter, container, false);
		kondisiChipGroup = v.findViewById(R.id.layout_kondisi_terpilih);
		CrystalRangeSeekbar rangeSeekbar =  v.findViewById(R.id.range_seekbar);
		hargaTerendahField = v.findViewById(R.id.harga_terendah);
		hargaTertinggiField = v.findViewById(R.id.harga_tertinggi);
		
		rangeSeekbar.setOnRangeSeekbarChangeListener(
			(minValue, maxValue) -> {
				// intValue drops the fraction, e.g. 12500.7 is shown as 12500.
				hargaTerendahField.setText("" + minValue.intValue());
				hargaTertinggiField.setText("" + maxValue.intValue());
			}
		);
		
		v.findViewById(R.id.lihat_semua_warna).setOnClickListener(new ColorFilterClickListener(this));
		v.findViewById(R.id.lihat_semua_kondisi).setOnClickListener(
			clickedView -> {
				ArrayList<String> filters = new ArrayList<>();
				filters.add("Second");
				filters.add("New");
				startActivityForResult(
					new Intent(
						context,
						LihatSemuaFilterTertentuActivity.class
					)
						.putExtra("judul", "Pilih Kondisi")
						.putStringArrayListExtra(
							"list_filter", filters
						), 1
				);
			}
		);
		
		return v;
	}
	
	@Override
	public void onDialogCreated(FullScreenDialogController builder)
	{
	
	}
	
	@Override
	public boolean onDiscardClick(FullScreenDialogController builder)
	{
		return false;
	}
	
	@Override
	public boolean onConfirmClick(FullScreenDialogController builder)
	{
		final String kondisi;
		// Only a single chip sets a condition, lowercased, e.g. New becomes new; no chips or two
		// chips send an empty value.
		if (kondisiChipGroup.getChildCount() == 1)
		{
			Chip chip = (Chip) kondisiChipGroup.getChildAt(0);
			kondisi = chip.getText().toString().toLowerCase();
		}
		else
		{
			kondisi = "";
		}
		
		Bundle config = new Bundle();
		// Prices go as raw field text, so an empty field sends an empty string.
		config.putString("max_harga", hargaTertinggiField.getText().toString());
		config.putString("min_harga", hargaTerendahField.getText().toString());
		config.putString("kondisi", kondisi);
		builder.confirm(config);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		final int verticalSpacing = helper.dpToPx(4.0F);
		if (requestCode == 1)
		{
			ChipGroup chipGroup = kondisiChipGroup;
			// A result other than OK leaves the existing chips in place.
			if (resultCode == Activity.RESULT_OK)
			{
				ArrayList<String> filterTerpilih = data.getStringArrayListExtra("filter_terpilih");
				// Old chips are removed before the new list is added, so the group mirrors exactly
				// the latest choice.
				chipGroup.removeAllViews();
				if ((filterTerpilih != null) && (filterTerpilih.size() > 0))
				{
					// One layout params object with 4 dp top and bottom margins is shared by all
					// new chips.
					ChipGroup.LayoutParams params =
						new ChipGroup.LayoutParams(
							ChipGroup.LayoutParams.WRAP_CONTENT,
							ChipGroup.LayoutParams.WRAP_CONTENT
						);
					params.topMargin = verticalSpacing;
					params.bottomMargin = verticalSpacing;
					chipGroup.setVisibility(View.VISIBLE);
					for (int i = 0; i < filterTerpilih.size(); i++)
					{
						Chip chip = new Chip(
							context, null,
							0
						);
						chip.setChipDrawable(ChipDrawable.createFromAttributes(context, null, 0, R.style.Widget_MaterialComponents_Chip_Filter));
						
						chip.setLayoutParams(params);
						chip.setText(filterTerpilih.get(i));
						chip.setRippleColorResource(R.color.transparan);
						chip.setCloseIconVisible(true);
						chip.setTag(chipGroup);
						chip.setOnCloseIconClickListener(chipCloseListener);
						chip.setCloseIconVisible(true);
						chipGroup.addView(chip);
					}
				}
				else
				{
					chipGroup.setVisibility(View.GONE);
				}
			}
		}
	}
}
