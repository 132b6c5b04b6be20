package com.brideno.core;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages the platform tab fragments (support-v4 r7 has no native-fragment pager adapter): a page's
 * fragment is added to (or re-attached in) the pager, and detached when the pager drops the page.
 * The page title is the main tab's Name, or "More" for the overflow tab. When the fifth fragment is
 * the overflow tab, it is the last page: the tabs past it are reached through it.
 */
public class LVAPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final Fragment[] fragments;
    private FragmentTransaction transaction;

    public LVAPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        if (fragments.length > 5 && fragments[4] instanceof LVATabBarOverflowTab) {
            return 5;
        }
        return fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = fragments[position];
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment, "lva:" + container.getId() + ":" + position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments[position];
        if (fragment instanceof LVATabBarOverflowTab) {
            return "More";
        }
        String tabId = null;
        if (fragment instanceof VideoTab) {
            tabId = ((VideoTab) fragment).getTabId();
        } else if (fragment instanceof AboutTab) {
            tabId = ((AboutTab) fragment).getTabId();
        } else if (fragment instanceof WebTab) {
            tabId = ((WebTab) fragment).getTabId();
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        return tab != null ? tab.getName() : "";
    }
}
