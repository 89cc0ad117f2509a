/*
 * Static helpers shared across the app: unit conversion between dp, sp and pixels, JSON parsing,
 * DES with Base64 output, MD5 hashing, keyboard and network checks, bitmap compression to a file,
 * text width measurement and truncation, and the novice guide dialogs. handleNoviceProc is the
 * most involved: it reads and appends step digits under the "S_NEWTASK_D" setting and, depending
 * on what is already recorded, shows either a reward dialog handled by RewardDialogListener or a
 * task hall dialog handled by TaskHallDialogListener. Two helpers keep or replace static state:
 * isDoubleClick remembers the last accepted click time, and cacheUserAppNames replaces
 * AppConfig.requestParams.
 */
package com.zenvinix.taojin91.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagNoviceProc;
import com.zenvinix.taojin91.data.tagTaskNewInfo;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.view.DialogController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public final class Utils {
	public static int dpToPx(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A new Gson is built on every call; any failure, including a null json, is printed and the
	 * method returns null.
	 */
	public static <T> T fromJson(JSONObject json, Class<T> classOfT) {
		Gson gson = new Gson();
		T each = null;

		try {
			each = gson.fromJson(json.toString(), classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return each;
	}

	/**
	 * Returns the toString() of the public key in the package's first signing certificate, or null
	 * if the package is missing or the certificate cannot be read.
	 */
	public static String getPublicKey2(Context context_, String packName) {
		// 返回包括在package中的应用程序签名信息，主要用于检验package的授权信息
		PackageInfo packageInfo = null;
		PackageManager manager = context_.getPackageManager();
		try {
			packageInfo = manager.getPackageInfo(packName,
					PackageManager.GET_SIGNATURES);
			// 得到签名信息的byte数组
			Signature signatureTemp = packageInfo.signatures[0];
			byte[] signature = signatureTemp.toByteArray();
			String publicKey = parsePublicKey(signature);
			return publicKey;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getScreenDiagonal(BaseActivity _ac) {
		DisplayMetrics dm = new DisplayMetrics();
		_ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixels divided by dots per inch give inches on each axis, and Pythagoras gives the
		// diagonal; the result is formatted to two decimals using the default locale.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		return String.format("%.2f", screenInches);
	}

	public static String normalizeNewlines(String _str) {
		if (_str == null || _str.length() <= 0) {
			return "";
		}
		// The first regex matches a literal backslash followed by n, turning escaped newlines into
		// real ones, and the second collapses three or more newlines into a single blank line,
		// e.g. "a\n\n\n\nb" becomes "a\n\nb".
		return _str.replaceAll("\\\\n", "\n").replaceAll("\n{3,}", "\n\n");
	}
	
	public static String encryptDes(String baseUrl,String baseData) throws Exception{
		// The data is turned into bytes with the platform default charset before encryption.
		return desEncrypt(baseUrl,baseData.getBytes());
    }
	private static String desEncrypt(String baseUrl,byte[] baseData) throws Exception
    {
    	try {
            // The same baseUrl bytes serve as both key and IV; DESKeySpec reads the first 8 bytes,
            // and DES in CBC mode needs an 8-byte IV, so baseUrl must encode to exactly 8 bytes or
            // init throws.
            DESKeySpec desKey = new DESKeySpec(baseUrl.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            // Cipher对象实际完成加密操作
 
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, securekey,new IvParameterSpec(baseUrl.getBytes()));
            // 执行加密
            byte[] results = cipher.doFinal(baseData);
			// The ciphertext is Base64-encoded so it can be carried as text; any failure along the
			// way is rethrown wrapped in a plain Exception.
			return new String(Base64Encoder.encode(results));
		} catch (Exception e) {
			throw new Exception(e);
		}
    }

	private static String parsePublicKey(byte[] signature) {
		CertificateFactory certFactory;
		String pubKey = null;
		try {
			certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			// Only a CertificateException is caught here, in which case null is returned.
			pubKey = cert.getPublicKey().toString();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return pubKey;
	}

	public static void hideKeyboard(Context _context_, EditText et) {
		// 获得输入法管理器对象
		InputMethodManager imm = (InputMethodManager) _context_.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the EditText's own window token, after focus is first moved
		// to that field.
		if (imm != null && _context_ != null) {
			Log.d("utils:imm", "imm != null");
			if (et != null) {
				et.requestFocus();// 先要获得焦点
				et.requestFocusFromTouch();// 在从TOUCH获得焦点
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0); // 强制隐藏键盘
				Log.d("utils:imm", "et != null");
			} else {
				Log.d("utils:imm", "et == null");
			}
		} else {
			Log.d("utils:imm", "imm == null || context==null");
		}
	}
	
	public static void showKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even when the field was not focused by the user.
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		Log.e("tag", "ShowKeyboard");
	}

	public static boolean isNetworkConnected() {
		// Uses the application context, so it works without an Activity; it returns true as soon
		// as any listed network reports CONNECTED.
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}
	/**
	 * 处理新手引导
	 */
	public static boolean handleNoviceProc(
			tagNoviceProc.tagNoviceProcData tagNoviceProcData, BaseActivity activity) {
		// Returns true only when this call showed a dialog; at most one dialog is shown per call.
		boolean bl = false;
		if(tagNoviceProcData == null || tagNoviceProcData.Proc == null ||
				tagNoviceProcData.Proc.size() <= 0){
			return false;
		}
		// The stored value is a string of single-digit step numbers already shown, e.g. "013"; an
		// empty value means nothing has been recorded yet.
		String notFinishedSteps = SettingStore.getInstance().getString2(
				"S_NEWTASK_D", "");
		DebugLog.logDebug("NoviceProc:"+notFinishedSteps);
		if(!notFinishedSteps.equals("")){
			// Looks for the first step that is not yet in the stored string and whose State is 2,
			// e.g. with stored "0" and steps 1 (State 2) and 2 (State 1), step 1 is picked.
			for (tagTaskNewInfo.tagTaskNewInfoTasks tagTaskNewInfoTasks : tagNoviceProcData.Proc) {
				boolean contains = false;
				for (int i = 0; i < notFinishedSteps.length(); i++) {
					char ch = notFinishedSteps.charAt(i);
					// Each stored character is parsed as one digit, so every character in the
					// setting must be 0 to 9 or parseInt throws.
					int chStep = Integer.parseInt(String.valueOf(ch));
					if(tagTaskNewInfoTasks.Step != chStep){
						continue;
					}
					contains = true;
					break;
				}
				if(contains || tagTaskNewInfoTasks.State != 2){
					continue;
				}
				String notFinishedSteps2 = SettingStore.getInstance().getString2(
						"S_NEWTASK_D", "");
				int styles = 0;
				if(tagTaskNewInfoTasks == null){
					styles = 6;
					notFinishedSteps2 += "0";
					SettingStore.getInstance().putString("S_NEWTASK_D", notFinishedSteps2);
				}else{
					styles = 7;
					// Appending the step before showing the dialog keeps the same step from being
					// offered again on later calls, e.g. "0" becomes "01".
					notFinishedSteps2 += tagTaskNewInfoTasks.Step;
					SettingStore.getInstance().putString("S_NEWTASK_D", notFinishedSteps2);
				}
				DialogController dialog = new DialogController(activity);
				// The dialog is configured before its message is set, and the listener gets the
				// same dialog so its buttons can dismiss it.
				dialog.configure(1, styles, new RewardDialogListener(dialog));
				if(styles == 7){
					String tipText = activity.getResources().getString(R.string.novice_proc2);
					// The novice_proc2 string is a format whose argument is the step's Info text.
					dialog.setMessage(String.format(tipText, tagTaskNewInfoTasks.Info));
				}else{
					String pre = "";
					if(AppConfig.connectTimeout > 0)
						pre = String.format("系统赠送您%1$s金豆，价值%2$s元\n", AppConfig.connectTimeout, (float)AppConfig.connectTimeout/10000f);
					dialog.setMessage(pre+ activity.getResources().getString(R.string.novice_proc));
				}
				dialog.show();
				bl = true;
				break;
			}
		}else{
			// With nothing recorded and a nonzero Percent, every step with State 2 is recorded
			// silently and no dialog is shown, so the call returns false.
			if(tagNoviceProcData.Percent != 0){
				for (tagTaskNewInfo.tagTaskNewInfoTasks tagTaskNewInfoTasks : tagNoviceProcData.Proc) {
					if(tagTaskNewInfoTasks.State == 2) {
						notFinishedSteps += tagTaskNewInfoTasks.Step;
					}
				}
				SettingStore.getInstance().putString("S_NEWTASK_D", notFinishedSteps);
			}else{
				tagTaskNewInfo.tagTaskNewInfoTasks tagTaskNewInfoTasks = tagNoviceProcData.Proc.get(0);
				int Number = tagNoviceProcData.Number;
				String notFinishedSteps2 = SettingStore.getInstance().getString2(
						"S_NEWTASK_D", "");
				// Storing "0" makes the setting non-empty, so later calls take the first branch
				// instead of showing this dialog again.
				notFinishedSteps2 += "0";
				SettingStore.getInstance().putString("S_NEWTASK_D", notFinishedSteps2);
				// The message shows Number followed by a fixed phrase, e.g. Number 500 gives
				// "500人已经领取".
				String msg = Number+"人已经领取";
				BaseActivity.reportNovice("pop");
				DialogController dialog = new DialogController(activity);
				dialog.configure(9, 1, new TaskHallDialogListener(dialog, activity));
				dialog.setMessage(msg);
				dialog.show();
				bl = true;
			}
		}
		return bl;
	}
	public static boolean compressBitmapToFile(String file,Bitmap bitmap, int maxKB) { 
	    int options = 100; 
	    ByteArrayOutputStream baos = null; 
	    FileOutputStream fos = null;
	    boolean bl = false;
	    try {
	    	// The target file is opened, and so created or truncated, before compression starts.
	    	fos = new FileOutputStream(file);
	    	baos = new ByteArrayOutputStream(); 
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
		    // Sizes are counted in whole kilobytes, so 100.9 KB passes a 100 KB limit. Quality
		    // steps down 100, 90, ... 0, and the last buffer is written even if it is still over
		    // the limit.
		    while (baos.toByteArray().length / 1024 > maxKB && options >= 0) {  // 循环判断如果压缩后图片是否大于maxKB,大于继续压缩 
		        baos.reset(); // 重置baos即清空baos 
		        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); 
		        options -= 10; // 每次都减少10 
		    }
		    fos.write(baos.toByteArray());
		    // True means bytes were written; flushing and closing happen in finally whether or not
		    // writing succeeded.
		    bl = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    return  bl;
	}
	public static int spToPx(Context context, float spValue) {
		// scaledDensity includes the user's font size setting, so text sizes follow it unlike
		// dpToPx.
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int dipToPx(Context context, float dpValue)
	{
		return (int)(dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * Groups integer digits in threes, e.g. 1234567 becomes "1,234,567" using the default locale's
	 * symbols.
	 */
	public static DecimalFormat thousandsFormat = new DecimalFormat(",###");
	/**
	 * Keeps at most one decimal and drops a trailing zero, e.g. 3.14 gives "3.1" and 2.0 gives
	 * "2".
	 */
	public static DecimalFormat oneDecimalFormat = new DecimalFormat("#.#");

	/**
	 * Counts each CJK ideograph in U+4E00 to U+9FA5 as 2 and each ASCII letter, digit or
	 * underscore as 1; all other characters count 0, e.g. "ab中_!" gives 2 + 3 = 5.
	 */
	public static int getTextWidth(String str){
		int n = 0;
		
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");//得到判断Unicode汉字的Pattern 
		Matcher m = p.matcher(str);//得到Matcher对象
		while(m.find()){
		    n++;
		}
		// The Chinese count is doubled before single-width characters are added.
		n <<= 1;
		
		p = Pattern.compile("[A-Za-z0-9_]");//得到判断字母、数字以及下划线的Pattern 
		m = p.matcher(str);//得到Matcher对象
		while(m.find()){
		    n++;
		}
		
		return n;
	}
	public static void hideSoftInput(EditText _nt_ed_c){
		if(_nt_ed_c != null){
			_nt_ed_c.requestFocus();// 先要获得焦点
			_nt_ed_c.requestFocusFromTouch();// 在从TOUCH获得焦点
			Context _m_c = _nt_ed_c.getContext();
			// 获得输入法管理器对象
			InputMethodManager imm = (InputMethodManager) _m_c.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && _m_c != null) {
				// The EditText's context must be an Activity or this cast throws; if some view has
				// focus its window token is used, otherwise the EditText's.
				if(((Activity)_nt_ed_c.getContext()).getCurrentFocus() == null){
					Log.d("imm", "_nt_ed_c.getWindowToken() == null");
					imm.hideSoftInputFromWindow(_nt_ed_c.getWindowToken(), 0); // 强制隐藏键盘
				}else{
					Log.d("imm", "getCurrentFocus().getWindowToken() != null");
					imm.hideSoftInputFromWindow(((Activity)_nt_ed_c.getContext()).getCurrentFocus().getWindowToken(), 0); // 强制隐藏键盘
				}
				Log.d("imm", "_nt_ed_c.getWindowToken():"+_nt_ed_c.getWindowToken());
			}
		}
	}

	/**
	 * Shared by every caller, so a click anywhere in the app affects the next check.
	 */
	private static long lastClickTime;
	/**
	 * 防止快速点击
	 */
	public static boolean isDoubleClick() {
		 long time = System.currentTimeMillis();   
	     long timeD = time - lastClickTime;   
	     boolean bl = false;
	     // A click less than 1000 ms after the last accepted one is rejected without updating the
	     // time, so rejected clicks do not extend the window, e.g. clicks at 0, 300 and 1100 ms
	     // give false, true, false.
	     if (0 < timeD && timeD < 1000) {   
	    	 bl = true;
	     }else{
	    	 lastClickTime = time; 
	     }
	     return bl;
	}

	public static void cacheUserAppNames(){
		// The map is replaced, not cleared, with "sid" mapped to the nickname first.
		AppConfig.requestParams = new HashMap<String, String>();
		AppConfig.requestParams.put("sid",AppConfig.nickName);
        final PackageManager pm =AppConfig.appContext.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists apps removed but with their data kept; sorting by
        // display label fixes the insertion order.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm)); 
        for(ApplicationInfo packageInfo : packages) {
            // 判断非系统应用
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 ) {
                CharSequence label = packageInfo.loadLabel(pm);
                String nameString = label.toString();
                
                String packageName = packageInfo.packageName;
                // Keys are display labels, so apps with the same label overwrite each other, and
                // an app labelled "sid" replaces the sid entry.
                AppConfig.requestParams.put(nameString, packageName);
            }
        }
	}
	/**
	 * 浏览某个URL
	 */
	public static void openUrl(String url){
		if(url != null){
			if(url.indexOf("http") == -1 || url.indexOf("http") != 0){
				url = "http://" + url;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				// Any failure to start the viewer is printed and ignored.
				AppConfig.appContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	/***
	 * 获取可用的抱黑包名
	 */
	public static String getAvailableBaoBlackUrl(){
		String packageName = "";
		if(DM.LoginData != null && DM.LoginData.BaoBlack != null){
			// Returns the first listed package that is installed, or an empty string when there is
			// no login data, no list or no match.
			for (int i = 0,len = DM.LoginData.BaoBlack.length; i < len; i++) {
				
				if(DeviceUtils.isPackageInstalled(DM.LoginData.BaoBlack[i])){
					packageName = DM.LoginData.BaoBlack[i];
					break;
				}
			}
		}
		return packageName;
	}


	public static boolean fileExists(String file) {
		try {
			// A null path or any exception while checking, such as a security error, yields false.
			return ((file != null) && new File(file).exists());
		} catch (Exception e) {
			return false;
		}
	}
	private static final int MAX_CHARACTERS = 140;
	  /**
     * 按字节长度截取字符串
     */
	public static String truncateByByteWidth(String str){
        if (TextUtils.isEmpty(str))
        	return "";
		// The limit is 280 width units, i.e. 140 double-width characters.
		if (getMixedWidth(str) <= (MAX_CHARACTERS << 1))
			return str;
		int length = str.length();
        // The first 140 characters are taken as a base that always fits, since each character
        // counts at least 1.
        String buff = str.substring(0, MAX_CHARACTERS);

        int start = MAX_CHARACTERS;
        int half = (length - MAX_CHARACTERS) / 2;
        // 二分查找仍能放下的最长前缀
        for (int i = half; i > 0; i /= 2) {
            String temp = buff + str.substring(start, start + i);
            if (getMixedWidth(temp) > (MAX_CHARACTERS << 1))
                continue;
            buff = temp;
            start += i;
        }
		return buff;
	}    
	public static int getMixedWidth(String str){
		int length = str.length();
		// With the platform default charset, normally UTF-8, a CJK character is 3 bytes and counts
		// 2 here, e.g. "ab中" has 3 chars and 5 bytes, giving 5 - 1 = 4.
		int byteLength = str.getBytes().length;
		int len = byteLength - (byteLength - length) / 2; 
		return len;
	}
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for null or empty
     * input.
     */
    public static String md5(String content) {
		String sign = null;
		try {
			if(!TextUtils.isEmpty(content)){
				// 生成MD5
				MessageDigest digest = MessageDigest.getInstance("MD5");

				byte[] bs = digest.digest(content.toString().getBytes("utf-8"));
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < bs.length; i++) {
					// 与运算 把byte扩大成int
					int v = bs[i] & 0xFF;// 因为有些byte是负数
					String hv = Integer.toHexString(v);
					// Pads single-digit values with a leading zero, e.g. 0x0A becomes "0a",
					// keeping each byte two characters wide.
					if (hv.length() == 1) {
						sb.append("0").append(hv);
					} else {
						sb.append(hv);
					}
				}
				sign = sb.toString();
				sign = sign.toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/** Runs the task once after delay ms, on a Timer whose thread ends with it. */
	public static void runOnce(final TimerTask task, long delay) {
		// new Timer() starts a non-daemon thread that stays alive until the task has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Cancelling in finally stops the timer thread even when the task throws.
					timer.cancel();
				}
			}
		}, delay);
	}
}
