/*
 * Hosts AlamatListFragment in R.id.container with the pilih_alamat argument set to true, under the
 * title "Daftar Alamat".
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obsatia.app.activity.BaseActivity;
import app.shop.AlamatListFragment;

import id.tigerengine.keyshapulsa.R;

public class DaftarAlamatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle("Daftar Alamat");
		setContentView(R.layout.frame_layout_only);
		// A recreated screen gets its fragment back from the fragment manager.
		if (savedInstanceState != null) return;
		Bundle args = new Bundle();
		// The flag goes through the fragment's arguments, which the fragment manager keeps when it
		// recreates the fragment.
		args.putBoolean("pilih_alamat", true);
        Fragment fragment = new AlamatListFragment();
		fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.container, fragment);
		fragmentTransaction.commit();
	}
}
