/*
 * Shared base for the app's screens. onCreate sets up the context, the preference and URL
 * singletons, the network checker and the helper, shows the up arrow, records the last-login time
 * when a token exists, and offers Google Play services recovery. Subclasses call showProgress or
 * showLoading and later dismissProgress, and all of these use one reused dialog. Last-login is
 * written again on destroy, up navigation hides the keyboard and finishes, permission results for
 * request code 200 end in a toast, and each resume runs the helper's auto-time check.
 */
package com.obsatia.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import app.db.CustomerPrefs;
import app.db.ServerUrls;
import com.obsatia.app.supporting.AppUtils;
import com.obsatia.app.supporting.NetworkChecker;
import com.obsatia.app.supporting.ToastUtils;

import java.util.Calendar;

public abstract class BaseActivity extends AppCompatActivity {

	protected CustomerPrefs preferences;
	public AppUtils helper;
	public Context context;
	public NetworkChecker connectionChecker;
	protected ServerUrls apiConfig;
	/**
	 * Built lazily on the first showDialog and kept for the activity's life, so every progress
	 * call shares this one dialog.
	 */
	private MaterialDialog progressDialog;

	/**
	 * Needs context, which is set in onCreate. Back cancels the dialog and fires the listener, but
	 * touching outside does not. The listener is replaced on each call, so passing null clears one
	 * set earlier.
	 */
	private void showDialog(String message, DialogInterface.OnCancelListener listener) {
		if (progressDialog == null) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
			builder.progress(true,0);
			builder.cancelable(true);
			builder.canceledOnTouchOutside(false);
			progressDialog = builder.build();
		}
		progressDialog.setContent(message);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
	}

	public void dismissProgress() {
		// Does nothing before the first dialog is built.
		if (progressDialog != null) progressDialog.dismiss();
	}

	protected void showProgress(String message) {
		showDialog(message, null);
	}

	protected void showProgress(String message, DialogInterface.OnCancelListener listener) {
		showDialog(message, listener);
	}

	protected void showLoading() {
		showDialog("Sedang memproses, silakan tunggu..", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the checker and helper below take it, and showDialog builds with it.
		context = this;
		preferences = CustomerPrefs.getInstance();
		apiConfig = ServerUrls.getInstance();
		connectionChecker = new NetworkChecker(context);
		helper = new AppUtils(context);
		if (preferences.hasToken()) {
			preferences.setLastLogin(Calendar.getInstance().getTimeInMillis());
		}
		androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayShowHomeEnabled(true);
			supportActionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Offer the user a fix when Google Play services is not usable
		com.google.android.gms.common.GoogleApiAvailability availability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
		int resultCode = availability.isGooglePlayServicesAvailable(this);
		if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
			if (availability.isUserResolvableError(resultCode)) {
				// Only resolvable errors get the dialog, tagged with request code 1000; other
				// failures pass silently.
				availability.getErrorDialog(this, resultCode, 1000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closed while its window is there, as in BaseFragment.onDestroy.
		dismissProgress();
		super.onDestroy();
		if (preferences.hasToken()) {
			preferences.setLastLogin(Calendar.getInstance().getTimeInMillis());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {

			View view = getCurrentFocus();
			if (view == null) {
				// With nothing focused, a new View is made so the keyboard call still has a view
				// to take a window token from.
				view = new View(this);
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			// Up finishes this activity rather than navigating to a parent.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 200 is handled. For example, three results with two granted give the
		// partial-denial toast, and an empty array, as on an interrupted request, counts as
		// denied.
		if (requestCode == 200) {
			if (grantResults.length > 0) {
				int permissionGranted = 0;
				for (int grantResult : grantResults)
					if (grantResult == PackageManager.PERMISSION_GRANTED)
						++permissionGranted;

				if (permissionGranted == grantResults.length) {
					ToastUtils.showToast(this, "Semua permintaan disetujui");
				} else if (permissionGranted > 0) {
					ToastUtils.showToast(this, "Beberapa permintaan ditolak, aplikasi mungkin berjalan tidak sempurna");
				} else {
					ToastUtils.showToast(this, "Permintaan ditolak");
				}
			} else ToastUtils.showToast(this, "Permintaan ditolak");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (helper != null)
			helper.checkAutoTimeSettings();
	}
}
