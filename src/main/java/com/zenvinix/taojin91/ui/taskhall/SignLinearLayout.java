/*
 * Builds a grid of sign-in app cells inside this vertical layout, adding cells one batch at a time
 * as setData receives more apps. Each app gets an inflated item view whose SignItemHolder is
 * stored as the view's tag. That view is wrapped in a fixed-width RelativeLayout cell and placed
 * into a horizontal row. A new row starts every columnCount cells, and the rows are kept in the
 * rows list. setSignText later walks those rows, reads each cell's tag back and updates the state
 * of the cell whose app id matches; setNumColumns only affects cells built after it is called.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskSignData;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SignLinearLayout
  extends LinearLayout
{
  private LayoutInflater inflater;
  /**
   * Number of cells already built. setData resumes from this index so earlier apps are not
   * inflated again, and itemCount % columnCount decides where a row starts.
   */
  int itemCount;
  /**
   * Highest page value setData has accepted so far; a call whose value is not above it is ignored.
   */
  private int dataCount;
  protected List<tagTaskSignData.tagTaskSignDataApps> signApps = new ArrayList<tagTaskSignData.tagTaskSignDataApps>();
  /**
   * Horizontal row layouts in display order. Only the last one receives new cells, and setSignText
   * scans all of them.
   */
  protected List<LinearLayout> rows = new ArrayList<LinearLayout>();
  private int columnCount = 4;
  Context context;
  
  public SignLinearLayout(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
    this.itemCount = 0;
    this.dataCount = 0;
    this.inflater = LayoutInflater.from(paramContext);
  }
  
  public SignLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    this.itemCount = 0;
    this.dataCount = 0;
    this.inflater = LayoutInflater.from(paramContext);
  }
  
  /**
   * Appends paramList when paramInt is greater than the last accepted value, then builds cells for
   * every app from itemCount onward. Example with 4 columns: setData(six apps, 1) builds cells
   * 0–5, with 0–3 in the first row and 4–5 in a second. setData(three apps, 1) then returns at
   * once. setData(three apps, 2) builds cells 6–8: cells 6 and 7 fill the second row and cell 8
   * starts a third.
   */
  public void setData(List<tagTaskSignData.tagTaskSignDataApps> paramList, int paramInt)
  {
    if (this.signApps != null)
    {
      if (this.dataCount >= paramInt) {
        return;
      }
      this.signApps.addAll(paramList);
    }
    else
    {
      if (this.signApps != null) {
        this.signApps.clear();
      }
      this.signApps = paramList;
    }
    this.dataCount = paramInt;
    
    for (int i = this.itemCount; i < this.signApps.size(); i++)
    {
      View view1 = null;
      
      if (this.itemCount < this.signApps.size())
      {
        SignItemHolder holder = new SignItemHolder(this);
          tagTaskSignData.tagTaskSignDataApps app = this.signApps.get(this.itemCount);
        View view = this.inflater.inflate(com.zenvinix.taojin91.R.layout.sign_gridview_item, null, false);
        holder.position = this.itemCount;
        holder.itemLayout = (RelativeLayout)view.findViewById(com.zenvinix.taojin91.R.id.sign_gv_item_container);
        holder.icon = ((ImageView) view.findViewById(com.zenvinix.taojin91.R.id.sign_gv_item_icon));
        holder.nameView = ((TextView) view.findViewById(com.zenvinix.taojin91.R.id.sign_gv_item_app_name));
        holder.beanView = ((TextView) view.findViewById(com.zenvinix.taojin91.R.id.sign_gv_item_bean_num));
        holder.stateView = ((TextView) view.findViewById(com.zenvinix.taojin91.R.id.sign_gv_item_state));
        holder.progressBar = ((VerticalProgressBar) view.findViewById(com.zenvinix.taojin91.R.id.sign_gv_item_progressbar));
        holder.app = app;
        // The holder is kept as the tag so setSignText can reach the app and its views later
        // without a separate lookup table.
        view.setTag(holder);
        
        view1 = view;
        holder.nameView.setText(app.AppName);
        holder.beanView.setText("+" + app.GetBeanNum);
        holder.setState(holder.app.State, false);
        holder.itemLayout.setOnClickListener(holder.clickListener);
        ImageUtils.showImageWithPlaceholder(holder.icon, app.AppIcon, 0, com.zenvinix.taojin91.R.drawable.defaultApp);
        holder.refresh();
      }
      
      if (view1 == null) {
        break;
      }
      
      RelativeLayout relativeLayout = new RelativeLayout(this.context);
      // Splits the screen width, minus the horizontal margin on both sides, evenly across the
      // columns. For example, a 1080 px screen with a 16 px margin and 4 columns gives (1080 − 32)
      // / 4 = 262 px. getDimension returns pixels as a float, which the cast truncates.
      int w = (AppConfig.screenWidth - (int)this.context.getResources().getDimension(com.zenvinix.taojin91.R.dimen.activity_horizontal_margin) * 2) / this.columnCount;
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      relativeLayout.addView(view1, layoutParams);
      
      // Cells 0, columnCount, 2·columnCount and so on open a new row with a top margin; the others
      // go into the most recent row.
      if (this.itemCount % this.columnCount == 0)
      {
        LinearLayout lp = new LinearLayout(this.context);
        LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, // 宽度
            LayoutParams.WRAP_CONTENT);
        ll_lp.topMargin = (int) this.context.getResources().getDimension(com.zenvinix.taojin91.R.dimen.activity_horizontal_margin);
        lp.setOrientation(HORIZONTAL);
        lp.addView(relativeLayout);
        this.rows.add(lp);
        addView(lp, ll_lp);
      }
      else if (this.rows.size() > 0)
      {
        LinearLayout ll = this.rows.get(this.rows.size() - 1);
        ll.addView(relativeLayout);
      }
      // Incremented only after the cell is placed, so the modulo test above sees the index of the
      // cell being added.
      this.itemCount += 1;
    }
  }
  
  public void setNumColumns(int columns)
  {
    this.columnCount = columns;
  }
  
  /**
   * Finds every cell whose holder's app has AppId equal to paramInt1 and passes paramInt2 to its
   * setState with true, where setData passed false for the first render. Each row child must be a
   * RelativeLayout whose first child carries the holder tag, as setData builds them.
   */
  public void setSignText(int paramInt1, int paramInt2)
  {
    for (int i = 0; i < this.rows.size(); i++)
    {
      LinearLayout lay = this.rows.get(i);
      for (int j = 0; j < lay.getChildCount(); j++)
      {
        RelativeLayout relativeLayout = (RelativeLayout) lay.getChildAt(j);
        View iv = relativeLayout.getChildAt(0);
        SignItemHolder holder = (SignItemHolder) iv.getTag();
        if ((holder != null) && (holder.app.AppId == paramInt1)) {
          holder.setState(paramInt2, true);
        }
      }
    }
  }
}
