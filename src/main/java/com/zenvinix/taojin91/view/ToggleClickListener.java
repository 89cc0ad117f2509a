/*
 * Flips a reward item's highlighted flag on each click and swaps its background to match, so the
 * flag and the drawable stay in step.
 */
package com.zenvinix.taojin91.view;

import android.view.View;
import com.zenvinix.taojin91.R;

final class ToggleClickListener implements View.OnClickListener {
    final RewardItemHolder banner;
    
    ToggleClickListener(RewardItemHolder banner) {
                this.banner = banner;
        }

        public final void onClick(View view) {
                // If highlighted is true, the click sets it false and shows anim_loading_bg. If it
                // is false, the click sets it true and shows anim_loading_bg_select.
                if (banner.highlighted) {
                        banner.highlighted = false;
                        banner.bgImage.setBackgroundResource(R.drawable.anim_loading_bg);
                } else {
                        banner.highlighted = true;
                        banner.bgImage.setBackgroundResource(R.drawable.anim_loading_bg_select);
                }
        }
}
