/*
 * Builds and drives one app dialog at a time. configure picks a layout by style, creates a
 * BackKeyDialog on it, wires clicks to a ListClickListener built from the given cancel listener,
 * and fills the title, message and buttons by layoutType. The setters look up views in the current
 * dialog by id and do nothing while no dialog exists, so they take effect only after configure.
 * show passes the cancel listener to the dialog and shows it unless the activity is finishing.
 * Style 6 shows a list, whose rows the share and channel methods can replace with plain text
 * labels.
 */
package com.zenvinix.taojin91.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagAppshareListData;
import com.zenvinix.taojin91.data.tagEverydayShareData;
import com.zenvinix.taojin91.data.tagShareReward;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.Utils;

import java.util.List;
import java.util.Timer;

public final class DialogController {
    private BaseActivity activity;

    /**
     * The current dialog, null before the first configure. Every setter checks it before touching
     * views.
     */
    BackKeyDialog dialog;
    private PageClickListener cancelListener;

    /**
     * Set by configure only for style 7, with frameIndex and frameCount reset to 0 at the same
     * time.
     */
    int[] frameIds;
    int frameIndex;
    int frameCount;
    /**
     * Starts at -1 until resetSelection sets it to 0. configure reads it for style 6 to decide
     * whether the list header is hidden or filled.
     */
    private int selectedIndex;
    /**
     * Created in the constructor, so it is bound to the looper of the constructing thread.
     */
    Handler dialogHandler;
    private ListClickListener clickListener;

    Handler resultHandler;
    private TaskGuideAdapter choiceAdapter;

    public DialogController(BaseActivity activity) {
        this.selectedIndex = -1;
        this.dialogHandler = new FrameHandler(this);
        this.activity = activity;
    }

    /**
     * Caps the message height so long text scrolls inside the dialog instead of stretching it. If
     * screenHeight is 1920 and dpToPx turns 200 into 600, the cap is 1320 px. A screenHeight of 0
     * or less leaves no cap, but scrolling is still enabled.
     */
    private void setupScrollableMessage() {
        if (this.dialog != null) {
            TextView messageView = (TextView) this.dialog
                    .findViewById(R.id.message);
            if (AppConfig.screenHeight > 0) {
                messageView.setMaxHeight(AppConfig.screenHeight
                        - Utils.dpToPx(this.activity, 200.0f));
            }
            messageView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Attaches the shared click listener to the controls a layout has: 1 is the single right
     * button, 2 is the left and right pair, 3 is list item clicks, 4 is the two image buttons, and
     * any other value attaches nothing. Each id must exist in the dialog's layout, because
     * findViewById returns null otherwise and the call on it throws. One listener object serves
     * both the button clicks and the list item clicks.
     */
    private void bindButtons(int layoutType) {
        switch (layoutType) {
            case 1:
                ((TextView) this.dialog
                        .findViewById(R.id.btn_right))
                        .setOnClickListener(this.clickListener);
                break;
            case 2: {
                TextView firstBtn = (TextView) this.dialog
                        .findViewById(R.id.btn_left);
                TextView secondBtn = (TextView) this.dialog
                        .findViewById(R.id.btn_rightBtn);
                firstBtn.setOnClickListener(this.clickListener);
                secondBtn.setOnClickListener(this.clickListener);
                break;
            }
            case 3:
                ((ListView) this.dialog
                        .findViewById(R.id.list_rewardDialog))
                        .setOnItemClickListener(this.clickListener);
                break;
            case 4:
                ((ImageView) this.dialog
                        .findViewById(R.id.downReward_btn))
                        .setOnClickListener(this.clickListener);
                ((ImageView) this.dialog
                        .findViewById(R.id.close_btn))
                        .setOnClickListener(this.clickListener);
                break;
            default:
                break;
        }
    }

    /**
     * Setting 0 before configure makes a style-6 list show its header with the title and tip text.
     */
    public final void resetSelection() {
        this.selectedIndex = 0;
    }

    /**
     * Changes only the message view's gravity, for example Gravity.CENTER for the short style-3
     * notices.
     */
    public final void setMessageGravity(int gravity) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.message))
                    .setGravity(gravity);
        }
    }

    /**
     * Builds a new dialog on each call. style chooses the layout, and layoutType chooses the
     * preset texts within that style. A style outside 1 to 9 falls back to the two-button layout
     * but gets no bindings or texts. An unknown layoutType leaves the layout's own texts. Layout
     * selection comes first because every text setter below needs the new dialog in place.
     */
    public final void configure(int style, int layoutType,
            PageClickListener cancelListener) {
        this.cancelListener = cancelListener;
        int dialogLayoutResId = R.layout.dialog_two_buttons;
        switch (style) {
            case 1:
                dialogLayoutResId = R.layout.dialog_two_buttons;
                break;
            case 2:
                dialogLayoutResId = R.layout.dialog_one_button;
                break;
            case 3:
                dialogLayoutResId = R.layout.dialog_message;
                break;
            case 4:
                dialogLayoutResId = R.layout.dialog_image_two_buttons;
                break;
            case 5:
                dialogLayoutResId = R.layout.dialog_retry;
                break;
            case 6:
                dialogLayoutResId = R.layout.dialog_list;
                break;
            case 7:
                dialogLayoutResId = R.layout.dialog_progress;
                this.frameIds = new int[] { R.drawable.progress_frame_1, R.drawable.progress_frame_2,
                        R.drawable.progress_frame_3, R.drawable.progress_frame_4, R.drawable.progress_frame_5, R.drawable.progress_frame_6,
                        R.drawable.progress_frame_7, R.drawable.progress_frame_8 };
                // The frame counters restart at 0 for every new progress dialog.
                this.frameIndex = 0;
                this.frameCount = 0;
                break;
            case 8:
                dialogLayoutResId = R.layout.dialog_upload_tip;
                break;
            case 9:
                dialogLayoutResId = R.layout.dialog_reward;
                break;
            default:
        }
        // A new listener is made for each dialog, so clicks report to the cancelListener of this
        // call.
        this.clickListener = new ListClickListener(cancelListener);
        this.dialog = new BackKeyDialog(this.activity, dialogLayoutResId);
        // By default outside taps never close the dialog. setOutsideTouchEnabled can change that.
        this.dialog.setCanceledOnTouchOutside(false);
        switch (style) {
            case 1:
                // Style 1 always uses the two-button pair. Each layoutType below is a preset of
                // title, message and button texts.
                bindButtons(2);
                switch (layoutType) {
                    case 1:
                        setTitleRes(R.string.dialog_title_exit);
                        setMessageRes(R.string.dialog_msg_exit);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_exit);
                        setSecondButtonHighlight();
                        setSecondButtonTextColor(this.activity.getResources()
                                .getColor(R.color.common_text_highlight));
                        break;
                    case 2:
                        setTitleRes(R.string.dialog_title_update);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_ok);
                        // This preset sets no message text. setupScrollableMessage caps and
                        // scrolls whatever message is set later.
                        setupScrollableMessage();
                        break;
                    case 3:
                        setTitleRes(R.string.dialog_title_confirm);
                        setMessageRes(R.string.dialog_msg_confirm);
                        setFirstButtonRes(R.string.dialog_btn_later);
                        setSecondButtonRes(R.string.dialog_btn_go);
                        break;
                    case 4:
                        setTitleRes(R.string.dialog_title_tip);
                        setMessageRes(R.string.dialog_msg_download_on_mobile);
                        setFirstButtonRes(R.string.dialog_btn_not_now);
                        setSecondButtonRes(R.string.dialog_btn_download_on_mobile);
                        break;
                    case 5:
                        setTitleRes(R.string.dialog_title_tip);
                        setMessageRes(R.string.dialog_msg_view);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_view);
                        setSecondButtonHighlight();
                        setSecondButtonTextColor(this.activity.getResources()
                                .getColor(R.color.common_text_highlight));
                        break;
                    case 6:
                        setTitleRes(R.string.dialog_title_novice);
                        setMessageRes(R.string.dialog_msg_novice_reward);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_do_task);
                        setSecondButtonTextColor(this.activity.getResources()
                                .getColor(R.color.common_text_highlight));
                        setSecondButtonHighlight();
                        break;
                    case 7:
                        setTitleRes(R.string.dialog_title_novice);
                        setMessageRes(R.string.dialog_msg_novice_next);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_next_task);
                        break;
                    case 8:
                        setTitleRes(R.string.dialog_title_hint);
                        // Clears the layout's message text, so the message view starts empty.
                        setMessage("");
                        setFirstButtonRes(R.string.dialog_btn_forget_it);
                        setSecondButtonRes(R.string.dialog_btn_fine);
                        break;
                    // Cases 9 and 10 set exactly the same texts.
                    case 9:
                        setTitleRes(R.string.dialog_title_check);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_confirm);
                        break;
                    case 10:
                        setTitleRes(R.string.dialog_title_check);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_confirm);
                        break;
                    case 11:
                        setTitleRes(R.string.dialog_title_notify_off);
                        setFirstButtonRes(R.string.dialog_btn_keep_notify);
                        setSecondButtonRes(R.string.dialog_btn_notify_off);
                        setSecondButtonHighlight();
                        setSecondButtonTextColor(this.activity.getResources()
                                .getColor(R.color.common_text_highlight));
                        setMessageRes(R.string.dialog_msg_notify_off);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                bindButtons(1);
                switch (layoutType) {
                    case 1:
                        setTitleRes(R.string.dialog_title_info);
                        setButtonRes(R.string.dialog_btn_ok);
                        setButtonBackground(R.drawable.dialog_btn_bg);
                        setButtonTextColor(this.activity.getResources()
                                .getColor(R.color.white));
                        setupScrollableMessage();
                        break;
                    case 2:
                        setTitleRes(R.string.dialog_title_notice);
                        setButtonRes(R.string.dialog_btn_got_it);
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Style 3 binds no listener, so these message dialogs have no click handlers wired
                // here.
                switch (layoutType) {
                    case 1:
                        setTitleRes(R.string.dialog_title_tip);
                        setMessageRes(R.string.dialog_msg_loading);
                        setMessageGravity(Gravity.CENTER);
                        break;
                    case 2:
                        setTitleRes(R.string.dialog_title_tip);
                        setMessageRes(R.string.dialog_msg_processing);
                        setMessageGravity(Gravity.CENTER);
                        break;
                    case 3:
                        setTitleRes(R.string.dialog_title_tip);
                        setMessageRes(R.string.dialog_msg_device_error);
                        setMessageGravity(Gravity.CENTER);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                bindButtons(2);
                switch (layoutType) {
                    case 1:
                        setTitleRes(R.string.dialog_title_invite);
                        setFirstButtonRes(R.string.dialog_btn_cancel);
                        setSecondButtonRes(R.string.dialog_btn_save_qr);
                        setMessageRes(R.string.dialog_msg_invite_qr);
                        setSecondButtonHighlight();
                        setSecondButtonTextColor(this.activity.getResources()
                                .getColor(R.color.common_text_highlight));
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                bindButtons(1);
                switch (layoutType) {
                    case 1:
                        setTitleRes(R.string.dialog_title_tip);
                        setMessageRes(R.string.dialog_msg_network_error);
                        setButtonRes(R.string.dialog_btn_retry);
                        setMessageGravity(Gravity.CENTER_HORIZONTAL);
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                // For the list style, layoutType 2 always shows the header. Any other layoutType
                // checks selectedIndex: -1 hides it (8 is GONE), 0 shows it (0 is VISIBLE) and
                // fills the title and tip, and other values leave the layout's own setting.
                bindButtons(3);
                if (this.dialog != null) {
                    ListView list = (ListView) this.dialog
                            .findViewById(R.id.list_rewardDialog);
                    LinearLayout divider = (LinearLayout) this.dialog
                            .findViewById(R.id.dialog_list_header);
                    if (layoutType != 2) {
                        switch (this.selectedIndex) {
                            case -1:
                                divider.setVisibility(8);
                                break;
                            case 0: {
                                divider.setVisibility(0);
                                TextView dividerText = (TextView) this.dialog
                                        .findViewById(R.id.dialog_list_header_text);
                                TextView dividerBackground = (TextView) this.dialog
                                        .findViewById(R.id.rule_text);
                                dividerText.setText(R.string.dialog_list_header_title);
                                dividerBackground.setText(R.string.dialog_list_header_tip);
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        divider.setVisibility(0);
                    }
                    // The adapter also receives layoutType. setShareApp, setShareContent and
                    // setChannels later replace it with a plain text list.
                    this.choiceAdapter = new TaskGuideAdapter(this.activity,
                            layoutType);
                    list.setAdapter(this.choiceAdapter);
                }
                break;
            case 7:
                switch (layoutType) {
                    case 1:
                        setTitleRes(R.string.dialog_title_downloading);
                        // The first tick runs at once, and then one runs every 100 ms.
                        new Timer().schedule(new FrameTimerTask(this), 0, 100);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // Style 8 binds only the single right button and sets no texts.
                bindButtons(1);
                break;
            case 9:
                // Style 9 binds the download and close image buttons and sets no texts.
                bindButtons(4);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a layout that contains dialog_image.
     */
    public final void setImage(Bitmap setImage) {
        if (this.dialog != null) {
            ((ImageView) this.dialog
                    .findViewById(R.id.dialog_image))
                    .setImageBitmap(setImage);
        }
    }

    public final void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public final void setTitle(String title) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.dialog_title))
                    .setText(title);
        }
    }

    public final void setOutsideTouchEnabled(boolean touchable) {
        if (this.dialog != null) {
            this.dialog.setCanceledOnTouchOutside(touchable);
        }
    }

    public final void disableCancel() {
        if (this.dialog != null) {
            this.dialog.setCancelable(false);
        }
    }

    /**
     * btn_right is the single button that bindButtons wires for styles 2, 5 and 8. The pair uses
     * btn_left and btn_rightBtn instead.
     */
    public final void setButtonBackground(int resId) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_right))
                    .setBackgroundResource(resId);
        }
    }

    public final void setMessage(String content) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.message))
                    .setText(content);
        }
    }

    /**
     * Skips showing once the activity is finishing. The cancel listener is set on each call, so it
     * matches the last configure.
     */
    public final void show() {
        if (this.dialog != null && !this.activity.isFinishing()) {
            this.dialog.setListener(this.cancelListener);
            this.dialog.show();
        }
    }

    public final void setSecondButtonTextColor(int color) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_rightBtn))
                    .setTextColor(color);
        }
    }

    public final void setFirstButtonText(String text) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_left))
                    .setText(text);
        }
    }

    public final void setButtonTextColor(int color) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_right))
                    .setTextColor(color);
        }
    }

    public final void setSecondButtonText(String text) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_rightBtn))
                    .setText(text);
        }
    }

    /**
     * False when no dialog has been configured yet.
     */
    public final boolean isShowing() {
        return this.dialog != null ? this.dialog.isShowing()
                : false;
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener set on the dialog also runs.
     */
    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.cancel();
        }
    }

    public final void setTitleRes(int resId) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.dialog_title))
                    .setText(resId);
        }
    }

    public final void setButtonText(String text) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_right))
                    .setText(text);
        }
    }

    /**
     * Swaps in the highlight background for the pair's right button. Text color is set separately.
     */
    public final void setSecondButtonHighlight() {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_rightBtn))
                    .setBackgroundResource(R.drawable.dialog_btn_highlight_bg);
        }
    }

    public final void setMessageRes(int resId) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.message))
                    .setText(resId);
        }
    }

    public final void setFirstButtonRes(int resId) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_left))
                    .setText(resId);
        }
    }

    /**
     * Only valid for layouts that contain dialog_checkbox. Returns false when there is no dialog.
     */
    public final boolean isCheckboxChecked() {
        return this.dialog != null ? ((CheckBox) this.dialog
                .findViewById(R.id.dialog_checkbox))
                .isChecked() : false;
    }

    public final void setSecondButtonRes(int resId) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_rightBtn))
                    .setText(resId);
        }
    }

    public final void setButtonRes(int resId) {
        if (this.dialog != null) {
            ((TextView) this.dialog
                    .findViewById(R.id.btn_right))
                    .setText(resId);
        }
    }

    /**
     * Style 6 with a share: the list names the app's channels, and a click passes the channel's
     * index.
     */
    public final void setShareApp(tagAppshareListData.tagShareAppsData app) {
        setShareChannels(app.Chanal);
    }

    public final void setShareContent(tagShareReward.tagShareContent content) {
        setShareChannels(content.ShareList);
    }

    /**
     * Builds one label per channel from share_channel_names, using ShareId as a 1-based index.
     * With five names, ShareId 3 gives names[2], and ShareId 0 or 6 gives an empty label. This
     * keeps the row count equal to the channel count, so click positions line up with channels.
     */
    private void setShareChannels(List<tagEverydayShareData.tagShareChannel> channels) {
        String[] names = this.activity.getResources().getStringArray(R.array.share_channel_names);
        String[] items = new String[channels.size()];
        for (int i = 0; i < items.length; i++) {
            int id = channels.get(i).ShareId;
            items[i] = id > 0 && id <= names.length ? names[id - 1] : "";
        }
        setListItems(items);
    }

    /** Style 6 on the lock screen: 1 QQ, 2 QQ zone, 3 WeChat, 4 WeChat moments. */
    public final void setChannels(int[] channels) {
        // Uses the same 1-based mapping as setShareChannels, but against lock_share_channel_names.
        // A value of 4 gives names[3] when the array has at least four entries, and anything out
        // of range gives an empty label.
        String[] names = this.activity.getResources().getStringArray(R.array.lock_share_channel_names);
        String[] items = new String[channels.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = channels[i] > 0 && channels[i] <= names.length ? names[channels[i] - 1] : "";
        }
        setListItems(items);
    }

    /**
     * Replaces whatever adapter the list had, including the one configure set for style 6, with
     * one plain text row per item. Needs a layout that contains list_rewardDialog.
     */
    private void setListItems(String[] items) {
        if (this.dialog != null) {
            ((ListView) this.dialog.findViewById(R.id.list_rewardDialog)).setAdapter(new ArrayAdapter<String>(
                    this.activity, android.R.layout.simple_list_item_1, items));
        }
    }
}
