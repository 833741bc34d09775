/*
 * ViewPager2 adapter that builds each page's fragment from the class name in a list of tab items.
 * It uses the activity's FragmentFactory and ClassLoader, captured at construction. The page count
 * is zero until setItems supplies a list.
 */
package com.sohu.sohuvideo.live.assisant.baselibrary.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import tabitem.FragmentTabItem;

import java.util.List;

public class BaseFragmentStateAdapter extends FragmentStateAdapter {

    public FragmentManager fragmentManager;
    public ClassLoader classLoader;
    public List<FragmentTabItem> items;

    public BaseFragmentStateAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        fragmentManager = activity.getSupportFragmentManager();
        classLoader = activity.getClassLoader();
    }

    /**
     * Only stores the list and does not notify the adapter of the change.
     */
    public void setItems(List<FragmentTabItem> items){
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Creates a new fragment on every call, so each named class must be instantiable by the
        // activity's FragmentFactory.
        return fragmentManager.getFragmentFactory().instantiate(classLoader, items.get(position).getFragmentClassName());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
