package com.zenvinix.taojin91.ui.activitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.sharesdk.UtileShare;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.taskhall.Backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.host.Host;

/** The activity centre's jobs, each reached the way the program reaches it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterJobsTest {

	/** Request codes that reached the screens' shared callback, in order. */
	private final List<Integer> answered = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		RequestManager.getInstance().release();
		Backend.login();
		DM.AtyListData = null;
		DM.GuessGoldInfo = null;
		DM.everydataShareData = null;
		DM.ScratchInfo = null;
		DM.InviteInfo = null;
		RequestManager.getInstance().addCallback((code, key, data) -> answered.add(code));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static TabActivityCenter activityTab(MainActivity main) throws Exception {
		main.findViewById(R.id.ui_bottombar_tab2).performClick();
		final TabActivityCenter tab = Backend.find(main.getWindow().getDecorView(), TabActivityCenter.class);
		Backend.waitFor(() -> tab.page1.adapter.getCount() > 0);
		return tab;
	}

	@Test
	public void activityTabListsTheActivitiesAndItsTilesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabActivityCenter tab = activityTab(main);
		assertEquals(2, tab.page1.adapter.getCount());
		assertEquals(301, ((tagAtyListData.tagAtyListDataAtys) tab.page1.adapter.getItem(0)).AtyId);
		// the selected tab's label is in the highlight, the other's not
		ViewPagerTitle strip = Backend.find(tab, ViewPagerTitle.class);
		int highlight = main.getResources().getColor(R.color.common_text_highlight);
		assertEquals(highlight, ((TextView) strip.findViewById(R.id.tab1).findViewById(R.id.label)).getCurrentTextColor());
		assertNotEquals(highlight, ((TextView) strip.findViewById(R.id.tab2).findViewById(R.id.label)).getCurrentTextColor());
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		int[] tiles = {R.id.rl_tab1, R.id.rl_tab2, R.id.rl_tab3, R.id.rl_tab4};
		Class<?>[] screens = {LotteryActivity.class, LottoActivity.class, ActivityRedpacket.class,
				EverdayShareActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			tab.page1.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void activityDetailTakesALikeAndAComment() throws Exception {
		final ActivityDetailActivity detail = open(ActivityDetailActivity.class, new Intent().putExtra("id", "301"));
		// the content, the comment button and the one comment
		Backend.waitFor(() -> detail.adapter.getCount() == 3);
		ActivityImageLoadTask row = (ActivityImageLoadTask) detail.adapter.getView(2, null, detail.listView).getTag();
		assertEquals("淘金老王", row.titleView.getText().toString());
		final int gold = AppConfig.pageIndex;
		row.descView.performClick();
		assertEquals("2", row.nameView.getText().toString());
		Backend.waitFor(() -> AppConfig.pageIndex == gold + 5);

		detail.adapter.getView(1, null, detail.listView).findViewById(R.id.comment_button).performClick();
		final ActivityCommentActivity comment = open(ActivityCommentActivity.class,
				shadowOf(detail).getNextStartedActivity());
		comment.commentInput.setText("这个活动很不错");
		comment.onTitleHelpClick();
		Backend.waitFor(comment::isFinishing);
		Backend.waitFor(() -> detail.adapter.getCount() == 4);

		// an activity shown as a web page replaces the list by ViewActivityDeatail
		final ActivityDetailActivity web = open(ActivityDetailActivity.class, new Intent().putExtra("id", "302"));
		Backend.waitFor(() -> Backend.find(web.getWindow().getDecorView(), ViewActivityDeatail.class) != null);
		assertEquals(View.GONE, web.listView.getVisibility());
	}

	@Test
	public void showOrderSquareTakesALikeAPostWithAPictureAndAReply() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TabActivityCenter tab = activityTab(main);
		tab.setCurrentPage(1);
		Backend.waitFor(() -> tab.page2.adapter.getCount() == 2);
		final int gold = AppConfig.pageIndex;
		View order = tab.page2.adapter.getView(1, null, null);
		order.findViewById(R.id.detail_xxyd_fw_xxydllay_dz_2).performClick();
		Backend.waitFor(() -> AppConfig.pageIndex == gold + 5);

		final ShowOrderActivity post = open(ShowOrderActivity.class, null);
		Backend.waitFor(() -> post.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		// a post without the prize in its picture, as below, is paid Gold1: the text names it so
		assertTrue(text(post, R.id.info).endsWith("普通晒单奖励" + DM.ShowOrderData.Gold1 + "金豆"));
		post.startPicSelect(0, 1);
		final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "order.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(post.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(picture);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(1, post.cropImages[0].status);
		post.contentEdit.setText("话费已经到账了，速度真的很快");
		post.onTitleHelpClick();
		Backend.waitFor(post::isFinishing);
		// the new order shows in the user's own list, which the square switches to
		Backend.waitFor(() -> tab.page2.adapter.getMode() == 1 && tab.page2.adapter.getCount() == 2);

		final ShowOrderDetailActivity detail = open(ShowOrderDetailActivity.class,
				new Intent().putExtra("id", "401").putExtra("type", "0").putExtra("status", "3"));
		Backend.waitFor(() -> detail.adapter.getCount() == 2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment).getVisibility());
		detail.commentInput.setText("看起来真不错啊");
		detail.findViewById(R.id.detailPublishComment).performClick();
		Backend.waitFor(() -> detail.adapter.getCount() == 3);
	}

	@Test
	public void lotteryWheelStopsOnTheDrawnPrize() throws Exception {
		final LotteryActivity lottery = open(LotteryActivity.class, null);
		Backend.waitFor(() -> !lottery.loadFailed);
		lottery.startButton.performClick();
		assertTrue(lottery.drawing);
		Backend.waitFor(() -> !lottery.drawing);
		int drawn = Integer.parseInt(DM.JoinLettory.LoPrizes.Id);
		for (int i = 0; i < 12; i++) {
			boolean isDrawn = Integer.parseInt(DM.LettoryData.Prizes.get(i).Id) == drawn;
			assertEquals(isDrawn ? View.VISIBLE : View.INVISIBLE, lottery.prizeMasks[i].getVisibility());
			assertEquals(isDrawn, lottery.prizeIndex == i);
		}
		assertFalse(lottery.resultText.getText().toString().isEmpty());

		// no draw left: a tap offers tasks to download, and each chosen one is listed for the downloader
		DownloadManager.getInstance().init(RuntimeEnvironment.getApplication()); // as the main screen does
		Backend.network(ConnectivityManager.TYPE_WIFI);
		DM.tempData.add(new tagAppItem());
		lottery.startButton.performClick();
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.downReward_btn).performClick();
		// the list's own app and the three that the dialog chose
		assertEquals(4, DM.tempData.stream().map(app -> app.AppId).distinct().count());
	}

	@Test
	public void numberGuessCountsDownAndABetTakesItsStake() throws Exception {
		// the server, like the app, lets only gold above GoldLimit (500, a new user's gold) bet;
		// the user's gold reaches the app when the main screen starts
		Backend.login("seed-device-1");
		AppConfig.pageIndex = 0;
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.waitFor(() -> AppConfig.pageIndex > 0);
		final int gold = AppConfig.pageIndex;
		final LottoActivity lotto = open(LottoActivity.class, null);
		Backend.waitFor(() -> DM.GuessGoldInfo != null && lotto.remainingSeconds > 0);
		final int seconds = lotto.remainingSeconds;
		Backend.waitFor(() -> lotto.remainingSeconds < seconds);
		lotto.findViewById(2131493026).performClick();
		lotto.findViewById(2131493035).performClick();
		Backend.waitFor(() -> AppConfig.pageIndex == gold - DM.GuessGoldInfo.BetsGold);
		assertTrue(text(lotto, 2131493035).endsWith("2"));
		List<String> texts = Host.visibleTexts(lotto.getWindow().getDecorView());
		assertEquals("本期奖池", texts.get(texts.indexOf(text(lotto, R.id.lotto_gold_text)) - 1));
	}

	@Test
	public void redPacketIsGrabbedAfterTheShareAndShowsInTheRecord() throws Exception {
		final ActivityRedpacket packet = open(ActivityRedpacket.class, new Intent().putExtra("from", "1"));
		Backend.waitFor(() -> packet.findViewById(R.id.scroll_content).getVisibility() == View.VISIBLE);
		packet.onTitleHelpClick();
		Backend.waitFor(() -> "您已获得今天抢红包资格".equals(text(packet, R.id.txt_status)));
		packet.findViewById(R.id.button_grab).performClick();
		Backend.waitFor(() -> packet.findViewById(R.id.layout_grab_result).getVisibility() == View.VISIBLE);
		String grabbed = text(packet, R.id.txt_redpacket_gold);

		packet.findViewById(R.id.button_action).performClick();
		final ActivityRedpacketRecord record = open(ActivityRedpacketRecord.class,
				shadowOf(packet).getNextStartedActivity());
		Backend.waitFor(() -> record.findViewById(R.id.record_head_view).getVisibility() == View.VISIBLE);
		assertEquals(grabbed, text(record, R.id.today_grab_gold));
		assertTrue(record.adapter.getCount() > 0);
	}

	/** The share's report is signed (the stand-in refuses a wrong Sign) and sent once a share. */
	@Test
	public void dailyShareIsRewardedOncePerShare() throws Exception {
		final EverdayShareActivity share = open(EverdayShareActivity.class, new Intent().putExtra("from", "1"));
		Backend.waitFor(() -> DM.everydataShareData != null);
		final int gold = AppConfig.pageIndex;
		share.findViewById(R.id.share_channel_relative3).performClick();
		Backend.waitFor(() -> AppConfig.pageIndex == gold + 20);
		assertFalse(share.isTaskBusy()); // "正在分享中" is gone: the next channel takes a tap
		assertEquals(1, DM.everydataShareData.Act.Chanal.get(2).IsShare);
		Thread.sleep(500);
		Backend.waitFor(() -> true);
		int reports = 0;
		for (int code : answered) {
			reports += code == 166 ? 1 : 0;
		}
		assertEquals(1, reports);
	}

	/** A share of a page without a picture sends no picture: not an earlier share's, nor the cache folder. */
	@Test
	public void aShareWithoutAPictureSendsNone() throws Exception {
		final EverdayShareActivity share = open(EverdayShareActivity.class, new Intent().putExtra("from", "1"));
		Backend.waitFor(() -> DM.everydataShareData != null && ImageUtils.loadBitmap(DM.everydataShareData.Act.Icon, 0) != null);
		share.share(4); // QQ shares the page's icon
		Field helper = EverdayShareActivity.class.getDeclaredField("shareHelper");
		helper.setAccessible(true);
		UtileShare sent = (UtileShare) helper.get(share);
		assertNotNull(sent.picPath);
		DM.everydataShareData.Act.pic = "";
		share.share(1); // Sina Weibo shares the picture
		assertNull(sent.picPath);
		DM.everydataShareData.Act.Icon = "";
		share.share(4);
		assertNull(sent.picPath);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the layout measures real text
	public void screensThatNoRouteReachesLoadTheirData() throws Exception {
		final ScratchActivity scratch = open(ScratchActivity.class, null);
		Backend.waitFor(() -> DM.ScratchInfo != null);
		assertFalse(text(scratch, R.id.ordinal_left_1).isEmpty());
		// a chance is left: the button asks for the cover to be scratched
		assertEquals("请先刮开涂层", text(scratch, R.id.content_right));

		final ActivityGuessCard cards = open(ActivityGuessCard.class, null);
		Backend.waitFor(() -> cards.guessData != null);
		assertEquals(cards.guessData.SetList.length + 1, cards.pageItems.size());
		// the title reads on the screen's white bar, and the strip shows the fifth level whole
		assertNotEquals(Color.WHITE, ((TextView) cards.findViewById(R.id.ui_title_text)).getCurrentTextColor());
		assertTrue(Backend.onScreen(cards.pageScroller).contains(Backend.onScreen(cards.pageItems.get(4))));

		final ActivityGuessRecord record = open(ActivityGuessRecord.class, null);
		Backend.waitFor(() -> !record.loading);

		open(InviteActivity.class, null);
		Backend.waitFor(() -> DM.InviteInfo != null);
		assertNotNull(open(ActivityHowToUseWeb.class, new Intent().putExtra("title", "说明")
				.putExtra("url", "http://server.example/help/version.html")).webView);
		assertNotNull(open(ActivityDetailWebActivity.class, new Intent().putExtra("id", "302")));
	}
}
