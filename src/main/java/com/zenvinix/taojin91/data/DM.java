package com.zenvinix.taojin91.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The static holders of the data that the screens share: replies of the backend as
 * Utils.fromJson fills them, and the state that one screen leaves for the next.
 */
public class DM {
	public static tagLoginData LoginData;
	public static tagPersonalCenterData PersonalCenterData;
	public static tagUserInfor userInfor;
	public static tagUserInforData userData;
	public static tagWelLogoDataModel WelLogoDataModel = new tagWelLogoDataModel();
	/** Apps picked for download, shown by the downloader. */
	public static List<tagAppItem> tempData = new ArrayList<tagAppItem>();
	public static tagAppItem tempOneData = new tagAppItem();
	public static tagTaskJoinListData joinAppData = new tagTaskJoinListData();
	public static tagTaskAppInfoData.tagPicTaskAppInfoTasks PicTaskInfo;
	public static List<String> ScreenshotsDir;
	public static tagQuickdownDialogData quickdowndialogInfor;
	public static tagEverydayShareData everydataShareData;
	public static tagShareRewardShareData ShareRewardShareData;
	public static tagAtyListData AtyListData;
	public static tagAtyInfoData AtyInfoData;
	public static tagShowOrderData ShowOrderData;
	public static tagShowOrderCommentData ShowOrderDetail;
	public static tagInviteInfo InviteInfo;
	public static tagInviteRankingData InviteRankingListData;
	public static tagGuessGoldInfo GuessGoldInfo;
	public static tagLettoryInfo LettoryData;
	public static tagJoinLotteryInfo JoinLettory;
	public static tagScratchInfo ScratchInfo;
	public static tagJoinScratch JoinScratch;
	public static NewAwardDetailData awardDetailData;
	public static tagAwardExpData AwardExpData = new tagAwardExpData();
	public static tagSureExchangeDataModel SureExchangeDataModel = new tagSureExchangeDataModel();
	public static tagMySetting MySetting;
	public static tagFeedbackData feedbackData;
}
