/*
 * Holds the BaseFragment pages of a tabbed ViewPager in a list. Replacing or clearing that list
 * and notifying makes the pager rebuild every page. Only the current page is resumed.
 */
package app.main.core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager with tabs: one BaseFragment each, titled by its getTitle(). The pages
 * can be replaced or cleared while the pager shows them.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final List<BaseFragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        // Off-screen pages go no further than started, so only the visible page runs onResume.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(List<? extends BaseFragment> list) {
        fragments.clear();
        fragments.addAll(list);
        notifyDataSetChanged();
    }

    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    /** Pages are rebuilt after setFragments or clearFragments. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that every old page is gone, so it destroys them and
        // builds new ones from the current list.
        return POSITION_NONE;
    }
}
