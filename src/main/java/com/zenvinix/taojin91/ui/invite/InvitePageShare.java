/*
 * Shows the invite sharing page: a header with info text, a row of tabs, one per share text that
 * has content, an output box with the chosen text, copy and share buttons, and a list of invited
 * entries, one of which may be a red-packet row. The constructor inflates the layout, hides the
 * content and disables both buttons until setData arrives. setData moves the non-empty share texts
 * to the front of the list, builds one tab per such text and selects the first. One
 * InviteShareClickListener serves the copy button, the share button and every tab; each tab
 * carries its index as a tag. copyInviteCode and shareOutput act on the selected text and each
 * sends a click report through RequestManager.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagNewInviteShareData;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitePageShare extends RelativeLayout
{
    NewInviteActivity activity;
    private LayoutInflater inflater; // 加载视图布局的
    private TextView infoText;
    private TextView outputText;
    private LinearLayout leftButton;
    private LinearLayout rightButton;
    private RelativeLayout contentView;
    private LinearLayout methodsRow;
    private LinearLayout extraRow;
    private LinearLayout inviteList;
    private List<LinearLayout> methodViews;
    /**
     * -1 until a share text is chosen; shareOutput does nothing while it stays -1.
     */
    private int selectedIndex = -1;
    /**
     * Number of share texts with a non-empty Output after the last setData; it decides how many
     * tabs exist.
     */
    private int validMethodCount;
    private Resources resources;
    private InviteShareClickListener clickListener;
    /**
     * The same object passed to setData, whose Method list setData reorders, so tab indexes here
     * match the reordered list.
     */
    private tagNewInviteShareData shareData;

    public InvitePageShare(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InvitePageShare(NewInviteActivity context)
    {
        super(context);
        activity = context;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.invite_page_share, this);

        resources = activity.getResources();

        // 1.设置固定的标头
        contentView = (RelativeLayout) findViewById(R.id.content_view);
        contentView.setVisibility(INVISIBLE);
        infoText = (TextView) findViewById(R.id.info_text);
        outputText = (TextView) findViewById(R.id.output_text);
        leftButton = (LinearLayout) findViewById(R.id.copy_btn);
        rightButton = (LinearLayout) findViewById(R.id.share_btn);
        methodsRow = (LinearLayout) findViewById(R.id.methods_row);
        extraRow = (LinearLayout) findViewById(R.id.extra_row);
        inviteList = (LinearLayout) findViewById(R.id.invite_list);

        // The field has no initializer, so it is always null at this point and gets its list here.
        if (methodViews == null)
        {
            methodViews = new ArrayList<LinearLayout>();
        }
        methodViews.clear();

        // Link movement makes links in the HTML info text clickable.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        // Placeholder info with both values set to "0" until setData replaces it with the server's
        // Info HTML.
        infoText.setText(Html.fromHtml(String.format(resources.getString(R.string.invite_info), "0", "0")));
        outputText.setText("");
        clickListener = new InviteShareClickListener(this);
        rightButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        // Both buttons stay disabled until setData, so copy and share cannot act on an empty
        // output.
        rightButton.setClickable(false);
        leftButton.setClickable(false);
    }

    /**
     * Marks tab index as chosen: it shows that tab's selected overlay and coloured label, sets the
     * output box to the matching Method text, and resets every other tab. The guard makes the call
     * do nothing while no tabs exist, as before setData or when only one text is valid.
     */
    void selectMethod(int index)
    {
        if (methodViews.size() > index)
        {
            selectedIndex = index;
            for (int i = 0; i < methodViews.size(); i++)
            {
                LinearLayout view = methodViews.get(i);
                TextView textView = (TextView) view.findViewById(R.id.text_view);
                RelativeLayout unSelectedView = (RelativeLayout) view.findViewById(R.id.not_selected);
                RelativeLayout selectedView = (RelativeLayout) view.findViewById(R.id.selected);

                if (index == i)
                {
                    // The text is only updated when Method has an entry at this index; otherwise
                    // the output box keeps its previous text.
                    if (shareData.Method != null && shareData.Method.size() > index)
                    {
                        tagNewInviteShareData.tagInviteMethod method = shareData.Method.get(index);
                        outputText.setText(method.Output);
                    }

                    // Colours are defined for tabs 0 to 3 only; a fifth tab keeps its current text
                    // colours while still switching to its selected overlay.
                    switch (index)
                    {
                        case 0:
                            outputText.setTextColor(activity.getResources().getColor(R.color.invite_copy));
                            textView.setTextColor(activity.getResources().getColor(R.color.invite_copy));
                            break;
                        case 1:
                            outputText.setTextColor(activity.getResources().getColor(R.color.invite_28));
                            textView.setTextColor(activity.getResources().getColor(R.color.invite_28));
                            break;
                        case 2:
                            outputText.setTextColor(activity.getResources().getColor(R.color.invite_1));
                            textView.setTextColor(activity.getResources().getColor(R.color.invite_1));
                            break;
                        case 3:
                            outputText.setTextColor(activity.getResources().getColor(R.color.invite_23));
                            textView.setTextColor(activity.getResources().getColor(R.color.invite_23));
                            break;
                    }
                    unSelectedView.setVisibility(GONE);
                    selectedView.setVisibility(VISIBLE);
                }
                else
                {
                    textView.setTextColor(activity.getResources().getColor(R.color.default_text_color));
                    unSelectedView.setVisibility(VISIBLE);
                    selectedView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Sends request id 69 with the click type and the user's nickname as sid; copy reports type
     * "0" and share type "1".
     */
    private static void reportClick(String index)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Type", index);
        params.put("sid", AppConfig.nickName);
        RequestManager.getInstance().sendRequest(69, "c=MyCenterUI&m=GetInviteClick", params);
    }

    /**
     * Copies the trimmed text currently in the output box, whatever it holds, shows a toast and
     * then sends the click report followed by a second request, id 70, carrying the same sid.
     */
    public final void copyInviteCode()
    {
        DeviceUtils.copyToClipboard((outputText.getText().toString().trim()));
        ToastHelper.getInstance().showResourceText(R.string.toast_invite_copy_success);
        reportClick("0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppConfig.nickName);
        RequestManager.getInstance().sendRequest(70, "c=MyCenterUI&m=GetInviteApk", params);
    }

    /**
     * Opens the system share chooser with the selected Method's Output as plain text; nothing
     * happens until a share text has been selected.
     */
    public final void shareOutput()
    {
        if (selectedIndex != -1)
        {
            reportClick("1");
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Share");
            share.putExtra(Intent.EXTRA_TEXT, shareData.Method.get(selectedIndex).Output);
            // NEW_TASK lets the chooser start from this view's stored activity reference
            // regardless of the caller.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share_title)));
        }
    }

    /**
     * data and data.Method must not be null, as both are read without checks. The method stores
     * data, shows the content, enables the buttons and renders the Info HTML before building tabs
     * and the invite list.
     */
    public void setData(tagNewInviteShareData data)
    {
        shareData = data;
        contentView.setVisibility(VISIBLE);
        rightButton.setClickable(true);
        leftButton.setClickable(true);
        infoText.setText(Html.fromHtml(data.Info));

        int method = 0;
        int methodSize = data.Method.size();
        validMethodCount = 0;
        // Counts methods with a non-empty Output, moving each to the front in order; this count
        // sets how many tabs are built.
        for (method = 0; method < methodSize; method++)
        {
            if ((data.Method.get(method).Output != null) && (data.Method.get(method).Output.length() > 0))
            {
                // The swap reorders data.Method in place and keeps the valid entries in their
                // order. Example: Outputs [A, "", B] give swap(0,0) and then swap(1,2), leaving
                // [A, B, ""] with validMethodCount 2.
                Collections.swap(data.Method, validMethodCount, method);
                validMethodCount += 1;
            }
        }

        if (methodViews != null)
        {
            methodViews.clear();
        }

        // 有效内容只有一个时，不需要选择按钮
        if (validMethodCount == 1)
        {
            methodsRow.setVisibility(GONE);
            extraRow.setVisibility(GONE);
            for (int i = 0; i < methodSize; i++)
            {
                if ((data.Method.get(i).Output != null) && (data.Method.get(i).Output.length() > 0))
                {
                    selectedIndex = i;
                    outputText.setText(data.Method.get(i).Output);
                }
            }
        }
        else
        {
            // Tabs are built for the first validMethodCount indexes, which hold the entries that
            // passed the check, so tab i maps to Method entry i.
            for (int i = 0; i < validMethodCount; i++)
            {
                // With zero valid texts no tab is built, and selectedIndex keeps whatever value it
                // had before.
                int width;
                View view;
                LinearLayout inviteLayout;
                int count = validMethodCount;
                inviteLayout = new LinearLayout(activity);
                // Each tab gets an equal share of the screen width minus a side margin on each
                // side, with weight 1 so the row layout can spread them.
                width = (AppConfig.screenWidth - (int) activity.getResources().getDimension(R.dimen.base_margin_to_side) * 2) / count;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT, 1);
                layoutParams.rightMargin = 6;

                view = inflater.inflate(R.layout.invite_page_method, null, false);
                TextView methodText = (TextView) view.findViewById(R.id.text_view);
                // The tag holds the tab index that the shared click listener reads to know which
                // text was chosen.
                view.setTag(i);
                view.setOnClickListener(clickListener);

                // Labels exist for the first five tabs; any tab beyond that keeps the label from
                // the inflated layout.
                switch (i)
                {
                    case 0:
                        methodText.setText("内容一");
                        break;
                    case 1:
                        methodText.setText("内容二");
                        break;
                    case 2:
                        methodText.setText("内容三");
                        break;
                    case 3:
                        methodText.setText("内容四");
                        break;
                    case 4:
                        methodText.setText("内容五");
                        break;
                }
                // 最后一个不设置rightMargin
                if (count - 1 == i)
                {
                    layoutParams.rightMargin = 0;
                }

                inviteLayout.addView(view, layoutParams);
                methodViews.add(inviteLayout);
                methodsRow.addView(inviteLayout);
            }
        }
        // 默认选中第一个
        selectMethod(0);

        if (data.Invite_list != null && data.Invite_list.size() > 0)
        {
            // Only the first entry with isHB == 1 becomes the prize row; any later such entries
            // are drawn as ordinary rows.
            int prizeIndex = -1;
            int listSize = data.Invite_list.size();
            for (int i = 0; i < listSize; i++)
            {
                if (data.Invite_list.get(i).isHB == 1)
                {
                    prizeIndex = i;
                    break;
                }
            }

            for (int i = 0; i < listSize; i++)
            {
                tagNewInviteShareData.PrizeItem item = data.Invite_list.get(i);
                if (i == prizeIndex)
                {
                    View view = inflater.inflate(R.layout.invite_prize_item, null);
                    TextView nameText = (TextView) view.findViewById(R.id.name_text);
                    nameText.setText(item.name);
                    nameText.setTextColor(activity.getResources().getColor(R.color.invite_23));

                    ImageView lineImage = (ImageView) view.findViewById(R.id.line_image);
                    // The divider under the last row is hidden.
                    if (i == listSize - 1)
                    {
                        lineImage.setVisibility(INVISIBLE);
                    }

                    TextView contentText = (TextView) view.findViewById(R.id.content_text);
                    contentText.setText(item.content);

                    TextView prizeButton = (TextView) view.findViewById(R.id.get_prize_button);
                    prizeButton.setOnClickListener(new InviteRedpacketClickListener(this));
                    inviteList.addView(view);
                }
                else
                {
                    View view = inflater.inflate(R.layout.invite_item, null);
                    TextView number = (TextView) view.findViewById(R.id.number_text);
                    // Numbers skip the prize row. Example: with the prize at index 2 of 5 entries,
                    // rows 0 and 1 show "1" and "2" and rows 3 and 4 show "3" and "4". With no
                    // prize row the number is left as the layout sets it.
                    if (prizeIndex != -1)
                    {
                        if (i < prizeIndex)
                        {
                            number.setText((i + 1) + "");
                        }
                        else
                        {
                            number.setText(i + "");
                        }
                    }

                    TextView name = (TextView) view.findViewById(R.id.name_text);
                    name.setText(item.name);

                    ImageView lineImage = (ImageView) view.findViewById(R.id.line_image);
                    // The divider just above the prize row takes the same colour as the prize
                    // row's name.
                    if (i == prizeIndex - 1)
                    {
                        lineImage.setBackgroundColor(resources.getColor(R.color.invite_23));
                    }
                    if (i == listSize - 1)
                    {
                        lineImage.setVisibility(INVISIBLE);
                    }

                    TextView contentText = (TextView) view.findViewById(R.id.content_text);
                    contentText.setText(item.content);

                    TextView btText = (TextView) view.findViewById(R.id.money_text);
                    // Each ordinary row shows its gold reward with a leading plus sign.
                    btText.setText("+" + item.gold);
                    inviteList.addView(view);
                }
            }
        }
    }
}
