/*
 * Builds a tabbed chat screen from the chat category JSON array stored in AppConfig. Each entry
 * becomes a ChatFragment titled by "text", with its "icon" and a "key" argument, and all of them
 * are placed in a ViewPager through TabPagerAdapter. Every tab then gets a custom view with the
 * title and an icon loaded by Glide. A parse or setup failure is toasted, and the inflated layout
 * is returned however far setup got.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.main.core.adapter.TabPagerAdapter;
import app.db.AppConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import com.obsatia.app.supporting.ToastUtils;
import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTabsFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_chat, parent, false);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        ViewPager viewPager = view.findViewById(R.id.pager);

        ArrayList<BaseFragment> children = new ArrayList<>();

        try {

            // The stored value must be a JSON array string. Otherwise the JSONException goes to
            // the catch, and the pager is left with no adapter and no tabs.
            JSONArray categories = new JSONArray(AppConfig.getInstance().getChatCategory());

            for (int i = 0; i < categories.length(); i++) {
                JSONObject item = categories.getJSONObject(i);

                ChatFragment fragment = new ChatFragment();
                fragment.setTitle(item.getString("text"));
                // A missing icon becomes an empty string, but a missing "text" or "key" throws,
                // and then the adapter is never set even for the entries built before it.
                fragment.setTabIcon(item.optString("icon"));

                Bundle args = new Bundle();
                args.putString("key", item.getString("key"));

                fragment.setArguments(args);
                children.add(fragment);
            }

            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
            adapter.setFragments(children);

            // A limit of size minus one keeps every page alive, so 4 categories keep 3 pages
            // beside the current one. With one category or none this passes 0 or -1, which
            // ViewPager raises to its default of 1 with a log warning.
            viewPager.setOffscreenPageLimit(children.size() - 1);
            viewPager.setAdapter(adapter);

            // setupWithViewPager creates one tab per adapter page, so tab index i lines up with
            // children.get(i) in the loop below.
            tabLayout.setupWithViewPager(viewPager);

            // set custom tab
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                ChatFragment fragment = (ChatFragment) children.get(i);

                // The tab view is inflated without a parent because the tab takes it over in
                // setCustomView.
                View v = inflater.inflate(R.layout.custom_tab_putih, null);
                ImageView icon = v.findViewById(R.id.icon_tab);
                TextView title = v.findViewById(R.id.judul_tab);

                String tabTitle = fragment.getTitle();
                title.setText(tabTitle);

                // The Glide manager is tied to this fragment's lifecycle, and its default options
                // show broken_image when an icon fails to load.
                RequestManager imageLoader = Glide.with(this);
                imageLoader.applyDefaultRequestOptions(new RequestOptions().error(R.drawable.broken_image));
                imageLoader.load(fragment.getTabIcon()).into(icon);

                tab.setCustomView(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this.context, "Error inisialisasi halaman chat: " + e.getMessage());
        }

        return view;
    }

}
