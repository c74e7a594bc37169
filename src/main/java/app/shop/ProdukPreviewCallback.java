/*
 * Fills the preview blocks that KategoriProdukFragment added before sending its request. On
 * success it turns the data array into Product objects with Gson. Then, for every block in
 * previewContainer, it reads the category from the block's tag and gives the block's horizontal
 * list only the products whose category names match it. Progress is hidden on both paths, and a
 * network error or malformed reply ends in a toast.
 */
package app.shop;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.main.core.adapter.AdapterHelpers;
import app.adapter.ProductAdapter;
import app.product.model.ProductCategory;
import app.product.model.Product;

import com.obsatia.app.activity.tokoonline.DetailBarangActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apabila data preview produk berhasil dimuat,<br/>
 * tampilkan produk-produk tersebut ke dalam
 * sejumlah container preview produk pada laman {@link KategoriProdukFragment}
 */
class ProdukPreviewCallback
		implements JSONObjectRequestListener
{
	final KategoriProdukFragment kategoriFragment;
	
	ProdukPreviewCallback(KategoriProdukFragment kategoriFragment)
	{
		this.kategoriFragment = kategoriFragment;
	}
	
	@Override
	public void onError(ANError apiError)
	{
		try
		{
			kategoriFragment.progressView.setVisibility(View.GONE);
			ToastUtils.showToast(kategoriFragment.context, apiError.getErrorDetail());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		try
		{
			kategoriFragment.progressView.setVisibility(View.GONE);
			// The container is shown even when the code is not ok or data is empty, leaving the
			// blocks with their titles but no products.
			kategoriFragment.previewContainer.setVisibility(View.VISIBLE);

			// getString throws when code is missing, which ends in the error toast.
			String code = response.getString("code");
			// Case is ignored, so OK and ok both pass.
			if (code.equalsIgnoreCase("ok"))
			{
				JSONArray previewData = response.optJSONArray("data");
				if ((previewData != null) && (previewData.length() > 0))
				{
					ArrayList<Product> products = new ArrayList<>();
					com.google.gson.Gson gson = new com.google.gson.Gson();
					for (int i = 0; i < previewData.length(); i++)
					{
						JSONObject objPreview = previewData.getJSONObject(i);
						// Each object goes through its JSON text because Gson parses strings here,
						// not org.json objects.
						products.add(gson.fromJson(objPreview.toString(), Product.class));
					}
					
					//siapkan 1 onclicklistener yang digunakan bersama
					AdapterHelpers.OnItemClickListener itemClickListener = (item, position, view) -> {
						Product product = (Product) item;
						// The tapped product is passed whole to DetailBarangActivity as the produk
						// extra.
						kategoriFragment.startActivity(
							new Intent(kategoriFragment.context, DetailBarangActivity.class)
								.putExtra("produk", product)
						);
					};
					
					// Every child of previewContainer is treated as a preview block whose tag is
					// its ProductCategory.
					for (int i = 0; i < kategoriFragment.previewContainer.getChildCount(); i++)
					{
						View previewView =
								kategoriFragment.previewContainer.getChildAt(i);
						ProductCategory category =
							(ProductCategory) previewView.getTag();
						
						RecyclerView previewList =
							previewView.findViewById(R.id.list_preview_produk);
						LinearLayoutManager llm =
							new LinearLayoutManager(
								kategoriFragment.context, LinearLayoutManager.HORIZONTAL, false
							);
						previewList.setLayoutManager(llm);
						previewList.addItemDecoration(
							new SpaceItemDecoration(
								kategoriFragment.helper.dpToPx(8.0F)
							)
						);
						
						ProductAdapter previewAdapter = new ProductAdapter(kategoriFragment.context);
						previewAdapter.setItemWidthRatio(0.4);
						previewAdapter.setOnItemClickListener(itemClickListener);
						
						ArrayList<Product> productsByCategory = new ArrayList<>();
						// Matching is by category name, ignoring case, not by id; a product listed
						// under several preview categories appears in each of their blocks.
						for (int j = 0; j < products.size(); j++)
						{
							Product produk = products.get(j);
							List<String> categories = produk.getCategories();
							for (int k = 0; k < categories.size(); k++)
							{
								String namaKategori = categories.get(k);
								if (
										namaKategori
										.equalsIgnoreCase(
											category.getName()
										)
								)
								{
									productsByCategory.add(produk);
									// Stops at the first match so a product is added at most once
									// per block.
									break;
								}
								
							}
						}
						previewAdapter.addItems(productsByCategory);
						previewList.setAdapter(previewAdapter);
					}
				}
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(kategoriFragment.context, "Error menampilkan produk preview: " + ex.getMessage());
		}
	}
}
