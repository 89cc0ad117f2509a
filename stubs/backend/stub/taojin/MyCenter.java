/*
 * Backend stand-in (stubs/): the first program's login, start-up reports and personal centre
 * (user info, gold log, messages, feedback, profile edits, settings) and its invite screens.
 */
package stub.taojin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.taojin.Store.arr;
import static stub.taojin.Store.find;
import static stub.taojin.Store.num;
import static stub.taojin.Store.o;
import static stub.taojin.Store.obj;
import static stub.taojin.Store.str;

final class MyCenter {

    private MyCenter() {
    }

    /** The parameters that may name the device at login, in the order they are looked for. */
    private static final String[] DEVICE_KEYS = {"imei", "Imei", "IMEI", "deviceId", "DeviceId", "device_id", "mac", "Mac", "androidId", "uuid"};

    static void routes(Map<String, TaojinBackend.Route> r) {
        r.put(TaojinBackend.LOGIN, MyCenter::login);
        r.put("c=OtherUI&m=ServerIp", c -> {
            String[] hostPort = c.base.split(":");
            return o("Ip", hostPort[0], "Port", hostPort.length > 1 ? hostPort[1] : "80");
        });
        r.put("c=LoginUI&m=Logout", c -> keep(c, "visits", "logintime", "timelong", "network"));
        r.put("c=LoginUI&m=BaiduId", c -> keep(c, "push", "user_id", "chanal_id"));
        r.put("c=OtherUI&m=BaiduPush", c -> keep(c, "pushReports", "Act", "Operate", "Number", "mid"));
        r.put("loginUI/postBaoming", c -> keep(c, "baoming", "baoming"));
        r.put("c=LoginUI&m=TipLog", c -> keep(c, "tipLogs", "type"));
        r.put("c=OtherUI&m=AppName", c -> keep(c, "appNameReports", "sid"));
        r.put("c=LoginUI&m=GetVer", c -> o("Update", update(c)));
        r.put("c=MyCenterUI&m=GetUserInfo", MyCenter::userInfo);
        r.put("c=MyCenterUI&m=GetUserLog", MyCenter::userLog);
        r.put("c=MyCenterUI&m=GetMyMsg", MyCenter::messages);
        r.put("c=MyCenterUI&m=SetNick", c -> {
            if (c.str("Nick").trim().isEmpty()) {
                throw new Refusal("-1004");
            }
            c.user().addProperty("NickName", c.str("Nick").trim());
            return o("Msg", o("message", "0"));
        });
        r.put("c=MyCenterUI&m=ChangePic", MyCenter::changePic);
        r.put("c=MyCenterUI&m=FollowUs", c -> c.store.data.get("attention"));
        r.put("c=MyCenterUI&m=SetMessageInfo", c -> keep(c, "settings", "Type"));
        r.put("c=MyCenterUI&m=LastRecord", MyCenter::lastRecord);
        r.put("c=MyCenterUI&m=SubmitFriendshipCode2", MyCenter::friendCode);
        r.put("c=MyCenterUI&m=SubmitQuestion", MyCenter::feedback);
        r.put("feedback_config", c -> c.store.data.get("feedback"));
        r.put("get_app_info", c -> c.store.data.get("about"));
        r.put("alter_userinfo", MyCenter::alterUserInfo);
        r.put("c=MyCenterUI&m=GetInviteInfo", MyCenter::inviteInfo);
        r.put("c=MyCenterUI&m=GetInviteClick", c -> keep(c, "inviteClicks", "Type"));
        r.put("c=MyCenterUI&m=GetInviteApk", c -> o("Url", "http://" + c.base + "/apk/taojin91-" + num(c.user(), "InvCode") + ".apk"));
        r.put("c=OtherUI&m=InviteKing", c -> o("Users", ranking(c.store, 0)));
        r.put("invite/getInviteShareInfo", MyCenter::inviteShare);
        r.put("invite/strategy", c -> c.store.page(c.store.data.getAsJsonObject("invite").getAsJsonArray("strategy"),
                c.num("page", 1), "curpage", "maxpage", "lists"));
        r.put("invite/record", MyCenter::inviteRecord);
        r.put("invite/getInviteWeekRankingList", MyCenter::weekRanking);
    }

    /** Keeps the named parameters in a list of the user's record (reports that change nothing else). */
    private static JsonObject keep(Call c, String list, String... keys) {
        JsonObject entry = o("Time", Store.now());
        for (String key : keys) {
            entry.addProperty(key, c.str(key));
        }
        arr(c.user(), list).add(entry);
        return new JsonObject();
    }

    private static JsonObject login(Call c) {
        String device = "device-unknown";
        for (String key : DEVICE_KEYS) {
            if (!c.str(key).isEmpty()) {
                device = c.str(key);
                break;
            }
        }
        Store s = c.store;
        if (s.config.getAsJsonArray("blockedDevices").contains(Store.GSON.toJsonTree(device))) {
            return o("flag", 3);
        }
        JsonObject user = s.login(device);
        c.cookie = str(user, "session");
        JsonObject body = o("flag", 1, "token", str(user, "token"), "NickName", str(user, "NickName"), "Upic", str(user, "Icon"),
                "InvCode", str(user, "InvCode"),
                "IsReportUninstall", 0, "ReportUnistallUrl", "http://" + c.base + "/uninstall?uid=" + num(user, "Id"),
                "BaoBlack", s.config.get("baoBlack"));
        JsonObject update = update(c);
        if (!str(update, "Apk").isEmpty()) {
            update.addProperty("Delay", 3);
            body.add("Update", update);
        }
        return body;
    }

    /** The newer version when the client names another one than the store's; empty fields otherwise. */
    private static JsonObject update(Call c) {
        JsonObject version = c.store.config.getAsJsonObject("version");
        String sent = !c.str("Version").isEmpty() ? c.str("Version") : !c.str("version").isEmpty() ? c.str("version") : c.str("ver");
        if (sent.isEmpty() || sent.equals(str(version, "Ver"))) {
            return o("Ver", "", "Apk", "", "Size", "", "Content", "");
        }
        return version.deepCopy();
    }

    private static JsonObject userInfo(Call c) {
        JsonObject u = c.user();
        JsonObject profile = obj(u, "profile");
        int unread = 0;
        for (JsonElement m : messageList(c)) {
            if (num(m.getAsJsonObject(), "Status") == 0) {
                unread++;
            }
        }
        int inviteGold = 0;
        for (JsonElement i : arr(u, "invites")) {
            inviteGold += num(i.getAsJsonObject(), "gold");
        }
        return o("Id", num(u, "Id"), "NickName", str(u, "NickName"), "Icon", str(u, "Icon"), "InvCode", num(u, "InvCode"),
                "Bean", num(u, "Bean"), "historyGold", num(u, "historyGold"), "Log", num(u, "Bean"), "MsgNum", unread,
                "followUs", num(c.store.config, "followUs"), "hasCompleteUserInfor", profile.has("awarded") ? 1 : 0,
                "completeUserinforGold", num(c.store.config, "profileGold"), "hasNewSend", num(u, "hasNewSend"),
                "GiftGold", inviteGold);
    }

    /** Type 0 lists every entry of the gold log, 1 the income, 2 the spending; newest first. */
    private static JsonObject userLog(Call c) {
        int type = c.num("Type", 0);
        JsonArray list = new JsonArray();
        JsonArray log = arr(c.user(), "log");
        for (int i = log.size() - 1; i >= 0; i--) {
            boolean spent = str(log.get(i).getAsJsonObject(), "Value").startsWith("-");
            if (type == 0 || (type == 2) == spent) {
                list.add(log.get(i));
            }
        }
        JsonObject page = c.store.page(list, c.num("PageNum", 1), "CurPage", "MaxPage", "UserLog");
        page.addProperty("Type", type);
        return page;
    }

    /** The store's messages to all and the user's own, newest first, each with the user's read state. */
    private static JsonArray messageList(Call c) {
        JsonObject u = c.user();
        JsonArray read = arr(u, "readMsgs");
        JsonArray deleted = arr(u, "deletedMsgs");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement m : c.store.data.getAsJsonArray("messages")) {
            if (!deleted.contains(m.getAsJsonObject().get("Id"))) {
                JsonObject copy = m.getAsJsonObject().deepCopy();
                copy.addProperty("Status", read.contains(copy.get("Id")) ? 1 : 0);
                all.add(copy);
            }
        }
        for (JsonElement m : arr(u, "msgs")) {
            all.add(m.getAsJsonObject().deepCopy());
        }
        all.sort((a, b) -> Long.compare(b.get("Time").getAsLong(), a.get("Time").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject m : all) {
            m.addProperty("feedBackIsEnable", 1);
            list.add(m);
        }
        return list;
    }

    private static JsonObject messages(Call c) {
        JsonObject u = c.user();
        JsonObject body = o("Type", c.str("Type"), "feedBackIsEnable", 1, "questionUrl", "http://" + c.base + "/help/question.html");
        if (c.str("Type").endsWith("del")) {
            int mid = c.num("Mid");
            JsonObject own = find(arr(u, "msgs"), "Id", mid);
            if (own != null) {
                arr(u, "msgs").remove(own);
            } else if (find(c.store.data.getAsJsonArray("messages"), "Id", mid) != null) {
                arr(u, "deletedMsgs").add(mid);
            } else {
                throw new Refusal("-1005");
            }
            body.addProperty("mid", mid);
            return body;
        }
        JsonArray list = messageList(c);
        JsonObject page = c.store.page(list, c.num("PageNum", 1), "CurPage", "MaxPage", "Msg");
        for (JsonElement m : page.getAsJsonArray("Msg")) {
            JsonObject msg = m.getAsJsonObject();
            JsonObject own = find(arr(u, "msgs"), "Id", msg.get("Id"));
            if (own != null) {
                own.addProperty("Status", 1);
            } else if (!arr(u, "readMsgs").contains(msg.get("Id"))) {
                arr(u, "readMsgs").add(msg.get("Id"));
            }
        }
        page.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        return body;
    }

    private static JsonObject changePic(Call c) throws java.io.IOException {
        JsonObject u = c.user();
        Call.Upload pic = c.files.get("userfile1");
        if (pic == null) {
            throw new Refusal("-1004");
        }
        boolean first = str(u, "Icon").isEmpty();
        u.addProperty("Icon", c.store.keep(c.base, u, pic.name, pic.content));
        int gold = first ? num(c.store.config, "headGold") : 0;
        c.store.gold(u, gold, "上传头像奖励", -1);
        return o("Url", str(u, "Icon"), "Msg", o("message", String.valueOf(gold)));
    }

    /** The newest task or sign-in gold record after the one whose id the app sends as lid. */
    private static JsonObject lastRecord(Call c) {
        int lid = c.num("lid", 0);
        JsonArray records = arr(c.user(), "records");
        if (records.size() > 0) {
            JsonObject last = records.get(records.size() - 1).getAsJsonObject();
            if (num(last, "id") > lid) {
                return last;
            }
        }
        return o("id", 0, "type", 0, "gold", 0);
    }

    /** A new user names the one who invited them: both get gold, the inviter a scratch card too. */
    private static JsonObject friendCode(Call c) {
        JsonObject u = c.user();
        Store s = c.store;
        if (u.has("inviter")) {
            throw new Refusal("-1003");
        }
        JsonObject inviter = s.userBy("InvCode", c.str("code"));
        if (inviter == null || inviter == u) {
            throw new Refusal("-1005");
        }
        u.addProperty("inviter", num(inviter, "Id"));
        int gold = num(s.config, "inviteGold");
        arr(inviter, "invites").add(o("Id", num(u, "Id"), "name", str(u, "NickName").isEmpty() ? "用户" + num(u, "Id") : str(u, "NickName"),
                "gold", gold, "Time", Store.now()));
        s.gold(inviter, gold, "邀请好友奖励", -1);
        inviter.addProperty("scratchChances", num(inviter, "scratchChances") + num(s.config, "inviteScratch"));
        s.message(inviter, "您邀请的好友已加入，奖励" + gold + "金豆");
        s.gold(u, num(s.config, "inviteFriendGold"), "填写邀请码奖励", -1);
        return o("gold", num(s.config, "inviteFriendGold"));
    }

    /** The feedback becomes the user's own message (with its pictures kept) and gets an answer. */
    private static JsonObject feedback(Call c) throws java.io.IOException {
        JsonObject u = c.user();
        String opinion = c.str("Opinion").trim();
        if (opinion.isEmpty()) {
            throw new Refusal("-1004");
        }
        JsonArray pics = new JsonArray();
        for (Call.Upload file : c.files.values()) {
            pics.add(c.store.keep(c.base, u, file.name, file.content));
        }
        JsonObject own = o("Id", c.store.nextId(), "Msg", opinion, "Time", Store.now(), "Type", 2, "feedBack", 0,
                "feedBackIsEnable", 1, "Status", 1, "Device", c.str("Device"), "Pics", pics);
        arr(u, "msgs").add(own);
        c.store.message(u, str(c.store.config, "feedbackReply"));
        return o("Msg", own);
    }

    private static final String[] ALTER_NAMES = {"", "nick", "gender", "birthYear", "career", "hobby"};

    /**
     * alterType 1 nick, 2 gender, 3 birth year, 4 career, 5 hobbies (each but the nick once);
     * 6 claims the reward of a complete profile; 0 or none reads the profile.
     */
    private static JsonObject alterUserInfo(Call c) {
        JsonObject u = c.user();
        JsonObject profile = obj(u, "profile");
        JsonObject alters = obj(profile, "alters");
        JsonObject p = c.store.data.getAsJsonObject("profile");
        int type = c.num("alterType", 0);
        if (type == 0) {
            return profileData(c.store, u);
        }
        if (type == 6) {
            if (profile.has("awarded") || !complete(u)) {
                return o("status", 0, "errorMsg", profile.has("awarded") ? "奖励已领取" : "请先完善资料");
            }
            profile.addProperty("awarded", Store.now());
            c.store.gold(u, num(c.store.config, "profileGold"), "完善资料奖励", -1);
            return o("status", 1, "gold", num(c.store.config, "profileGold"));
        }
        if (type < 1 || type > 5) {
            throw new Refusal("-1004");
        }
        if (type > 1 && num(alters, ALTER_NAMES[type]) >= 1) {
            return o("status", 0, "errorMsg", str(p, "alterTip"));
        }
        JsonElement content = c.params.get("content");
        JsonArray values = new JsonArray();
        if (content != null && content.isJsonArray()) {
            values = content.getAsJsonArray();
        } else if (content != null && content.isJsonPrimitive()) {
            String text = content.getAsString().trim();
            try {
                values = com.google.gson.JsonParser.parseString(text).getAsJsonArray();
            } catch (RuntimeException notAnArray) {
                values.add(text);
            }
        }
        if (values.size() == 0 || (type == 5 && values.size() < num(p, "leastHobby"))) {
            return o("status", 0, "errorMsg", "请选择后再提交");
        }
        String first = values.get(0).getAsString().trim();
        switch (type) {
            case 1:
                u.addProperty("NickName", first);
                break;
            case 3:
                int year = Integer.parseInt(first.replaceAll("\\D", "").isEmpty() ? "0" : first.replaceAll("\\D", ""));
                if (year < num(p, "fromYear") || year > num(p, "toYear")) {
                    return o("status", 0, "errorMsg", "年份不在范围内");
                }
                profile.addProperty("birthYear", String.valueOf(year));
                break;
            case 5:
                profile.add("hobby", values);
                break;
            default:
                JsonArray choices = p.getAsJsonArray(type == 2 ? "sexArray" : "careerArray");
                if (find(choices, "id", first) == null) {
                    return o("status", 0, "errorMsg", "选项无效");
                }
                profile.addProperty(ALTER_NAMES[type], Integer.parseInt(first));
        }
        alters.addProperty(ALTER_NAMES[type], num(alters, ALTER_NAMES[type]) + 1);
        return o("status", 1);
    }

    private static boolean complete(JsonObject u) {
        JsonObject profile = obj(u, "profile");
        return !str(u, "NickName").isEmpty() && num(profile, "gender") > 0 && !str(profile, "birthYear").isEmpty()
                && num(profile, "career") > 0 && arr(profile, "hobby").size() > 0;
    }

    private static JsonObject profileData(Store s, JsonObject u) {
        JsonObject profile = obj(u, "profile");
        JsonObject alters = obj(profile, "alters");
        JsonObject p = s.data.getAsJsonObject("profile");
        String tip = str(p, "alterTip");
        JsonArray hobbies = new JsonArray();
        for (JsonElement id : arr(profile, "hobby")) {
            JsonObject item = find(p.getAsJsonArray("hobbyArray"), "id", id.getAsString());
            if (item != null) {
                hobbies.add(item);
            }
        }
        String birth = str(profile, "birthYear");
        return o("status", profile.has("awarded") ? 1 : 0, "awardGold", num(s.config, "profileGold"),
                "alterTip", complete(u) ? "资料已完善，可领取奖励" : "完善全部资料可领取奖励",
                "headUrl", str(u, "Icon"), "nick", str(u, "NickName"), "nickAlterTip", "昵称可随时修改", "smsReqTimes", 0,
                "genderData", o("gender", num(profile, "gender"), "alterTimes", num(alters, "gender"), "alterTip", tip, "sexArray", p.get("sexArray")),
                "birthData", o("birthYear", birth, "fromYear", num(p, "fromYear"), "toYear", num(p, "toYear"),
                        "selectedYear", birth.isEmpty() ? 1990 : Integer.parseInt(birth), "alterTimes", num(alters, "birthYear"), "alterTip", tip),
                "careerData", o("career", num(profile, "career"), "alterTimes", num(alters, "career"), "alterTip", tip, "categoryArray", p.get("careerArray")),
                "hobbyData", o("hobbyArray", hobbies, "categoryArray", p.get("hobbyArray"), "leastSelectedCount", num(p, "leastHobby"),
                        "alterTimes", num(alters, "hobby"), "alterTip", tip));
    }

    // ---- invite

    private static JsonArray methods(Call c) {
        String code = String.valueOf(num(c.user(), "InvCode"));
        String share = String.format(str(c.store.data.getAsJsonObject("invite"), "share"), code);
        JsonArray methods = new JsonArray();
        methods.add(o("Output", code));
        methods.add(o("Output", share));
        return methods;
    }

    private static int inviteGold(JsonObject u, LocalDate day) {
        int gold = 0;
        for (JsonElement e : arr(u, "invites")) {
            JsonObject i = e.getAsJsonObject();
            if (day == null || dayOf(i).equals(day)) {
                gold += num(i, "gold");
            }
        }
        return gold;
    }

    private static LocalDate dayOf(JsonObject entry) {
        return Instant.ofEpochSecond(entry.get("Time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonObject inviteInfo(Call c) {
        JsonObject u = c.user();
        return o("FriendNum", arr(u, "invites").size(), "FriendGold", inviteGold(u, null),
                "TGold", inviteGold(u, LocalDate.now()), "YGold", inviteGold(u, LocalDate.now().minusDays(1)), "Method", methods(c));
    }

    private static JsonObject inviteShare(Call c) {
        JsonObject invite = c.store.data.getAsJsonObject("invite");
        String info = String.format(str(invite, "info"), num(c.store.config, "inviteGold"), num(c.store.config, "inviteFriendGold"));
        return o("Info", info, "Method", methods(c), "Invite_list", invite.get("prizes"));
    }

    /** The user's invites of the last seven days, one bar a day. */
    private static JsonObject inviteRecord(Call c) {
        JsonObject u = c.user();
        JsonArray record = new JsonArray();
        for (int d = 6; d >= 0; d--) {
            LocalDate day = LocalDate.now().minusDays(d);
            int n = 0;
            for (JsonElement e : arr(u, "invites")) {
                if (dayOf(e.getAsJsonObject()).equals(day)) {
                    n++;
                }
            }
            record.add(o("name", day.getMonthValue() + "-" + day.getDayOfMonth(), "num", n));
        }
        return o("info", "累计邀请" + arr(u, "invites").size() + "人", "inviteGold", inviteGold(u, null), "record", record);
    }

    /** Users ranked by their invites since `since` (epoch seconds), most first. */
    private static JsonArray ranking(Store s, long since) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement e : s.users()) {
            JsonObject u = e.getAsJsonObject();
            int n = 0;
            int gold = 0;
            for (JsonElement i : arr(u, "invites")) {
                if (i.getAsJsonObject().get("Time").getAsLong() >= since) {
                    n++;
                    gold += num(i.getAsJsonObject(), "gold");
                }
            }
            if (n > 0) {
                ranked.add(o("uid", String.valueOf(num(u, "Id")), "uname", str(u, "NickName"), "fnum", String.valueOf(n), "golds", String.valueOf(gold)));
            }
        }
        ranked.sort((a, b) -> Integer.parseInt(str(b, "fnum")) - Integer.parseInt(str(a, "fnum")));
        JsonArray list = new JsonArray();
        ranked.forEach(list::add);
        return list;
    }

    private static JsonObject weekRanking(Call c) {
        JsonArray users = ranking(c.store, Store.now() - 7 * 86400L);
        String me = String.valueOf(num(c.user(), "Id"));
        int rank = 0;
        JsonObject mine = o("fnum", "0", "golds", "0");
        for (int i = 0; i < users.size(); i++) {
            if (str(users.get(i).getAsJsonObject(), "uid").equals(me)) {
                rank = i + 1;
                mine = users.get(i).getAsJsonObject();
            }
        }
        JsonObject page = c.store.page(users, c.num("page", 1), "curpage", "maxpage", "Users");
        page.addProperty("weekRanking", rank);
        page.addProperty("weekInviteNumber", Integer.parseInt(str(mine, "fnum")));
        page.addProperty("weekInviteGold", Integer.parseInt(str(mine, "golds")));
        return page;
    }
}
