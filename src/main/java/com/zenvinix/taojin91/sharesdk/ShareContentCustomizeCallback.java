/*
 * Callback given a ShareSDK Platform and the ShareParams meant for it.
 */
package com.zenvinix.taojin91.sharesdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;

public interface ShareContentCustomizeCallback {

    public void onShare(Platform platform, ShareParams paramsToShare); 

}
