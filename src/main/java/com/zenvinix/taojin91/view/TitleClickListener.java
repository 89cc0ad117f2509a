/*
 * Routes title bar clicks by view id to the title's activity: the back layout goes to
 * onTitleBackClick and the right text goes to onTitleHelpClick. Any other id is ignored.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.util2.Utils;

final class TitleClickListener implements View.OnClickListener {
    final ViewTitle title;
    
    TitleClickListener(ViewTitle title) {
                this.title = title;
        }

        public final void onClick(View view) {
                switch (view.getId()) {
                case R.id.ui_title_btn_layout:
                        // Back is dropped when the title has no activity or when
                        // Utils.isDoubleClick() returns true. The help click checks only for the
                        // activity.
                        if (this.title.activity != null && !Utils.isDoubleClick()) {
                                this.title.activity.onTitleBackClick();
                        }
                        return;
                case R.id.ui_top_title_right_text:
                        if (this.title.activity != null) {
                                this.title.activity.onTitleHelpClick();
                        }
                        return;
                default:
            }
        }
}
