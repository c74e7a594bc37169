/*
 * Builds the shopping home screen from the category JSON held by EcommerceConfig. Categories with
 * is_view false go into a vertical list. Those with is_view true each get a preview block in
 * previewContainer, tagged with their category, and all their ids are sent in one POST to the
 * products URL. ProdukPreviewCallback later fills those blocks, which is why previewContainer and
 * progressView are package-visible and why the blocks must exist before the request. Both the list
 * rows and a block's selengkapnya view open ListBarangBelanjaActivity with the category id and
 * name.
 */
package app.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import app.fragment.BaseFragment;
import app.product.model.ProductCategory;
import app.adapter.CategoryAdapter;
import app.core.shared.data.config.EcommerceConfig;

import com.obsatia.app.activity.tokoonline.ListBarangBelanjaActivity;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriProdukFragment extends BaseFragment
{
	LinearLayout previewContainer;
	View progressView;
	/**
	 * Used by the selengkapnya view of each preview block, whose tag holds the category.
	 */
	private View.OnClickListener categoryClickListener = view -> {
		ProductCategory category =
			(ProductCategory) view.getTag();
		startActivity(
			new Intent(
				context, ListBarangBelanjaActivity.class
			)
				.putExtra("category_name", category.getName())
				.putExtra("category_id", category.getId())
		);
	};
	
	@SuppressLint("SetTextI18n")
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_home_belanja, container, false);
		progressView = v.findViewById(R.id.progress_produk_kategori_view);
		previewContainer =
			v.findViewById(R.id.layout_preview_produk);
		RecyclerView rv = v.findViewById(R.id.kategori_produk);
		rv.setNestedScrollingEnabled(false);
		rv.setLayoutManager(new LinearLayoutManager(context));
		rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		
		CategoryAdapter adapter = new CategoryAdapter(context);
		adapter.setOnItemClickListener(
			(item, position, view) -> {
				ProductCategory category = (ProductCategory) item;
				startActivity(
					new Intent(context, ListBarangBelanjaActivity.class)
						.putExtra("category_id", category.getId())
						.putExtra("category_name", category.getName())
				);
			}
		);
		
		rv.setAdapter(adapter);
		try
		{
			String categoriesData = EcommerceConfig.getInstance().getCategoriesJson().trim();
			// A blank string leaves both the list and the previews empty, with no error.
			if (categoriesData.length() > 0)
			{
				JSONArray categories = new JSONArray(categoriesData);
				ArrayList<ProductCategory> categoriesPreview = new ArrayList<>();
				ArrayList<ProductCategory> categoriesNoPreview = new ArrayList<>();
				ProductCategory category;
				for (int i = 0; i < categories.length(); i++)
				{
					JSONObject obj = categories.getJSONObject(i);
					// count defaults to 0, but id, name and is_view are required; a missing one
					// throws and aborts the whole list, since items are added only after the loop.
					category = new ProductCategory(
						obj.getString("id"),
						obj.getString("name"),
						obj.optInt("count", 0)
					);
					if (obj.getBoolean("is_view"))
					{
						categoriesPreview.add(category);
					}
					else
					{
						categoriesNoPreview.add(category);
					}
				}
				
				adapter.addItems(categoriesNoPreview);
				
				if (categoriesPreview.size() > 0)
				{
					// When offline, a toast is shown and no preview blocks are added at all.
					if (session.isNetworkAvailable())
					{
						StringBuilder filterBuilder = new StringBuilder();
						for (int i = 0; i < categoriesPreview.size(); i++)
						{
							category = categoriesPreview.get(i);
							// Each id is prefixed with a comma, e.g. ids 3 and 7 give ",3,7".
							filterBuilder.append(",").append(category.getId());
							View preview_produk_container =
									getLayoutInflater().inflate(
											R.layout.per_preview_produk,
											previewContainer,
											false
									);
							previewContainer.addView(preview_produk_container);
							// The tag lets ProdukPreviewCallback match products to this block; the
							// title then shows the name and the count passed through formatRupiah
							// as text.
							preview_produk_container.setTag(category);
							((TextView) preview_produk_container.findViewById(R.id.nama_preview))
									.setText(
											category.getName() + " (" + helper.formatRupiah("" + category.getCount()) + ")"
									);
							View selengkapnya =
								preview_produk_container.findViewById(R.id.selengkapnya);
							selengkapnya.setTag(category);
							selengkapnya.setOnClickListener(categoryClickListener);
						}
						
						// Strips the leading comma, turning ",3,7" into "3,7".
						StringBuilder kategoriBuilder =
							new StringBuilder(
								filterBuilder
									.toString()
									.replaceFirst(",", "")
							);
						
						// Shown here and hidden by the callback on success or error.
						progressView.setVisibility(View.VISIBLE);
						
						ANRequest.PostRequestBuilder request =
							AndroidNetworking.post(
								EcommerceConfig.getInstance().getProductsUrl()
							);
						request.addBodyParameter(
							"filter_category", kategoriBuilder.toString()
						);
						// The response is not cached, so later requests fetch fresh previews.
						request.doNotCacheResponse();
						request
							.build().getAsJSONObject(
							new ProdukPreviewCallback(this)
						);
					}
					else
					{
						ToastUtils.showNoInternetToast(
								context);
					}
				}
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			ToastUtils.showToast(context, "Error menampilkan kategori produk: " + ex.getMessage());
		}
		return v;
	}
}
