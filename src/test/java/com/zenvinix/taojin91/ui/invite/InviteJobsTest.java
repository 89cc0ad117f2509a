package com.zenvinix.taojin91.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagNewInviteRankingData;
import com.zenvinix.taojin91.data.tagNewInviteShareData;
import com.zenvinix.taojin91.ui.activitycenter.InviteActivity;
import com.zenvinix.taojin91.ui.taskhall.Backend;
import com.zenvinix.taojin91.util2.Utils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Inviting friends: the share page, the strategy, record and ranking tabs, and the QR dialog. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

	@Before
	public void setUp() throws Exception {
		Backend.login();
	}

	private static NewInviteActivity open() {
		return Robolectric.buildActivity(NewInviteActivity.class, new Intent().putExtra("from", "1")).setup().get();
	}

	@Test
	public void inviteShareCopiesTheCodeAndTheTabsLoadTheirLists() throws Exception {
		final NewInviteActivity invite = open();
		final TextView output = (TextView) invite.findViewById(R.id.output_text);
		Backend.waitFor(() -> AppConfig.userPassword.equals(output.getText().toString()));
		invite.findViewById(R.id.copy_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(AppConfig.userPassword, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		invite.selectTab(1);
		Backend.waitFor(() -> invite.helpPage.adapter.getCount() == 3);
		ListView articles = (ListView) invite.helpPage.findViewById(R.id.gift_page);
		Thread.sleep(1001); // a second tap within a second is ignored
		invite.helpPage.adapter.getView(0, null, articles).performClick();
		Intent article = shadowOf(invite).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, article).setup().get();
		assertEquals("http://server.example/help/invite1.html",
				shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
		// pages of more articles: the hundred-and-first opens its own page
		for (int i = 3; i <= 100; i++) {
			invite.helpPage.adapter.items.add(invite.helpPage.adapter.items.get(i % 3));
		}
		Thread.sleep(1001);
		invite.helpPage.adapter.getView(100, null, articles).performClick();
		assertEquals(invite.helpPage.adapter.items.get(100).url, shadowOf(invite).getNextStartedActivity().getStringExtra("url"));

		invite.selectTab(2);
		final InvitePageRecord record = Backend.find(invite.getWindow().getDecorView(), InvitePageRecord.class);
		Backend.waitFor(() -> ((android.view.ViewGroup) record.findViewById(R.id.gift_page)).getChildCount() == 7);

		invite.selectTab(3);
		Backend.waitFor(() -> !invite.rankingPage.loading && invite.rankingPage.adapter.getCount() > 0);
	}

	/** A way to invite without text gets no tab; the tabs show the ways that have one. */
	@Test
	public void shareTabsSkipAWayWithoutText() throws Exception {
		InvitePageShare page = new InvitePageShare(open());
		page.setData(Utils.fromJson(new JSONObject("{\"Info\":\"\",\"Method\":[{\"Output\":\"\"},"
				+ "{\"Output\":\"邀请码 7\"},{\"Output\":\"来一起赚 7\"}]}"), tagNewInviteShareData.class));
		assertEquals("邀请码 7", ((TextView) page.findViewById(R.id.output_text)).getText().toString());
	}

	@Test
	public void inviteQrCodeCarriesTheUsersCodeAndIsSaved() throws Exception {
		AppConfig.screenWidth = 720;
		NewInviteActivity invite = open();
		Thread.sleep(1001);
		invite.onTitleHelpClick();
		Bitmap qr = invite.shareBitmap;
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i]; // read on white, as the dialog shows it
		}
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals("http://www.invite-host.example/w/" + AppConfig.userPassword, text);

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_rightBtn).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/我的淘金二维码.png");
		assertTrue(saved.isFile());
		assertFalse(invite.isFinishing());
	}

	/** The older invite screen, which no route reaches: the title's 邀请码 and the ranking's header. */
	@Test
	public void oldInviteScreenShowsItsQrCodeAndTheUsersRank() throws Exception {
		Backend.login("seed-device-1"); // a user with an invite, so ranked
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		Thread.sleep(1001);
		invite.findViewById(R.id.ui_top_title_right_text).performClick();
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image)).getDrawable());

		((ViewPager) invite.findViewById(R.id.view_pager)).setCurrentItem(2);
		ListView list = (ListView) invite.findViewById(R.id.viewinvitepage3list);
		final InviteRankingAdapter ranking = (InviteRankingAdapter) list.getAdapter();
		Backend.waitFor(() -> ranking.getCount() > 0);
		assertTrue(ranking.myRank > 0);
		tagNewInviteRankingData.tagUsers mine = (tagNewInviteRankingData.tagUsers) ranking.getItem(ranking.myRank - 1);
		assertEquals(AppConfig.userPassword, mine.uid);
		assertEquals(Integer.parseInt(mine.fnum), ranking.inviteCount);
		TextView myName = (TextView) ranking.getView(ranking.myRank, null, list).findViewById(R.id.nameText);
		assertEquals(invite.getResources().getColor(R.color.common_orange), myName.getCurrentTextColor());
		TextView header = (TextView) ranking.getView(0, null, list).findViewById(R.id.rewardText);
		assertEquals("累计奖励 " + mine.golds + " 金豆", header.getText().toString());
	}
}
