package com.zenvinix.taojin91.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.NewAwardListData;
import com.zenvinix.taojin91.data.tagAddbeansData;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.data.tagJoinScratch;
import com.zenvinix.taojin91.data.tagLoginData;
import com.zenvinix.taojin91.data.tagNewInviteRankingData;
import com.zenvinix.taojin91.data.tagNewInviteRecordData;
import com.zenvinix.taojin91.data.tagNewInviteShareData;
import com.zenvinix.taojin91.data.tagPersonalAwardData;
import com.zenvinix.taojin91.data.tagPersonalCenterData;
import com.zenvinix.taojin91.data.tagPersonalIEDetailsData;
import com.zenvinix.taojin91.data.tagPersonalMsgData;
import com.zenvinix.taojin91.data.tagScratchInfo;
import com.zenvinix.taojin91.data.tagShowOrderData;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.data.tagUserInforData;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.UploadCallback;
import com.zenvinix.taojin91.ui.taskhall.Backend;
import com.zenvinix.taojin91.util2.Utils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The requests of each area, sent through the program's request layer (RequestManager,
 * HttpRequestTask, UploadTask) to the backend stand-in and read back through its models.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

	@Before
	public void setUp() throws Exception {
		Backend.reset();
	}

	/** Runs the main looper until the reply has come, for at most ten seconds. */
	private static Object await(Object[] reply) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (reply[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		if (reply[0] == null) {
			fail("no reply");
		}
		return reply[0];
	}

	/** Sends a request with the session's sid and the given pairs; the reply's body, or the error type. */
	private static Object call(int code, String path, Object... pairs) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppConfig.nickName);
		for (int i = 0; i < pairs.length; i += 2) {
			params.put((String) pairs[i], pairs[i + 1]);
		}
		final Object[] reply = new Object[1];
		RequestManager.getInstance().sendRequestWithCallback(code, path, params, new ResponseListener() {
			@Override
			public void onSuccess(Object body) {
				reply[0] = body;
			}

			@Override
			public void onError(int type) {
				reply[0] = type;
			}
		});
		return await(reply);
	}

	private static <T> T read(Class<T> model, int code, String path, Object... pairs) throws Exception {
		return Utils.fromJson((JSONObject) call(code, path, pairs), model);
	}

	/** Logs a device in as LoginCallback does: the reply kept as DM.LoginData and saved as the session. */
	private static tagLoginData login(String device) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", device);
		final Object[] reply = new Object[1];
		RequestManager.getInstance().sendRequestWithCallback(1, "c=LoginUI&m=Login", params, new ResponseListener() {
			@Override
			public void onSuccess(Object body) {
				reply[0] = body;
			}

			@Override
			public void onError(int type) {
				reply[0] = type;
			}
		});
		DM.LoginData = Utils.fromJson((JSONObject) await(reply), tagLoginData.class);
		SettingStore.getInstance().saveLoginData();
		return DM.LoginData;
	}

	/** Uploads files with the pairs as ImageLoader does; the reply's body, or the failure's message. */
	private static Object upload(String path, int files, String... pairs) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < files; i++) {
			File file = File.createTempFile("shot", ".jpg");
			Files.write(file.toPath(), ("picture " + i).getBytes());
			paths.add(file.getPath());
		}
		final Object[] reply = new Object[1];
		ImageLoader.getInstance().uploadFiles(params, paths, AppConfig.getServerUrl() + path, 55, new UploadCallback() {
			@Override
			public void onSuccess(int requestId, JSONObject result) {
				reply[0] = result;
			}

			@Override
			public void onFailure(int mode, String message) {
				reply[0] = message;
			}
		});
		return await(reply);
	}

	private static int bean() throws Exception {
		return read(tagPersonalCenterData.class, 153, "c=MyCenterUI&m=GetUserInfo", "Id", "0").Bean;
	}

	@Test
	public void loginFindsTheDeviceAgainAndAnEndedSessionAsksForANewOne() throws Exception {
		String device = UUID.randomUUID().toString();
		tagLoginData first = login(device);
		assertEquals(8, first.token.length());
		tagPersonalCenterData user = read(tagPersonalCenterData.class, 153, "c=MyCenterUI&m=GetUserInfo", "Id", "0");
		assertEquals(500, user.Bean);
		assertEquals(first.InvCode, String.valueOf(user.InvCode));

		tagLoginData again = login(device);
		assertEquals(first.InvCode, again.InvCode);
		assertNotEquals(first.token, again.token);

		// the first token no longer opens a session: the stand-in says so, and the app broadcasts 210
		final List<Integer> results = new ArrayList<Integer>();
		ResultCallback observer = new ResultCallback() {
			@Override
			public void onResult(int result, int requestKey, Object data) {
				results.add(result);
			}
		};
		RequestManager.getInstance().addCallback(observer);
		AppConfig.sessionToken = first.token;
		assertEquals(2, call(153, "c=MyCenterUI&m=GetUserInfo", "Id", "0"));
		RequestManager.getInstance().removeCallback(observer);
		assertTrue(results.contains(210));
	}

	@Test
	public void taskHallJoinUseAndScreenshotsPayTheTask() throws Exception {
		login(UUID.randomUUID().toString());
		tagTaskAppData hall = read(tagTaskAppData.class, 11, "c=GoldWashingUI&m=GetApps1", "PageNum", "0", "Join", "0");
		assertEquals("0", hall.Join);
		assertEquals(101, hall.Apps.get(0).AppId);

		call(206, "c=GoldWashingUI&m=Appdown", "Tid", "101", "Status", "1");
		tagTaskJoinListData joined = read(tagTaskJoinListData.class, 18, "c=GoldWashingUI&m=GetApps2", "PageNum", "0", "Join", "1");
		assertEquals(101, joined.Apps.get(0).AppId);

		// the app used long enough: SetSignCallback reads the app id, LastRecordCallback the reward
		assertEquals("101", ((JSONObject) call(204, "c=GoldWashingUI&m=SetSign_1", "AppId", "101")).optString("AppId"));
		tagAddbeansData record = read(tagAddbeansData.class, 170, "c=MyCenterUI&m=LastRecord", "lid", "0");
		assertEquals(1, record.type);
		assertEquals(500, record.gold);

		Object shot = upload("c=GoldWashingUI&m=JoinScreenShotMission", 1, "Tid", "101", "Listorder", "2", "Token_time", "1");
		assertEquals(2, ((JSONObject) shot).getInt("Status"));
		// step 3 asks for two pictures
		assertEquals("-1004", upload("c=GoldWashingUI&m=JoinScreenShotMission", 1, "Tid", "101", "Listorder", "3", "Token_time", "1"));
		joined = read(tagTaskJoinListData.class, 18, "c=GoldWashingUI&m=GetApps2", "PageNum", "0", "Join", "1");
		assertEquals(1300, joined.Apps.get(0).GetBeanNum);
	}

	@Test
	public void awardOrdersTakeGoldAndAreRecorded() throws Exception {
		login(UUID.randomUUID().toString());
		NewAwardListData awards = read(NewAwardListData.class, 101, "c=AwardUI&m=GetAwardList2", "CurType", "0", "CurPage", "1");
		assertEquals(awards.MaxType, awards.typeArray.size());
		assertEquals(500, awards.Bean);

		// award 205, a code for 300 gold: ordered as AwardDetailsActivity orders a type 3 award
		JSONObject order = (JSONObject) call(104, "c=AwardUI&m=PayOrder1", "Type", "5", "AwardId", "205");
		assertEquals(200, order.getInt("Residue"));
		assertEquals(1, order.optInt("isFirst", 0));
		tagPersonalAwardData records = read(tagPersonalAwardData.class, 155, "c=AwardUI&m=GetAwardRecord", "PageNum", "1");
		assertEquals("卡号|兑换码", records.Orders.get(0).Codename);
		assertEquals(25, records.Orders.get(0).Code1.length());

		// more than the balance is refused and takes nothing
		assertEquals(2, call(104, "c=AwardUI&m=PayOrder1", "Type", "5", "AwardId", "205"));
		assertEquals(200, bean());
	}

	@Test
	public void activityLikesAndTheScratchCardPayGold() throws Exception {
		login(UUID.randomUUID().toString());
		tagAtyListData list = read(tagAtyListData.class, 50, "c=ActivityUI&m=GetActList1", "PageNum", "1");
		assertEquals(301, list.Atys.get(0).AtyId);
		tagShowOrderData.tagOrderDetail before = read(tagShowOrderData.class, 54, "c=ActivityUI&m=GetShowOrderList1", "Uid", "0", "PageNum", "1").Shines.get(0);

		JSONObject like = (JSONObject) call(75, "d=api2&c=ActivityUI&m=PostOrderLike", "Sid", AppConfig.nickName, "ShId", "" + before.ShId);
		tagShowOrderData.tagOrderDetail liked = read(tagShowOrderData.class, 54, "c=ActivityUI&m=GetShowOrderList1", "Uid", "0", "PageNum", "1").Shines.get(0);
		assertEquals(before.LikeNum + 1, liked.LikeNum);
		assertEquals(1, liked.Liked);

		// the card's prize is the one under the cover that GetScratchInfo shows
		tagScratchInfo card = read(tagScratchInfo.class, 65, "c=ActivityUI&m=GetScratchInfo");
		int prize = 0;
		for (tagScratchInfo.SPrizesInfo p : card.SPrizes) {
			prize = p.Num == card.SWin ? p.Gold : prize;
		}
		tagJoinScratch scratched = read(tagJoinScratch.class, 66, "c=ActivityUI&m=JoinScratch", "abc", "1");
		assertEquals(prize, scratched.Gold);
		assertEquals(card.SNum - 1, scratched.SNum);
		assertEquals(500 + like.optInt("gold") + prize, bean());
	}

	@Test
	public void personalCentreShowsTheLogTheProfileAndTheFeedback() throws Exception {
		login(UUID.randomUUID().toString());
		tagPersonalIEDetailsData log = read(tagPersonalIEDetailsData.class, 154, "c=MyCenterUI&m=GetUserLog", "Type", "1", "PageNum", "1");
		assertEquals("+500", log.UserLog.get(0).Value);

		assertEquals(1, ((JSONObject) call(351, "alter_userinfo", "alterType", "1", "content", new JSONArray("[\"阿强\"]"))).optInt("status"));
		assertEquals(1, ((JSONObject) call(351, "alter_userinfo", "alterType", "2", "content", new JSONArray("[1]"))).optInt("status"));
		// the gender changes once
		assertEquals(0, ((JSONObject) call(351, "alter_userinfo", "alterType", "2", "content", new JSONArray("[2]"))).optInt("status"));
		tagUserInforData profile = read(tagUserInforData.class, 351, "alter_userinfo", "alterType", "0");
		assertEquals("阿强", profile.nick);
		assertEquals(1, profile.genderData.gender);

		JSONObject sent = (JSONObject) upload("c=MyCenterUI&m=SubmitQuestion", 1, "Opinion", "提现没到账", "Device", "robolectric", "Token_time", "1");
		tagPersonalMsgData msgs = read(tagPersonalMsgData.class, 156, "c=MyCenterUI&m=GetMyMsg", "Type", "all", "PageNum", "1");
		boolean found = false;
		for (tagPersonalMsgData.tagPersonalMsg msg : msgs.Msg) {
			found |= msg.Id == sent.getJSONObject("Msg").getInt("Id") && msg.Msg.equals("提现没到账") && msg.Type == 2;
		}
		assertTrue(found);
	}

	@Test
	public void anInviteCodePaysTheInviterAndShowsInItsRecords() throws Exception {
		String inviter = UUID.randomUUID().toString();
		String code = login(inviter).InvCode;
		login(UUID.randomUUID().toString());
		call(212, "c=MyCenterUI&m=SubmitFriendshipCode2", "code", code);
		// a second code is refused
		assertEquals(2, call(212, "c=MyCenterUI&m=SubmitFriendshipCode2", "code", code));

		login(inviter);
		tagNewInviteRecordData record = read(tagNewInviteRecordData.class, 303, "invite/record");
		assertEquals(1000, record.inviteGold);
		assertEquals(1, record.record.get(record.record.size() - 1).num);
		tagNewInviteRankingData ranking = read(tagNewInviteRankingData.class, 304, "invite/getInviteWeekRankingList", "page", "1");
		assertEquals(1, ranking.weekInviteNumber);
		tagNewInviteShareData share = read(tagNewInviteShareData.class, 301, "invite/getInviteShareInfo");
		assertEquals(code, share.Method.get(0).Output);
		assertEquals(2, read(tagScratchInfo.class, 65, "c=ActivityUI&m=GetScratchInfo").SNum);
	}
}
