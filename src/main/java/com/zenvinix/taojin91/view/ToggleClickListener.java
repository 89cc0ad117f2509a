package com.zenvinix.taojin91.view;

import android.view.View;

/**
 * Each click flips the holder's highlighted flag and swaps the background resource so the image
 * always matches the new flag.
 */
final class ToggleClickListener implements View.OnClickListener {
    final RewardItemHolder banner;
    
    ToggleClickListener(RewardItemHolder banner) {
                this.banner = banner;
        }

        public final void onClick(View view) {
                if (banner.highlighted) {
                        banner.highlighted = false;
                        banner.bgImage.setBackgroundResource(2130837603);
                } else {
                        banner.highlighted = true;
                        banner.bgImage.setBackgroundResource(2130837604);
                }
        }
}
