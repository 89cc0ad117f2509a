/*
 * Builds the pager page for the App part. When DM data with an App part is present, it inflates
 * its layout, shows App_name, and gives App.Icon and then App.Share_pic to an
 * EverydayShareImagePreloader2 before calling release on it. On screens wider than 480 px, the
 * image view becomes an 80 dp square.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.List;

public class EverydayShareView2 extends RelativeLayout {

    private TextView textView;
    private EverdayShareActivity activity;
    ImageView imageView;

    public EverydayShareView2(Context context, EverdayShareActivity activity2) {
        super(context);
        this.activity = activity2;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.everyday_share_page_app, this);
        imageView = (ImageView) findViewById(R.id.image_share_2);
        textView = (TextView) findViewById(R.id.text_url_2);

        textView.setText("");

        // Without data, the text stays empty and no image addresses are handed over, but the size
        // rule below still applies.
        if (DM.everydataShareData != null && DM.everydataShareData.App != null) {
            textView.setText(new StringBuilder().append(DM.everydataShareData.App.App_name).toString());
            final EverydayShareImagePreloader2 preloader2 = new EverydayShareImagePreloader2(this);
            List<String> list = new ArrayList<String>();
            list.add(DM.everydataShareData.App.Icon);
            list.add(DM.everydataShareData.App.Share_pic);
            preloader2.urls = list;
            preloader2.release();
        }

        // The cast requires imageView's parent in the inflated layout to be a LinearLayout. The
        // activity serves as the context for the dp conversion.
        if (AppConfig.screenWidth > 480) {
            int iconSize = Utils.dpToPx(this.activity, 80);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            imageView.setLayoutParams(layoutParams);
        }
    }

}
