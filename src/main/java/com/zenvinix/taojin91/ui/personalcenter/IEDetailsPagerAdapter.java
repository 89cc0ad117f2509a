/*
 * Pager adapter whose pages are the prebuilt views in IEDetailsView.tabRoots, one per index. Views
 * are added to and removed from the pager on demand rather than created here.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class IEDetailsPagerAdapter extends PagerAdapter
{

    IEDetailsPagerAdapter(IEDetailsView iedetailsview)
    {
        super();
        detailsView = iedetailsview;
    }

    final IEDetailsView detailsView;

    public final void destroyItem(View view, int i, Object obj)
    {
        ViewPager viewpager = (ViewPager) view;
        viewpager.removeView(detailsView.tabRoots[i]);
    }

    public final void finishUpdate(View view)
    {
    }

    public final int getCount()
    {
        return detailsView.tabRoots.length;
    }

    public final int getItemPosition(Object obj)
    {
        return super.getItemPosition(obj);
    }

    public final Object instantiateItem(View view, int i)
    {
        ViewPager viewpager = (ViewPager) view;
        // The page view itself is returned as the page key, which lets isViewFromObject compare by
        // identity.
        viewpager.addView(detailsView.tabRoots[i]);
        return detailsView.tabRoots[i];
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    public final void restoreState(Parcelable parcelable, ClassLoader classloader)
    {
    }

    /**
     * Returning null means no pager state is saved, and restoreState ignores whatever it receives.
     */
    public final Parcelable saveState()
    {
        return null;
    }

    public final void startUpdate(View view)
    {
    }
}
