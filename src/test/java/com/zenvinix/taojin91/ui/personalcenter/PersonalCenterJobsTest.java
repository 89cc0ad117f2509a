package com.zenvinix.taojin91.ui.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.taskhall.Backend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;
import stub.host.Host;

/** The personal centre's jobs, each reached the way the program reaches it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

	@Before
	public void setUp() throws Exception {
		Backend.login();
	}

	/** The program ignores a second tap within a second (Utils.isDoubleClick). */
	static void tap(View view) throws InterruptedException {
		Thread.sleep(1001);
		view.performClick();
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : Backend.find(toast.getView(), TextView.class).getText().toString();
	}

	static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	static PersonclCenterActivity page(String type) {
		return Robolectric.buildActivity(PersonclCenterActivity.class, new Intent().putExtra("Type", type)).setup().get();
	}

	/** A PNG in the app's files, and the picture picker's answer that names it. */
	static Intent picked(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", file);
		return new Intent().setData(Uri.fromFile(file));
	}

	/** Keeps the reply's body, or "error", in answer[0]. */
	static ResponseListener answer(final Object[] answer) {
		return new ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				answer[0] = result;
			}

			@Override
			public void onError(int type) {
				answer[0] = "error";
			}
		};
	}

	/** Logs the given device in instead, as Backend.login does a new one. */
	static void loginAs(String device) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", device);
		final Object[] body = new Object[1];
		RequestManager.getInstance().sendRequestWithCallback(1, "c=LoginUI&m=Login", params, answer(body));
		Backend.waitFor(() -> body[0] != null);
		SettingStore.getInstance().putString("login_data", body[0].toString());
		SettingStore.getInstance().loadAppState();
	}

	/** On the host's own device: the new version downloads as that version and goes to the installer, with no error shown. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the layout measures real text
	public void personalTabShowsTheUserAndDownloadsTheNewVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager.getInstance().init(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.switchTab(3, R.string.str_administrator_setting);
		final TabNewPersonalCenter tab = Backend.find(main.getWindow().getDecorView(), TabNewPersonalCenter.class);
		final TextView code = (TextView) tab.findViewById(R.id.user_invite_code);
		Backend.waitFor(() -> AppConfig.userPassword.equals(code.getText().toString()));
		final View update = tab.findViewById(R.id.main_layout_common_set);
		Backend.waitFor(() -> update.getVisibility() == View.VISIBLE);
		// the notices' cell shows its message line whole
		TextView notices = (TextView) tab.findViewById(R.id.main_layout_msg).findViewById(R.id.main_msg);
		Backend.onScreen(notices);
		assertTrue(notices.getHeight() >= notices.getLayout().getHeight());

		DownloadTask task = DownloadManager.getInstance().getOrCreateTask(99999, "com.zenvinix.taojin91",
				"http://server.example/apk/taojin91-3.1.4.apk");
		tap(update);
		dialogView(R.id.btn_rightBtn).performClick();
		Backend.waitFor(() -> tab.downloadTask == task && tab.progressDialog == null);
		Intent install;
		do {
			install = shadowOf(app).getNextStartedActivity();
		} while (install != null && install.getData() == null);
		assertEquals(task.getApkFilePath(), install.getData().getPath());
		PackageInfo info = app.getPackageManager().getPackageArchiveInfo(task.getApkFilePath(), 0);
		assertEquals("com.zenvinix.taojin91 3.1.4", info.packageName + " " + info.versionName);
		Host.waitFor(() -> false, 1000); // the reports of the download's start and end are answered
		assertFalse(main.getString(R.string.error_1005).equals(toast()));
	}

	@Test
	public void personalPagesShowTheLogRecordsMessagesAboutAndStatement() throws Exception {
		// a new user's gold buys no Q coin: the seeded user of this test (10000 gold) orders one
		loginAs("seed-device-3");
		Map<String, String> order = new HashMap<String, String>();
		order.put("sid", AppConfig.nickName);
		order.put("Type", "1");
		order.put("Num", "1");
		order.put("QQ", "10000");
		final Object[] ordered = new Object[1];
		RequestManager.getInstance().sendRequestWithCallback(75, "c=AwardUI&m=PayOrder", order, answer(ordered));
		Backend.waitFor(() -> ordered[0] != null);

		final IEDetailsView log = Backend.find(page("1").getWindow().getDecorView(), IEDetailsView.class);
		Backend.waitFor(() -> log.adapters[0].getCount() > 0);
		log.findViewById(R.id.tabCosume).performClick();
		Backend.waitFor(() -> log.adapters[2].getCount() > 0);

		final AwardView awards = Backend.find(page("2").getWindow().getDecorView(), AwardView.class);
		Backend.waitFor(() -> awards.adapter.getCount() > 0);
		View row = awards.adapter.getView(0, null, (ListView) awards.findViewById(R.id.awardView));
		assertTrue(((TextView) row.findViewById(R.id.award_productText)).getText().toString().contains("Q币"));
		assertTrue(((TextView) row.findViewById(R.id.award_detailText)).getText().toString().endsWith("10000"));

		MsgView messages = Backend.find(page("3").getWindow().getDecorView(), MsgView.class);
		final MsgCenterView center = Backend.find(messages, MsgCenterView.class);
		Backend.waitFor(() -> center.adapter.getCount() > 1);
		messages.selectPage(1);
		assertTrue(Backend.find(messages, ViewQuestion.class).url.endsWith("/help/question.html"));

		final TextView brief = (TextView) page("6").findViewById(R.id.about_brief_text);
		Backend.waitFor(() -> brief.getText().toString().startsWith("91淘金"));

		StatementView statement = Backend.find(page("7").getWindow().getDecorView(), StatementView.class);
		assertTrue(shadowOf((android.webkit.WebView) statement.findViewById(R.id.statement_webview)).getLastLoadedUrl()
				.contains("id=9"));
	}

	@Test
	public void feedbackWithAPictureIsSubmitted() throws Exception {
		final PersonclCenterActivity activity = page("5");
		final QuestionView question = Backend.find(activity.getWindow().getDecorView(), QuestionView.class);
		final TextView tip = (TextView) question.findViewById(R.id.question_tip);
		Backend.waitFor(() -> tip.getText().length() > 0);
		question.findViewById(R.id.question_pic_1).performClick();
		ListView sources = (ListView) dialogView(R.id.list_rewardDialog);
		sources.performItemClick(null, 1, 1); // from the gallery
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked("feedback.png"));
		assertEquals(1, question.images[0].status);

		question.contentEdit.setText("提现申请三天了还没有到账，请帮忙查看");
		activity.onTitleHelpClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("提问成功", toast());
	}

	@Test
	public void feedbackUnderTenCharactersIsRefused() throws Exception {
		PersonclCenterActivity activity = page("5");
		QuestionView question = Backend.find(activity.getWindow().getDecorView(), QuestionView.class);
		question.contentEdit.setText("  还没到账  ");
		activity.onTitleHelpClick();
		assertEquals("反馈内容不得少于10个字", toast());
		assertFalse(activity.isTaskBusy());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void settingsKeepTheSwitchesAndTurningNoticesOffStopsPush() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Object[] reported = new Object[1];
		RequestManager.getInstance().addCallback(new ResultCallback() {
			@Override
			public void onResult(int what, int code, Object body) {
				if (what == 203) {
					reported[0] = body;
				}
			}
		});
		final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		Backend.waitFor(() -> set.findViewById(R.id.set_update_badge).getVisibility() == View.VISIBLE);

		set.findViewById(R.id.set_layout_notify).performClick();
		dialogView(R.id.btn_rightBtn).performClick();
		assertFalse(SettingStore.getInstance().getBoolean2("S_NOTIFY", true));
		assertFalse(PushManager.isPushEnabled(main));
		Backend.waitFor(() -> reported[0] != null);

		set.findViewById(R.id.set_layout_wify).performClick();
		set.findViewById(R.id.set_layout_delapk).performClick();
		set.onTitleBackClick();
		assertTrue(set.isFinishing());
		assertFalse(SettingStore.getInstance().getBoolean2("S_WIFY", true));
		assertFalse(SettingStore.getInstance().getBoolean2("S_DELAPK", true));
	}

	@Test
	public void followUsListsTheAccountsAndCopiesOne() throws Exception {
		AttentionActivity attention = Robolectric.buildActivity(AttentionActivity.class).setup().get();
		final LinearLayout items = (LinearLayout) attention.findViewById(R.id.itemContainer);
		Backend.waitFor(() -> items.getChildCount() == 2);
		assertEquals(View.VISIBLE, attention.findViewById(R.id.tipLayout).getVisibility());
		tap(items.getChildAt(0).findViewById(R.id.attentionItem));
		ClipboardManager clipboard = (ClipboardManager) attention.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("taojin91", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps a profile row, saves in the editor it opens and hands the editor's result back. */
	private static void edit(UserInforActivity profile, int row, java.util.function.Consumer<BaseActivity> choose)
			throws Exception {
		tap(profile.findViewById(row));
		ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<? extends BaseActivity> type = (Class<? extends BaseActivity>) Class.forName(started.intent.getComponent().getClassName());
		final BaseActivity editor = Robolectric.buildActivity(type, started.intent).setup().get();
		choose.accept(editor);
		editor.onTitleHelpClick();
		Backend.waitFor(editor::isFinishing);
		shadowOf(profile).receiveResult(started.intent, shadowOf(editor).getResultCode(), null);
	}

	/** Checks the first choice of the editor's list or grid. */
	private static void chooseFirst(BaseActivity editor) {
		AbsListView list = Backend.find(editor.getWindow().getDecorView(), AbsListView.class);
		list.getAdapter().getView(0, null, list).performClick();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void profileIsEditedItemByItemAndItsHeadUploadedForTheReward() throws Exception {
		final UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class).setup().get();
		final View page = profile.userInfor;
		Backend.waitFor(() -> page.findViewById(R.id.userinfor_layout_scrollview).getVisibility() == View.VISIBLE);
		edit(profile, R.id.userinfor_layout_nick, e -> ((AlterNickActivity) e).nickInput.setText("淘金新人abc"));
		edit(profile, R.id.userinfor_layout_gender, PersonalCenterJobsTest::chooseFirst);
		edit(profile, R.id.userinfor_layout_birth, e -> { });
		edit(profile, R.id.userinfor_layout_career, PersonalCenterJobsTest::chooseFirst);
		edit(profile, R.id.userinfor_layout_hobby, PersonalCenterJobsTest::chooseFirst);
		assertEquals("淘金新人abc", text(page, R.id.userinfor_nick_text));
		assertEquals("男", text(page, R.id.userinfor_gender_text));
		assertEquals("1990年", text(page, R.id.userinfor_birth_text));
		assertEquals("学生", text(page, R.id.userinfor_career_text));
		assertEquals(" 游戏", text(page, R.id.userinfor_hobby_text));
		// each value stands right of its label (the nick's arrow is gone once the nick is set)
		Host.visibleTexts(profile.getWindow().getDecorView());
		int[][] rows = {{R.id.userinfor_layout_nick, R.id.userinfor_nick_text}, {R.id.userinfor_layout_gender, R.id.userinfor_gender_text},
				{R.id.userinfor_layout_birth, R.id.userinfor_birth_text}, {R.id.userinfor_layout_career, R.id.userinfor_career_text},
				{R.id.userinfor_layout_hobby, R.id.userinfor_hobby_text}};
		for (int[] row : rows) {
			ViewGroup layout = (ViewGroup) page.findViewById(row[0]);
			assertTrue(layout.getChildAt(0).getRight() <= layout.findViewById(row[1]).getLeft());
		}

		// the reward names the one item still missing
		tap(page.findViewById(R.id.userinfor_award_btn));
		assertEquals("请完善头像后领取", toast());

		// the head: picked from the gallery, cut square, uploaded
		tap(page.findViewById(R.id.userinfor_layout_head));
		((ListView) dialogView(R.id.list_rewardDialog)).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, picked("head.png"));
		ShadowActivity.IntentForResult cut = shadowOf(profile).getNextStartedActivityForResult();
		Activity cutter = Robolectric.buildActivity(com.zenvinix.taojin91.ui.crop.ImgCutActivity.class, cut.intent).setup().get();
		cutter.findViewById(R.id.img_cut_ok).performClick();
		shadowOf(profile).receiveResult(cut.intent, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
		Backend.waitFor(() -> profile.userInfor.headChanged);

		tap(page.findViewById(R.id.userinfor_award_btn));
		Backend.waitFor(() -> page.findViewById(R.id.userinfor_award_btn).getVisibility() == View.GONE);
		assertEquals(1, DM.userData.status);
		// the spinner's panel goes with its mask once the request has ended
		assertFalse(Host.visibleTexts(profile.getWindow().getDecorView()).contains("正在领取奖励"));
	}

	@Test
	public void phoneIsCheckedBySmsCodeAndBound() throws Exception {
		DM.userData = null;
		UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class,
				new Intent().putExtra("pageIndex", "1")).setup().get();
		final ViewAccountBind bind = profile.accountBind;
		Backend.waitFor(() -> bind.activity.userInfor.findViewById(R.id.userinfor_layout_scrollview).getVisibility() == View.VISIBLE);
		bind.phoneInput.setText("13800138000");
		tap(bind.getCodeButton);
		assertEquals(View.VISIBLE, bind.countdownText.getVisibility());
		Backend.waitFor(() -> "验证码已发送，请查收".equals(toast()));

		((TextView) bind.findViewById(R.id.bind_code_input)).setText(SMSSDK.lastCode());
		tap(bind.findViewById(R.id.confirm));
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		dialogView(R.id.btn_rightBtn).performClick();
		Backend.waitFor(() -> "绑定成功".equals(toast()));
	}

	/** A nick of digits reaches the server as typed, its leading zero too. */
	@Test
	public void aNickOfDigitsIsSentAsTyped() throws Exception {
		final UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class).setup().get();
		final View page = profile.userInfor;
		Backend.waitFor(() -> page.findViewById(R.id.userinfor_layout_scrollview).getVisibility() == View.VISIBLE);
		edit(profile, R.id.userinfor_layout_nick, e -> ((AlterNickActivity) e).nickInput.setText("0123456"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("alterType", "0");
		final Object[] stored = new Object[1];
		RequestManager.getInstance().sendRequestWithCallback(350, "alter_userinfo", params, answer(stored));
		Backend.waitFor(() -> stored[0] != null);
		assertEquals("0123456", ((JSONObject) stored[0]).getString("nick"));
	}

	@Test
	public void nickOfSixToTwelveWidthsOnlyIsSent() throws Exception {
		DM.userData = new com.zenvinix.taojin91.data.tagUserInforData();
		AlterNickActivity editor = Robolectric.buildActivity(AlterNickActivity.class).setup().get();
		editor.nickInput.setText("abc12");
		editor.onTitleHelpClick();
		assertEquals(editor.getString(R.string.nickname_too_short), toast());
		editor.nickInput.setText("淘金新人abcde");
		editor.onTitleHelpClick();
		assertEquals(editor.getString(R.string.nickname_too_long), toast());
		assertFalse(editor.isFinishing());
		// the title's 确认修改 stands right of 返回, which the back tap reaches
		Host.visibleTexts(editor.getWindow().getDecorView());
		assertTrue(editor.findViewById(R.id.ui_title_btn_layout).getRight() <= editor.findViewById(R.id.ui_top_title_right_text).getLeft());
	}

	@Test
	public void lockTaskScreenTurnsTheLockTasksOn() throws Exception {
		StartLockActivity lock = Robolectric.buildActivity(StartLockActivity.class,
				new Intent().putExtra("url", "http://server.example/lock.html")).setup().get();
		lock.findViewById(R.id.start_lock_bottom).performClick();
		assertTrue(SettingStore.getInstance().getBoolean2("S_locktask", false));
		assertTrue(lock.isFinishing());
	}
}
