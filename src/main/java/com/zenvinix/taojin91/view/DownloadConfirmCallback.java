/*
 * Retry-prompt callback for the selection flow: the button dismisses the prompt and reloads the
 * page on action 1, or refetches the config on any other action.
 */
package com.zenvinix.taojin91.view;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class DownloadConfirmCallback extends PageClickListener {
    final DownloadSelectDialog owner;
    private final DialogController dialog;
    private final int action;
    private final int page;

    DownloadConfirmCallback(DownloadSelectDialog owner, DialogController dialog, int action, int page) {
        this.owner = owner;
        this.dialog = dialog;
        this.action = action;
        this.page = page;
    }

    @Override
    public final void back() {
        dialog.dismiss();
        // Without this reset, show() would ignore every later call because loading stays true.
        owner.loading = false;
    }

    @Override
    public final void clickBtn() {
        dialog.dismiss();
        if (action == 1) {
            owner.loadPage(page);
        } else {
            owner.loadConfig();
        }
    }
}
