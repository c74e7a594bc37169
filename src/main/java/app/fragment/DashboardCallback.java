/*
 * Runs when the dashboard request ends, and both paths first hide the loading view and the
 * progress. On success the response is copied field by field into appConfig, then the menus are
 * reloaded, the header logo is fetched and the banner pager is filled. A missing required key
 * throws, which skips everything after it and ends in a toast. A non-zero "error_code" shows the
 * error dialog instead.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.obsatia.app.adapter.BannerAdapter;
import app.model.KeyValue;

import com.obsatia.app.activity.DetailPromoActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import net.alexandroid.utils.indicators.IndicatorsView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the dashboard response. It persists menus, message templates, config and banners into
 * appConfig, then refreshes the home screen.
 */
class DashboardCallback implements JSONObjectRequestListener {

	final HomeFragment home;

	DashboardCallback(HomeFragment home) {
		this.home = home;
	}

	@Override
	public void onError(ANError error) {
		try {
			home.loadingConfigView.setVisibility(View.GONE);
			home.dismissProgress();

			ToastUtils.showToast(home.context, error.getErrorDetail());
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(home.context, e.getMessage());
		}
	}

	@Override
	public void onResponse(JSONObject jBody) {
		try {
			home.loadingConfigView.setVisibility(View.GONE);
			home.dismissProgress();

			int errorCode = jBody.getInt("error_code");
			if (errorCode == 0) {
				// Arrays and objects are stored as JSON text; readers such as BillProductFragment
				// parse them back with new JSONArray.
				home.appConfig.setChatCategory(jBody.getJSONArray("chat_category").toString());
				home.appConfig.setMenu(jBody.getJSONArray("menu").toString());

				JSONObject jTemplate = jBody.getJSONObject("format_msg");
				home.appConfig.setKomplain(jTemplate.getString("komplain"));
				home.appConfig.setDeposit(jTemplate.getString("deposit"));
				home.appConfig.setKonfirmasi(jTemplate.getString("konfirmasi"));
				home.appConfig.setTransfer(jTemplate.getString("transfer"));
				home.appConfig.setDepositHapus(jTemplate.getString("deposit_hapus"));

				JSONObject jConfig = jBody.getJSONObject("config");
				home.appConfig.setMinimalDeposit(jConfig.getString("minimal_deposit"));
				home.appConfig.setMaximalDeposit(jConfig.getString("maximal_deposit"));
				home.appConfig.setListDeposit(jConfig.getJSONArray("list_deposit").toString());
				home.appConfig.setWhatsappServer(jConfig.getString("whatsapp_server"));
				home.appConfig.setEmailServer(jConfig.getString("email_server"));
				home.appConfig.setPhoneServer(jConfig.getString("phone_server"));
				home.appConfig.setListBank(jConfig.getJSONArray("list_bank").toString());
				home.appConfig.setLogoHeader(jConfig.getString("logo_header"));
				// Only these two intervals have fallbacks, 15 and 30, used when the key is absent
				// or not a number; every other config key is read with get and is required.
				home.appConfig.setChatInterval(jConfig.optInt("chat_interval", 15));
				home.appConfig.setInfoComingSoon(jConfig.getString("info_coming_son"));
				home.appConfig.setMutasiInterval(jConfig.optInt("mutasi_interval", 30));

				home.appConfig.setStrukFormat(jBody.getJSONObject("struk_format").toString());
				home.appConfig.setBillProduct(jBody.getJSONArray("bill_product").toString());

				// Runs only after all config is stored, so a failed parse above leaves the menus
				// unrefreshed.
				home.loadMenuItems();

				// Memory and disk caching are turned off, so the logo is downloaded again on each
				// dashboard response, with the logo_header drawable as placeholder.
				Glide.with(home.context).load(home.appConfig.getLogoHeader())
						.apply(new RequestOptions().placeholder(R.drawable.logo_header).skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE))
						.into(home.logoImage);

				ViewPager mPager = home.homeView.findViewById(R.id.pager_banner);
				IndicatorsView mIndicatorsView = home.homeView.findViewById(R.id.indikator);

				// The banner list is optional: when it is absent or empty, the pager is left as it
				// was.
				JSONArray jBannerList = jBody.optJSONArray("dashboard_banner_list");
				if (jBannerList != null && jBannerList.length() > 0) {
					ArrayList<KeyValue> banners = new ArrayList<>();
					for (int i = 0; i < jBannerList.length(); i++) {
						JSONObject jObj = jBannerList.getJSONObject(i);
						// Each banner keeps its whole JSON object as the key and the image URL as
						// the value; the click handler parses the key back to fill the detail
						// screen.
						banners.add(new KeyValue(jObj.toString(), jObj
								.getString("image_url")));
					}
					BannerAdapter adapter = new BannerAdapter(home.context,
							banners, mIndicatorsView);
					adapter.setOnItemClickListener(v -> {
						KeyValue kv = (KeyValue) v.getTag();
						if (kv != null) {
							try {
								JSONObject jBanner = new JSONObject(kv.key);
								Intent intent = new Intent(home.context,
										DetailPromoActivity.class);
								intent.putExtra("title",
										jBanner.getString("title"));
								intent.putExtra("image_url",
										jBanner.getString("image_url"));
								intent.putExtra("description",
										jBanner.getString("description"));
								intent.putExtra("click_url",
										jBanner.getString("click_url"));
								intent.putExtra("date_end",
										jBanner.getString("date_end"));
								intent.putExtra("button_title",
										jBanner.optString("button_title", "Kunjungi Situs"));
								home.startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();
								ToastUtils.showToast(home.context, ex.getMessage());
							}
						}
					});
					mPager.setAdapter(adapter);
					// The limit is one less than the banner count, so with 5 banners it is 4 and
					// all pages stay loaded.
					mPager.setOffscreenPageLimit(banners.size() - 1);
					mIndicatorsView.setViewPager(mPager);
				}
			} else {
				ErrorDialog.show(home.context, jBody);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(home.context, e.getMessage());
		}
	}
}
