/*
 * Builds the pager page for the Act part. When DM.everydataShareData and its Act part are present,
 * it inflates its layout, shows Act.Content, and gives Act.pic and then Act.Icon to an
 * EverydayShareImagePreloader1 before calling release on it.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;

import java.util.ArrayList;
import java.util.List;

public class EverydayShareView1 extends RelativeLayout {

    private TextView textView;
    private EverdayShareActivity activity;
    ImageView imageView;

    public EverydayShareView1(Context context, EverdayShareActivity activity2) {
        super(context);
        this.activity = activity2;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.everyday_share_page_activity, this);
        imageView = (ImageView) findViewById(R.id.image_share_1);
        textView = (TextView) findViewById(R.id.text_url);
        textView.setText("");

        // Without data, the text stays empty and no image addresses are handed over.
        if (DM.everydataShareData != null && DM.everydataShareData.Act != null) {
            textView.setText(new StringBuilder().append(DM.everydataShareData.Act.Content).toString());
            final EverydayShareImagePreloader1 preloader = new EverydayShareImagePreloader1(this);
            List<String> list = new ArrayList<String>();
            list.add(DM.everydataShareData.Act.pic);
            list.add(DM.everydataShareData.Act.Icon);
            preloader.urls = list;
            preloader.release();
        }
    }

}
