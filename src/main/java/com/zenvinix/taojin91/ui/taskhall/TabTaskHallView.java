/*
 * Hosts the task hall's three tabs and their pages in a ViewPager. Index 0 is TaskJoOutView, 1 is
 * TaskJoInView and 2 is SignView, and the same index addresses tabLayouts, pageLayouts and
 * tabTitleIds. selectTab only restyles the tab headers, while showPage moves the pager and
 * requests page 0 of that page's data; the constructor calls both with 0. onResume refreshes the
 * current tab's page and resets the other two. unregister releases all three pages along with this
 * view's own RequestManager registration.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.DebugLog;
public class TabTaskHallView
  extends RelativeLayout
  implements ResultCallback
{
  private RelativeLayout[] tabLayouts;
  RelativeLayout[] pageLayouts;
  private int[] tabTitleIds;
  private ViewPager viewPager;
  private TabPagerAdapter pagerAdapter;
  private TabPageChangeListener pageChangeListener;
  private TaskJoOutView joOutView;
  private TaskJoInView joInView;
  private SignView signView;
  private Context context;
  /**
   * -1 means no tab has been selected yet, so selectTab skips restoring a previous tab.
   */
  private int currentTab = -1;
  private int normalTextColor;
  private int selectedTextColor;
  private View.OnClickListener tabClickListener = new TabClickListener(this);
  
  /**
   * 更新Tab标签
   * @param index 位置
   * @param textId 标签
   * @param color 文字颜色
   * @param visibility 图标可见性
   */
  private void updateTabView(int index, int textId, int color, int visibility)
  {
    // index must be 0 to 2. Both views are looked up inside the tab, so every tab layout needs
    // children with the ids icon and text.
    ImageView icon = (ImageView) this.tabLayouts[index].findViewById(com.zenvinix.taojin91.R.id.icon);
    TextView text = (TextView) this.tabLayouts[index].findViewById(com.zenvinix.taojin91.R.id.text);
    icon.setVisibility(visibility);
    text.setText(textId);
    text.setTextColor(color);
  }
  
  private void initViews()
  {
    // Registered here and removed in unregister; onResult ignores every message.
    RequestManager.getInstance().addCallback(this);
    
    this.tabLayouts = new RelativeLayout[3];
    this.tabLayouts[0] = (RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.taskhall_tab_task_out);
    this.tabLayouts[1] = (RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.taskhall_tab_task_in);
    this.tabLayouts[2] = (RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.taskhall_tab_task_sign);
    this.pageLayouts = new RelativeLayout[3];
    this.pageLayouts[0] = (RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.taskhall_task_out_page);
    this.pageLayouts[1] = (RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.taskhall_task_in_page);
    this.pageLayouts[2] = (RelativeLayout) findViewById(com.zenvinix.taojin91.R.id.taskhall_task_sign_page);
    // The three page layouts must be declared in the layout as these exact view classes, or the
    // casts throw ClassCastException.
    this.joOutView = (TaskJoOutView)this.pageLayouts[0];
    this.joInView = (TaskJoInView)this.pageLayouts[1];
    this.signView = (SignView)this.pageLayouts[2];
    this.normalTextColor = this.context.getResources().getColor(com.zenvinix.taojin91.R.color.taskhall_tab_normal_color);
    this.selectedTextColor = this.context.getResources().getColor(com.zenvinix.taojin91.R.color.taskhall_tab_selected_color);
    this.tabTitleIds = new int[3];
    this.tabTitleIds[0] = com.zenvinix.taojin91.R.string.taskhall_task_out;
    this.tabTitleIds[1] = com.zenvinix.taojin91.R.string.taskhall_task_in;
    this.tabTitleIds[2] = com.zenvinix.taojin91.R.string.taskhall_task_sign;
    for (int i = 0; i < 3; i++)
    {
      this.tabLayouts[i].setOnClickListener(this.tabClickListener);
      // 4 is View.INVISIBLE, so every tab starts in the normal colour with its icon hidden but
      // still taking space.
      updateTabView(i, this.tabTitleIds[i], this.normalTextColor, 4);
    }
      pagerAdapter = new TabPagerAdapter(this);
      pageChangeListener = new TabPageChangeListener(this);
    this.viewPager = ((ViewPager) findViewById(com.zenvinix.taojin91.R.id.taskhall_page_view));
    this.viewPager.removeAllViews();
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this.pageChangeListener);
    // The support ViewPager raises a limit below 1 to 1, so neighbouring pages are still kept.
    this.viewPager.setOffscreenPageLimit(0);
  }
  
  public final void unregister()
  {
    RequestManager.getInstance().removeCallback(this);
    
    this.joOutView.release();
    this.joInView.unregister();
    this.signView.unregister();
  }
  
  public final void selectTab(int paramInt)
  {
    if (paramInt == this.currentTab) {
      return;
    }
    
    // Restores the previous tab to the normal colour with a hidden icon before the new one is
    // styled.
    if (this.currentTab != -1)
    {
      this.tabLayouts[this.currentTab].setSelected(false);
      updateTabView(this.currentTab, this.tabTitleIds[this.currentTab], this.normalTextColor, 4);
    }
    // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException. The 0 passed below is
    // View.VISIBLE, which shows the selected tab's icon.
    this.tabLayouts[paramInt].setSelected(true);
    updateTabView(paramInt, this.tabTitleIds[paramInt], this.selectedTextColor, 0);
    // Updated last because the lines above still need the old index.
    this.currentTab = paramInt;
  }
  
  @Override
  public final void onResult(int paramInt1, int paramInt2, Object paramObject) {}
  
  public TabTaskHallView(Context context)
  {
    super(context);
    this.context = context;
    LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(com.zenvinix.taojin91.R.layout.taskhall_tab_view, this);
    // initViews must run before selectTab and showPage, which use the arrays and pager it sets up.
    initViews();
    selectTab(0);
    showPage(0);
  }
  
  public final void onResume()
  {
    DebugLog.logDebug("TaskHall onResume");
    // Tab 0 clears the join-in list, resets the sign-in list and refreshes the out page. Tab 1
    // resets the sign-in and out pages and asks for one app by id. Tab 2 resets both task pages
    // and requests the sign-in list through a callback. currentTab is at least 0 after
    // construction, and any other value does nothing.
    switch(this.currentTab)
    {
    case 0: 
      this.joInView.resetAndReload();
      this.signView.reloadSignList();
      this.joOutView.refresh();
      break;
    case 1: 
      this.signView.reloadSignList();
      this.joOutView.reset();
      this.joInView.requestAppById();
      break;
    case 2: 
      this.joInView.resetAndReload();
      this.joOutView.reset();
      this.signView.requestSignListWithCallback();
      break;
    }
  }
  
  public final void showPage(int pageIndex)
  {
    // Does not change the tab headers; the constructor pairs it with selectTab so both start at
    // index 0.
    this.viewPager.setCurrentItem(pageIndex);
    switch (pageIndex)
    {
    case 0: 
      joOutView.loadPage(0);
      break;
    case 1: 
      joInView.loadPage(0);
      break;
    case 2: 
      signView.requestSignList();
      break;
    }
  }
}
