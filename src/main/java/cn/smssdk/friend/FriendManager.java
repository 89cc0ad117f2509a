/*
 * Keeps one shared manager that joins a network client, preference storage, a syncer and a
 * contacts source. getNewFriendCount reaches the contacts path at most once per calendar day;
 * otherwise it answers from the buffered new-friend list. fetchContactPhones prefers phones
 * already buffered in prefs and falls back to the contacts source. mergeFriends builds the
 * new-friend list from incoming entries and buffered ones.
 */
package cn.smssdk.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.friend.b;
import cn.smssdk.friend.c;
import cn.smssdk.friend.d;
import cn.smssdk.friend.f;
import cn.smssdk.friend.g;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class FriendManager {
	cn.smssdk.net.e client;
	private g syncer;
	cn.smssdk.contact.d contacts;
	/** 持久化存储 */
	SPHelper prefs;
    
	/**
	 * Built from the context given on the first getInstance call; contexts passed later are
	 * ignored.
	 */
	private static FriendManager instance;

	private FriendManager(Context context) {
		client = cn.smssdk.net.e.a(context);
		prefs = SPHelper.getInstance(context);
		syncer = new g(context, this);
		contacts = cn.smssdk.contact.d.a(context);
	}
	
	public static FriendManager getInstance(Context context) {
		if (instance == null) {
			instance = new FriendManager(context);
		}
		return instance;
	}
	
	/**
	 * Compares year, month and day in the default time zone, not elapsed time. For example, a
	 * request at 23:59 followed by one at 00:01 the next day counts as a new day.
	 */
	private boolean isNewDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.setTimeInMillis(prefs.getLastRequestNewFriendsTime());
		int lastYear = calendar.get(Calendar.YEAR);
		int lastMonth = calendar.get(Calendar.MONTH);
		int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		if (currentYear != lastYear || currentMonth != lastMonth || currentDay != lastDay) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 优先使用缓存的联系人电话，没有缓存时从通讯录读取
	 */
	private void fetchContactPhones(final Handler.Callback cb) {
		// One Message is shared by both contact callbacks, so whichever of them runs fills it.
		final Message msg = new Message();
		String[] phones;
		try {
			phones = prefs.getBufferedContactPhones();
		} catch(Throwable t) {
			// A failed read of the buffer counts as no buffered phones, so the contacts source is
			// asked instead.
			phones = null;
			SMSLog.getInstance().w(t);
		}
		if (phones == null || phones.length <= 0) {
			contacts.a(new d(
					this,
					msg,
					cb),
					new f(
							this,
							cb,
							msg));
		} else {
			// Buffered phones are delivered at once on the caller's thread, with what left at its
			// default of 0.
			msg.obj = phones;
			cb.handleMessage(msg);
		}
	}
	
	/**
	 * 返回不在已缓存好友中的新好友，并合并缓存的新好友，同一号码以缓存的为准
	 */
	protected final ArrayList<HashMap<String, Object>> mergeFriends(ArrayList<HashMap<String, Object>> newFriends) {
		ArrayList<HashMap<String, Object>> oldFriends = null;
		try {
			oldFriends = prefs.getBufferedFriends();
		} catch(Throwable t) {
			// If the buffered friends cannot be read, the list is treated as empty, so every
			// incoming phone counts as new.
			oldFriends = new ArrayList<HashMap<String,Object>>();
			SMSLog.getInstance().w(t);
		}
		
		HashMap<Object, HashMap<String, Object>> friends = new HashMap<Object, HashMap<String,Object>>();
		// Entries without a phone are dropped. Phones are matched with equals, and when one phone
		// appears twice in newFriends the later entry wins.
		for (HashMap<String, Object> p : newFriends) {
			Object phone = p.get("phone");
			if (phone != null) {
				boolean isNew = true;
				for (HashMap<String, Object> o : oldFriends) {
					if (phone.equals(o.get("phone"))) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					friends.put(phone, p);
				}
			}
		}
		
		ArrayList<HashMap<String, Object>> bufferedFriends = null;
		try {
			bufferedFriends = prefs.getBufferedNewFriends();
		} catch(Throwable t) {
			SMSLog.getInstance().w(t);
			bufferedFriends = new ArrayList<HashMap<String,Object>>();
		}
		// Buffered new friends go in last, so they replace an incoming entry with the same phone.
		// They are kept even when absent from newFriends. Example: old {A}, incoming {A, B, C},
		// buffered {C'} gives {B, C'}.
		for (HashMap<String, Object> p : bufferedFriends) {
			Object phone = p.get("phone");
			if (phone != null) {
				friends.put(phone, p);
			}
		}
		
		// The order follows HashMap iteration, not the order of either input.
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String,Object>>();
		for (Map.Entry<Object, HashMap<String, Object>> entry : friends.entrySet()) {
			result.add(entry.getValue());
		}
		
		return result;
	}
	
	public final void loadFriends(int attempts, Handler.Callback cb) {
		syncer.a(attempts, cb);
	}
	
	public final void getNewFriendCount(final Handler.Callback cb) {
		// When the stored last-request date is not today, the phones go through b; otherwise the
		// count comes from the buffer.
		if (isNewDay()) {
			fetchContactPhones(new b(
				this,
				cb));
		} else {
			Message msg = new Message();
			// what is 1 and obj holds the buffered count as an Integer, or 0 if reading the buffer
			// fails.
			msg.what = 1;
			try {
				msg.obj = prefs.getBufferedNewFriends().size();
			} catch(Throwable t) {
				msg.obj = 0;
				SMSLog.getInstance().w(t);
			}
			cb.handleMessage(msg);
		}
	}
	
	public final void uploadContact(String uid, String zone,
			String name, String phone, String avatar) throws Throwable {
		// Any Throwable from the client goes straight to the caller.
		client.a(uid, zone, name, phone, avatar);
	}

	public final void getContactPhones(final Handler.Callback cb) {
		fetchContactPhones(new c(this, cb));
	}
	
}
