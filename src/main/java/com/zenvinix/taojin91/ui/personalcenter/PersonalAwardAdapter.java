/*
 * Binds award records to rows of the include_lvitem_award layout for a ListView. Records arrive
 * page by page through updateRecords, which appends a page only when its number grows and then
 * notifies the list. getView keeps a holder in each row's tag and fills the product, time and
 * order lines. It picks a detail line from the record's Type, then sets the status, value rows and
 * copy buttons from Status1 and Type. Each bind first resets every visibility and colour that a
 * branch may change, because rows are recycled and would otherwise keep the last record's state.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagPersonalAwardData;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public final class PersonalAwardAdapter extends BaseAdapter{
    /**
     * Starts out empty and non-null, so updateRecords takes its append branch unless this field
     * has become null.
     */
    protected List<tagPersonalAwardData.tagPersonalAwardRecord> records = new ArrayList<tagPersonalAwardData.tagPersonalAwardRecord>();
    protected Context context;
    private LayoutInflater inflater;
    /**
     * Highest page number that updateRecords has accepted. It is 0 until the first page arrives.
     */
    private int pageNum;
    private int tabType;
    
    public PersonalAwardAdapter(Context context2) {
        this.context = context2;
        this.inflater = LayoutInflater.from(this.context);
    }
    
    public int getTabType() {
        return this.tabType;
    }
    
    public void setTabType(int val){
        this.tabType = val;
    }
    
    /**
     * A page is added only when pageNum is above the stored value. With 0 stored, page 1 is
     * appended. A second call with page 1, or any lower page, returns at once with no change and
     * no notify. On the append path the incoming items are copied into the existing list. Only
     * when the field is null is the given list object adopted.
     */
    public void updateRecords(List<tagPersonalAwardData.tagPersonalAwardRecord> records, int pageNum){
        if(this.records != null) {
            if(this.pageNum < pageNum) {
                this.records.addAll(records);
            }else {
                return;
            }
        }else {
            if(this.records != null) {
                this.records.clear();
            }
            this.records = records;
        }
        this.pageNum = pageNum;
        notifyDataSetChanged();
    }
    
    public int getPageNum() {
        return this.pageNum;
    }
    
    @Override
    public int getCount() {
        // Gives 0 for a null or empty list, and the size otherwise.
        return this.records != null && this.records.size() > 0 ? this.records.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        tagPersonalAwardData.tagPersonalAwardRecord record;
        
        try {
            // A position outside the list throws, and the catch turns that into null, just as a
            // null list does.
            record = this.records == null ? null : this.records.get(position);
        } catch (Exception e) {
            record =  null;
        }
        
        return record;
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboutViewHolder holder;
        // A new row inflates the layout and caches its child views in a holder stored as the tag.
        // A recycled row reads the holder back, so the lookups run once per row view, not once per
        // bind.
        if(convertView == null) {
            holder = new AboutViewHolder(this);
            convertView = this.inflater.inflate(R.layout.include_lvitem_award, null, false);
            
            holder.productText = (TextView)convertView.findViewById(R.id.award_productText);
            holder.detailText = (TextView)convertView.findViewById(R.id.award_detailText);
            holder.statusText = (TextView)convertView.findViewById(R.id.award_statusText);
            holder.orderText = (TextView)convertView.findViewById(R.id.award_orderText);
            holder.timeText = (TextView)convertView.findViewById(R.id.award_timeText);
            holder.firstValueText = (TextView)convertView.findViewById(R.id.award_firstValueText);
            holder.secondValueText = (TextView)convertView.findViewById(R.id.award_secondValueText);
            holder.firstRow = (RelativeLayout) convertView.findViewById(R.id.award_firstRow);
            holder.secondRow = (RelativeLayout) convertView.findViewById(R.id.award_secondRow);
            holder.firstButton = (Button)convertView.findViewById(R.id.award_firstCopyBtn);
            holder.secondButton = (Button)convertView.findViewById(R.id.award_secondCopyBtn);
            
            convertView.setTag(holder);
        }else {
            holder = (AboutViewHolder) convertView.getTag();
        }
        
        // Unlike getItem, this reads the list with no guard, so position must be inside the list.
        final tagPersonalAwardData.tagPersonalAwardRecord record = this.records.get(position);
        
        String tempstr = BitmapLoader.getInstance().getStringById(R.string.win_activity_product)+record.product;
        holder.productText.setText(tempstr);
        
        tempstr = BitmapLoader.getInstance().getStringById(R.string.win_activity_time)
                +TimeUtil.formatTime(record.Time, "yyyy年MM月dd日 HH:mm");
        holder.timeText.setText(tempstr);
        
        tempstr = BitmapLoader.getInstance().getStringById(R.string.award_order_num)+record.Order;
        holder.orderText.setText(tempstr);
        
        // Made visible again on every bind, because the default case below hides it and a recycled
        // row would stay hidden.
        holder.detailText.setVisibility(View.VISIBLE);
        
        // Type chooses the detail line: 1 shows QQ, 2 the phone, 4 the address, and 6 or 7 the
        // account. Types 3 and 5, and any other value, hide the line.
        switch(record.Type){
        case 1:
            tempstr = BitmapLoader.getInstance().getStringById(R.string.win_activity_qq1)+record.QQ;
            holder.detailText.setText(tempstr);
            break;
        case 2:
            tempstr = BitmapLoader.getInstance().getStringById(R.string.win_activity_number)+record.Phone;
            holder.detailText.setText(tempstr);
            break;
        case 4:
            tempstr = BitmapLoader.getInstance().getStringById(R.string.win_activity_add)+record.Address;
            holder.detailText.setText(tempstr);
            break;
        case 6:
        case 7:
            tempstr = BitmapLoader.getInstance().getStringById(R.string.award_pay_count)+record.Account ;
            holder.detailText.setText(tempstr);
            break;
        default:
             holder.detailText.setVisibility(View.GONE);
            break;
        }
        
        // Both value rows start hidden and the value text returns to its default colour. Later
        // branches show rows, and some turn the text orange, only in certain cases.
        holder.firstRow.setVisibility(View.GONE);
        holder.secondRow.setVisibility(View.GONE);
        holder.firstValueText.setTextColor(context.getResources().getColor(R.color.award_txt_default));
        // A Status1 of 1 shows the status text and the copy button and fills the value rows by
        // Type. Any other Status1 shows just the first row, with a status message and no button.
        if(record.Status1 == 1 ) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.firstButton.setVisibility(View.VISIBLE);
            
            // For Types 1, 2, 6 and 7 the first row appears only when Ps is non-empty, and its
            // copy button is then hidden. With Ps empty, both rows stay hidden.
            if((record.Type == 1 || record.Type == 2) || (record.Type == 6) || (record.Type == 7)) {
                if(!TextUtils.isEmpty(record.Ps)){
                    holder.firstRow.setVisibility(View.VISIBLE);
                    holder.firstButton.setVisibility(View.INVISIBLE);
                    holder.firstValueText.setText(record.Ps);
                }
            }else if(record.Type == 3 || record.Type == 4){
                holder.firstRow.setVisibility(View.VISIBLE);
                // Types 3 and 4 show a single row as name, full-width colon, code. The row is
                // hidden again when either part is empty.
                if (!TextUtils.isEmpty(record.Codename) && !TextUtils.isEmpty(record.Code1)){
                    tempstr = record.Codename + "：" + record.Code1;
                    holder.firstValueText.setText(tempstr);
                    
                }else{
                    holder.firstRow.setVisibility(View.GONE);
                }
            }else if(record.Type == 5){
                holder.firstRow.setVisibility(View.VISIBLE);
                holder.secondRow.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(record.Codename) && !TextUtils.isEmpty(record.Code1)){
                    // Codename and Code1 each hold two '|'-separated entries
                    String []name = record.Codename.split("\\|");
                    // For example, Codename "A|B" and Code1 "x|y" fill the two rows with "A：x" and
                    // "B：y". Each string must hold at least two entries, since index 1 is read
                    // without a length check.
                    String []code = record.Code1.split("\\|");
                    tempstr = name[0]+"：" + code[0];
                    holder.firstValueText.setText(tempstr);
                    tempstr = name[1]+"：" + code[1];
                    holder.secondValueText.setText(tempstr);
                }else{
                    holder.firstRow.setVisibility(View.GONE);
                    holder.secondRow.setVisibility(View.GONE);
                }
            }
            
            // The holder's copy listeners are attached only in this branch. In the other branch
            // the first button is made invisible.
            holder.firstButton.setOnClickListener(holder.firstCopyListener);
            holder.secondButton.setOnClickListener(holder.secondCopyListener);
        }else {
            holder.firstRow.setVisibility(View.VISIBLE);
            holder.firstButton.setVisibility(View.INVISIBLE);
            
            holder.statusText.setVisibility(View.INVISIBLE);
            // Statuses 2 and 3 are coloured orange. Other unlisted values clear the first row's
            // text.
            switch(record.Status1){
            case 0:
            holder.firstValueText.setText(BitmapLoader.getInstance().getStringById(R.string.award_submiting));
            break;
            case 2:
                holder.firstValueText.setTextColor(context.getResources().getColor(R.color.word_orange));
                holder.firstValueText.setText(BitmapLoader.getInstance().getStringById(R.string.award_failed));
                  break;
            case 3:
                holder.firstValueText.setTextColor(context.getResources().getColor(R.color.word_orange));
                holder.firstValueText.setText(BitmapLoader.getInstance().getStringById(R.string.award_awarded));
                break;
              default:
                holder.firstValueText.setText("");
                break;
            }
        }
        
        return convertView;
    }

}
