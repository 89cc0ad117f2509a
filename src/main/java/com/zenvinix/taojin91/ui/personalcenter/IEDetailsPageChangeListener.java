/*
 * Keeps IEDetailsView in step with its pager. When a page is selected, the matching tab is
 * highlighted and that page is shown; scroll callbacks are ignored.
 */
package com.zenvinix.taojin91.ui.personalcenter;

final class IEDetailsPageChangeListener
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    IEDetailsPageChangeListener(IEDetailsView iedetailsview)
    {
        super();
        detailsView = iedetailsview;
    }

    final IEDetailsView detailsView;

    public final void onPageScrollStateChanged(int i)
    {
    }

    public final void onPageScrolled(int i, float f, int j)
    {
    }

    public final void onPageSelected(int i)
    {
        detailsView.selectTab(i);
        detailsView.showPage(i);
    }
}
