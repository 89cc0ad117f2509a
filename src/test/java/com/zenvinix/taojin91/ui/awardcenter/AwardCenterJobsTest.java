package com.zenvinix.taojin91.ui.awardcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.storage.CityDatabase;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.personalcenter.PersonclCenterActivity;
import com.zenvinix.taojin91.ui.taskhall.Backend;
import com.zenvinix.taojin91.view.BottomBar;
import com.zenvinix.taojin91.view.TopTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The award centre's jobs against the backend stand-in. Its store gives new users 500 gold and
 * the seeded user of "seed-device-1" 52000: that user buys award 204 (20000) and one Q coin
 * (10000), a new user the prize 206 (300); the other orders are refused for want of gold, as the
 * stand-in computes. The seeded user of "seed-device-4" (100000) buys a Q coin (10000) and the
 * Alipay and Tenpay top-ups (20000, 50000).
 */
@RunWith(RobolectricTestRunner.class)
public class AwardCenterJobsTest {

	private final List<Integer> broadcasts = new ArrayList<Integer>();

	@Before
	public void setUp() {
		// the state after the login and the main screen: screens opened later stay open
		AppConfig.isRunning = false;
		// the screens of earlier tests neither hear these replies nor wait for requests
		RequestManager.getInstance().release();
		ActivityRequestStack.getInstance().clear();
	}

	/** Logs the device in (which drops earlier listeners), then hears the broadcasts. */
	private void login(String device) throws Exception {
		Backend.login(device);
		RequestManager.getInstance().addCallback(new ResultCallback() {
			@Override
			public void onResult(int resultCode, int requestKey, Object data) {
				broadcasts.add(resultCode);
			}
		});
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : text(toast);
	}

	private static String text(Toast toast) {
		return ((TextView) toast.getView().findViewById(R.id.toast_simpleText)).getText().toString();
	}

	/** How many toasts so far said the given text. */
	private static int toasts(String said) {
		int n = 0;
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			n += said.equals(text(toast)) ? 1 : 0;
		}
		return n;
	}

	/** Taps a view that Utils.isDoubleClick guards: it ignores a tap within a second of the last. */
	private static void tap(View view) throws InterruptedException {
		Thread.sleep(1000);
		view.performClick();
	}

	/** Presses the right button of the dialog shown last. */
	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_rightBtn).performClick();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the layout measures real text
	public void catalogueListsEachTypeTwoAwardsARowAndFollowsTheBalance() throws Exception {
		Backend.login();
		DM.userInfor = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.find(main.getWindow().getDecorView(), BottomBar.class).selectTab(2);
		final TabAwardCenter tab = Backend.find(main.getWindow().getDecorView(), TabAwardCenter.class);
		// GetAddr's reply fills the fields that the stored empty record leaves null
		Backend.waitFor(() -> tab.pages != null && tab.pages[0].adapter.getCount() == 1 && DM.userInfor.name != null);
		// type 1 holds awards 201 and 202: one row of two (type 2 holds 203 and 206)
		assertEquals(2, tab.pages[0].adapter.items.size());
		ListView list = tab.pages[0].listView;
		View row = tab.pages[0].adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.award_item_2).getVisibility());
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		tap(row.findViewById(R.id.award_item_1));
		assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("AwardId"));

		// the next type's page loads its own first page when it is shown
		tab.pager.setCurrentItem(1);
		Backend.waitFor(() -> tab.pages[1].adapter.items.size() == 2);

		AppConfig.pageIndex = 100000;
		RequestManager.getInstance().notifyCallbacks(108, 0, 0);
		View top = Backend.find(main.getWindow().getDecorView(), TopTitle.class);
		assertEquals("100000", ((TextView) top.findViewById(R.id.ui_top_title_jindou)).getText().toString().trim());
		// on the host's screen the title keeps clear of 我的金豆 and the six-digit gold
		assertFalse(Rect.intersects(Backend.onScreen(top.findViewById(R.id.ui_top_title_text)),
				Backend.onScreen(top.findViewById(R.id.ui_top_title_right_text))));
	}

	@Test
	public void detailExchangesTheAwardAndOpensTheRecordWithTheNewBalance() throws Exception {
		login("seed-device-1");
		final AwardDetailsActivity detail = open(AwardDetailsActivity.class,
				new Intent().putExtra("AwardId", "204").putExtra("from", "award"));
		Backend.waitFor(() -> detail.findViewById(R.id.price_layout).getVisibility() == View.VISIBLE);
		assertEquals("视频会员周卡", ((TextView) detail.findViewById(R.id.award_name)).getText().toString());
		int before = AppConfig.pageIndex;

		tap(detail.findViewById(R.id.exchange_button));
		confirmDialog();
		Backend.waitFor(detail::isFinishing);
		assertEquals(before - 20000, AppConfig.pageIndex);
		assertTrue(broadcasts.contains(108));
		Intent record = shadowOf(detail).getNextStartedActivity();
		assertEquals(PersonclCenterActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("2", record.getStringExtra("Type"));
	}

	/** The quick-download pop-up of the award record after an exchange, then that of too little gold. */
	@Test
	public void theRecordAfterAnExchangeAndTheNextShortfallEachShowTheQuickDownloadPopup() throws Exception {
		Backend.login();
		final AwardDetailsActivity detail = open(AwardDetailsActivity.class,
				new Intent().putExtra("AwardId", "205").putExtra("from", "award"));
		Backend.waitFor(() -> detail.findViewById(R.id.price_layout).getVisibility() == View.VISIBLE);
		tap(detail.findViewById(R.id.exchange_button));
		confirmDialog();
		Backend.waitFor(detail::isFinishing);
		open(PersonclCenterActivity.class, shadowOf(detail).getNextStartedActivity());
		Backend.waitFor(() -> popupShown(null));
		final Dialog first = ShadowDialog.getLatestDialog();

		final AwardDetailsActivity again = open(AwardDetailsActivity.class,
				new Intent().putExtra("AwardId", "205").putExtra("from", "award"));
		Backend.waitFor(() -> again.findViewById(R.id.price_layout).getVisibility() == View.VISIBLE);
		assertTrue(AppConfig.pageIndex < 300);
		tap(again.findViewById(R.id.exchange_button));
		Backend.waitFor(() -> popupShown(first));
	}

	/** Whether a quick-download pop-up other than the given one shows. */
	private static boolean popupShown(Dialog other) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != other && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.downReward_btn) != null;
	}

	@Test
	public void qqTopUpOrdersTheChosenAmount() throws Exception {
		login("seed-device-1");
		final ActivityConvertQQ qq = open(ActivityConvertQQ.class, new Intent());
		Backend.waitFor(() -> qq.convertData != null);
		// three options: no fourth button
		assertEquals(View.GONE, qq.findViewById(R.id.amount_score4_part).getVisibility());
		int before = AppConfig.pageIndex;
		qq.qqInput.setText("123456");
		qq.findViewById(R.id.btn_conv_ok).performClick();
		confirmDialog();
		Backend.waitFor(qq::isFinishing);
		assertEquals(before - 10000, AppConfig.pageIndex);
		assertEquals("123456", DM.userInfor.qq);
		assertTrue(broadcasts.contains(108));
		assertEquals("2", shadowOf(qq).getNextStartedActivity().getStringExtra("Type"));
	}

	/** A reply of one option leaves one amount button: the second, which has no option, is gone. */
	@Test
	public void aSingleOptionLeavesOneAmountButton() throws Exception {
		Backend.login();
		final ActivityConvertQQ qq = open(ActivityConvertQQ.class, new Intent());
		Backend.waitFor(() -> qq.convertData != null);
		qq.onResult(107, 0, new JSONObject("{\"Bean\": 500, \"ConvertItems\": [{\"Number\": 1, \"Unit\": \"Q币\", \"NeedBean\": 1000}]}"));
		assertEquals(View.GONE, qq.findViewById(R.id.amount_score2_part).getVisibility());
	}

	@Test
	public void phoneAlipayAndTenpayLoadTheirOptionsAndTheirOrdersReachTheServer() throws Exception {
		// a new user's 500 gold buys none of them: each well-formed order is refused for want of
		// gold (a malformed one would be refused as such)
		Backend.login();
		final ActivityConvertTel tel = open(ActivityConvertTel.class, new Intent());
		Backend.waitFor(() -> tel.convertData != null);
		assertEquals("10元", ((TextView) tel.findViewById(R.id.btn_conv_scroe1)).getText().toString());
		tel.phoneInput.setText("13800000000");
		ActivityConvertTel.requestConvert(tel);
		Backend.waitFor(() -> toasts("金豆不足") == 1);
		tel.release();

		final ActivityConvertZfb zfb = open(ActivityConvertZfb.class, new Intent());
		Backend.waitFor(() -> zfb.convertData != null);
		assertEquals("2元", ((TextView) zfb.findViewById(R.id.i_convert_zfb_btn1)).getText().toString());
		zfb.accountInput.setText("a@example.com");
		zfb.sendConvertRequest();
		Backend.waitFor(() -> toasts("金豆不足") == 2);
		zfb.release();

		final ActivityConvertCft cft = open(ActivityConvertCft.class, new Intent());
		Backend.waitFor(() -> cft.convertData != null);
		assertEquals("5元", ((TextView) cft.findViewById(R.id.btn_conv_scroe1)).getText().toString());
		assertEquals(View.GONE, cft.findViewById(R.id.amount_score3_part).getVisibility());
		cft.accountInput.setText("123456");
		cft.sendConvertRequest();
		Backend.waitFor(() -> toasts("金豆不足") == 3);
		assertFalse(cft.isFinishing());
		assertEquals(500, AppConfig.pageIndex);
		assertNull(shadowOf(cft).getNextStartedActivity());
	}

	@Test
	public void alipayAccountStaysAfterATenpayExchange() throws Exception {
		login("seed-device-4");
		final ActivityConvertZfb zfb = open(ActivityConvertZfb.class, new Intent());
		Backend.waitFor(() -> zfb.convertData != null);
		zfb.accountInput.setText("a@example.com");
		zfb.sendConvertRequest();
		Backend.waitFor(zfb::isFinishing);
		final ActivityConvertCft cft = open(ActivityConvertCft.class, new Intent());
		Backend.waitFor(() -> cft.convertData != null);
		cft.accountInput.setText("123456");
		cft.sendConvertRequest();
		Backend.waitFor(cft::isFinishing);

		// the award centre reads the saved accounts again (GetAddr); they prefill 支付宝兑换
		DM.userInfor = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Backend.find(main.getWindow().getDecorView(), BottomBar.class).selectTab(2);
		Backend.waitFor(() -> DM.userInfor != null && DM.userInfor.name != null);
		assertEquals("a@example.com", open(ActivityConvertZfb.class, new Intent()).accountInput.getText().toString());
	}

	/**
	 * Opens the exchange screen of an award type as an intent naming it does and, once its rates
	 * have come, checks its first amount, its account's label and the start of its rule.
	 */
	private static AwardExchangeActivity openExchange(String awardType, String amount, String account, String rule)
			throws Exception {
		final AwardExchangeActivity screen = open(AwardExchangeActivity.class, new Intent().putExtra("awardBtnState", awardType));
		Backend.waitFor(() -> screen.findViewById(R.id.exchange_result_panel).getVisibility() == View.VISIBLE);
		assertEquals(amount, text(screen, R.id.exchange_amount_1));
		assertEquals(account, text(screen, R.id.exchange_hint_4));
		assertTrue(text(screen, R.id.vRuleHint1).startsWith(rule));
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Submits the first amount for the account; the toast shown last. */
	private static String submit(AwardExchangeActivity screen, String account) {
		screen.inputField.setText(account);
		screen.findViewById(R.id.exchange_submit_button).performClick();
		return toast();
	}

	@Test
	public void exchangeScreensShowCheckAndOrderTheirOwnKindAtTheStandInsRates() throws Exception {
		// phone credit: a new user's 500 gold, as the award centre shows it, buys none at the rates
		Backend.login();
		AppConfig.pageIndex = 500;
		AwardExchangeActivity tel = openExchange("2", "10元话费", "手机号码：", "100000金豆兑换10元，200000金豆兑换20元");
		assertEquals("您的金豆不足，无法兑换", submit(tel, "13800000000"));

		// QQ coins: the seeded user's gold buys one, for a QQ number
		login("seed-device-4");
		AppConfig.pageIndex = 10000;
		AwardExchangeActivity qq = openExchange("1", "1个Q币", "QQ号码：", "10000金豆兑换1个Q币，97000金豆兑换10个Q币");
		assertEquals("请输入正确的QQ号码", submit(qq, "1234"));
		submit(qq, "123456");
		Backend.waitFor(() -> broadcasts.contains(108));
		assertEquals("2", shadowOf(qq).getNextStartedActivity().getStringExtra("Type"));
	}

	@Test
	public void prizeAddressIsPickedFromTheCityDatabaseAndTheOrderOpensTheRecord() throws Exception {
		Backend.login();
		new File(CityDatabase.dataDir).mkdirs();
		new File(CityDatabase.dataDir, "city_new.s3db").delete();
		// a physical prize's exchange asks for the delivery address
		final AwardDetailsActivity detail = open(AwardDetailsActivity.class,
				new Intent().putExtra("AwardId", "206").putExtra("from", "award"));
		Backend.waitFor(() -> detail.findViewById(R.id.price_layout).getVisibility() == View.VISIBLE);
		tap(detail.findViewById(R.id.exchange_button));
		final AwardAddressActivity address = open(AwardAddressActivity.class, shadowOf(detail).getNextStartedActivity());
		address.areaText.performClick();
		Intent toProvinces = shadowOf(address).getNextStartedActivityForResult().intent;
		AwardProvinceListActivity provinces = open(AwardProvinceListActivity.class, toProvinces);
		Intent toTowns = pick(provinces, provinces.adapter, "广东省");
		AwardTownListActivity towns = open(AwardTownListActivity.class, toTowns);
		Intent toAreas = pick(towns, towns.adapter, "深圳市");
		AwardAreaListActivity areas = open(AwardAreaListActivity.class, toAreas);
		pick(areas, areas.adapter, "南山区");
		// each list hands the pick back to the one before it
		shadowOf(towns).receiveResult(toAreas, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
		shadowOf(provinces).receiveResult(toTowns, Activity.RESULT_OK, shadowOf(towns).getResultIntent());
		shadowOf(address).receiveResult(toProvinces, Activity.RESULT_OK, shadowOf(provinces).getResultIntent());
		assertEquals("广东省,深圳市,南山区", address.areaText.getText().toString());

		address.nameInput.setText("张三");
		address.addressText.setText("科技园一路1号");
		address.phoneInput.setText("13800000000");
		address.findViewById(R.id.i_awardaddress_submitbtn).performClick();
		confirmDialog();
		Backend.waitFor(address::isFinishing);
		assertEquals(200, AppConfig.pageIndex);
		assertEquals("2", shadowOf(address).getNextStartedActivity().getStringExtra("Type"));
		assertEquals("广东省,深圳市,南山区", DM.userInfor.area);
	}

	/** Taps the row with the given name and returns the list that it opens next. */
	private static Intent pick(Activity list, AwardAreaAdapter adapter, String name) {
		ListView view = (ListView) list.findViewById(list instanceof AwardAreaListActivity ? R.id.i_arealist_listview
				: R.id.award_area_list);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getAreaItem(i).name.equals(name)) {
				shadowOf(view).performItemClick(i);
				return list instanceof AwardAreaListActivity ? null : shadowOf(list).getNextStartedActivityForResult().intent;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void qqNumberMustHoldFiveToElevenCharactersAndElevenDigitsOfAPhoneAskFirst() throws Exception {
		Backend.login("seed-device-1");
		final ActivityConvertQQ qq = open(ActivityConvertQQ.class, new Intent());
		Backend.waitFor(() -> qq.convertData != null);
		qq.qqInput.setText("1234");
		qq.findViewById(R.id.btn_conv_ok).performClick();
		assertEquals("请输入正确的QQ号码", toast());
		assertNull(ShadowDialog.getLatestDialog());

		qq.qqInput.setText("13812345678");
		qq.findViewById(R.id.btn_conv_ok).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) warning.findViewById(R.id.message)).getText().toString().contains("而不是手机号码"));
		// "我确定是对的" goes on to the order's confirmation
		confirmDialog();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()
				.contains("QQ号码：13812345678"));
	}

	@Test
	public void addressFormNamesTheOneWrongFieldBeforeAnyRequest() throws Exception {
		Backend.login();
		AwardAddressActivity address = open(AwardAddressActivity.class, new Intent().putExtra("StartFrom", "1")
				.putExtra("Id", "203").putExtra("Type", "4").putExtra("Name", "充电宝").putExtra("NeedBean", "1"));
		address.nameInput.setText("张三");
		address.areaText.setText("广东省,深圳市,南山区");
		address.addressText.setText("科技园一路1号");
		address.phoneInput.setText("1380000000");
		address.commentInput.setText("连闯五关拿到大奖，太开心了！");
		address.findViewById(R.id.i_awardaddress_submitbtn).performClick();
		assertEquals("请填写正确的11位手机号码", toast());

		address.phoneInput.setText("13800000000");
		address.commentInput.setText("太开心了");
		address.findViewById(R.id.i_awardaddress_submitbtn).performClick();
		assertEquals("获奖感言不能少于10个字", toast());

		address.nameInput.setText("");
		address.findViewById(R.id.i_awardaddress_submitbtn).performClick();
		assertEquals(address.getString(R.string.address_incomplete), toast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
