/*
 * Backend stand-in (stubs/): the first program's task hall: the task lists, a task's detail with
 * its screenshot steps, joining by download, the first use and the daily sign-ins of a task's
 * app, screenshot uploads, novice tasks, the extra award, the welcome logo and the reports that
 * the downloads, notifications and offerwall send.
 */
package stub.taojin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Map;

import static stub.taojin.Store.arr;
import static stub.taojin.Store.find;
import static stub.taojin.Store.num;
import static stub.taojin.Store.o;
import static stub.taojin.Store.obj;
import static stub.taojin.Store.str;

final class TaskHall {

    /** The task id under which the program reports the download of its own update. */
    static final int UPDATE_TID = 99999;

    private TaskHall() {
    }

    static void routes(Map<String, TaojinBackend.Route> r) {
        r.put("c=GoldWashingUI&m=GetApps1", c -> apps(c, c.num("Join", 0)));
        r.put("c=GoldWashingUI&m=GetApps2", c -> apps(c, 1));
        r.put("c=GoldWashingUI&m=GetAppById", TaskHall::appById);
        r.put("c=GoldWashingUI&m=Appdown", c -> {
            if (c.num("Tid") == UPDATE_TID) {
                return o("AppId", UPDATE_TID); // the program's own update: no task to join
            }
            JsonObject app = app(c.store, c.num("Tid"));
            if (c.num("Status", 0) == 1 || c.num("Status", 0) == 2) {
                join(c.user(), app);
            }
            return o("AppId", num(app, "AppId"));
        });
        r.put("c=GoldWashingUI&m=SetSign_1", TaskHall::useOrSign);
        r.put("c=GoldWashingUI&m=JoinScreenShotMission", TaskHall::screenshots);
        r.put("c=GoldWashingUI&m=GetSigninList", TaskHall::signList);
        r.put("c=GoldWashingUI&m=GetNoviceInfo", c -> o("Tasks", novice(c.user(), c.store)));
        r.put("c=ActivityUI&m=GetNoviceProc", TaskHall::noviceProc);
        r.put("c=ActivityUI&m=PutNovice", c -> {
            JsonObject step = Store.need(c.store.data.getAsJsonArray("novice"), "Step", c.num("Step"));
            c.store.event(c.user(), str(step, "event"));
            return o("Step", num(step, "Step"), "gold", num(step, "GiftBean"));
        });
        r.put("c=GoldWashingUI&m=GetWelcomeLogo", c -> o("TimeNow", Store.now(), "Welcome", c.store.data.get("welcome")));
        r.put("extra_award", TaskHall::extraAward);
        r.put("activity/getSpeedDownloadConfig", c -> o("config_popup", c.store.data.get("speedDownload")));
        r.put("c=GoldWashingUI&m=StatusBarCount", c -> count(c, "statusBar", c.str("Tid") + "/" + c.str("Status")));
        r.put("activity/SpeedDownloadCount", c -> count(c, "speedDownload", c.str("type") + "/" + c.str("downType")));
        r.put("activity/SpeedDownloadCount_Taskhall", c -> count(c, "speedDownloadTaskhall", c.str("downType")));
        r.put("activity/noviceCount", c -> count(c, "novice", c.str("type")));
        r.put("jifenwall_click", c -> count(c, "offerwall", c.str("id")));
    }

    /** Counts a report in the store's statistics and answers the new count. */
    private static JsonObject count(Call c, String group, String key) {
        JsonObject counts = obj(obj(c.store.data, "counts"), group);
        counts.addProperty(key, num(counts, key) + 1);
        return o("count", num(counts, key));
    }

    static JsonObject app(Store s, int id) {
        return Store.need(s.data.getAsJsonArray("apps"), "AppId", id);
    }

    /** The user's progress in an app's task, or null when not joined. */
    private static JsonObject joined(JsonObject user, JsonObject app) {
        JsonObject all = obj(user, "joined");
        String id = str(app, "AppId");
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    private static JsonObject join(JsonObject user, JsonObject app) {
        JsonObject j = joined(user, app);
        if (j == null) {
            j = o("Time", Store.now(), "steps", new JsonObject(), "signs", new JsonArray(), "earned", 0);
            obj(user, "joined").add(str(app, "AppId"), j);
        }
        return j;
    }

    private static boolean done(JsonObject joined, int step) {
        return joined != null && obj(joined, "steps").has(String.valueOf(step));
    }

    /** One row of a task list, with the user's progress: GetBeanNum earned, SignStatus as JoinListAdapter shows it. */
    private static JsonObject row(JsonObject user, JsonObject app) {
        JsonObject j = joined(user, app);
        int total = num(app, "SignAwardBeans") * num(app, "signDays");
        for (JsonElement step : arr(app, "Steps")) {
            total += num(step.getAsJsonObject(), "GiftBean");
        }
        int signStatus;
        if (!done(j, 1)) {
            signStatus = 0;
        } else if (arr(j, "signs").size() >= num(app, "signDays")) {
            signStatus = -1;
        } else {
            boolean today = arr(j, "signs").contains(Store.GSON.toJsonTree(Store.today()))
                    || str(obj(obj(j, "steps"), "1"), "day").equals(Store.today());
            signStatus = today ? 100 : 0;
        }
        return o("AppId", num(app, "AppId"), "AppName", str(app, "AppName"), "AppBao", str(app, "AppBao"),
                "AppIcon", str(app, "AppIcon"), "AppUrl", str(app, "AppUrl"), "AppSize", app.get("AppSize"),
                "AppInfo", str(app, "AppInfo"), "TaskType", num(app, "TaskType"), "hasGift", num(app, "hasGift"),
                "GiftBeanNum", total, "GetBeanNum", j == null ? 0 : num(j, "earned"),
                "SignAwardBeans", num(app, "SignAwardBeans"), "SignStatus", signStatus);
    }

    /** Join 0: the tasks the user has not joined; Join 1: the joined ones (the offerwall entry only in the first). */
    private static JsonObject apps(Call c, int join) {
        JsonObject user = c.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if ((joined(user, app) != null) == (join == 1) && !(join == 1 && num(app, "TaskType") == 10)) {
                list.add(row(user, app));
            }
        }
        JsonObject page = c.store.page(list, c.num("PageNum", 1), "CurPage", "MaxPage", "Apps");
        page.addProperty("Join", String.valueOf(join));
        page.addProperty("enableExtraAward", 1);
        return page;
    }

    /** A task's row (as the lists refresh it) and its detail: the app and its screenshot steps with their state. */
    private static JsonObject appById(Call c) {
        JsonObject user = c.user();
        JsonObject app = app(c.store, c.num("Id"));
        JsonObject j = joined(user, app);
        JsonObject row = row(user, app);
        JsonArray apps = new JsonArray();
        apps.add(row);
        JsonObject info = row.deepCopy();
        info.addProperty("ScreenshotUrl", str(app, "ScreenshotUrl"));
        info.addProperty("Join", j == null ? 0 : 1);
        JsonArray tasks = new JsonArray();
        for (JsonElement e : arr(app, "Steps")) {
            JsonObject step = Store.without(e.getAsJsonObject());
            step.addProperty("State", done(j, num(step, "Step")) ? 2 : 1);
            if (num(step, "Pic_num") > 0) {
                tasks.add(step);
            } else {
                info.addProperty("FirstState", num(step, "State"));
            }
        }
        return o("Join", j == null ? "0" : "1", "CurPage", 1, "MaxPage", 1, "Apps", apps, "App", info, "Tasks", tasks);
    }

    /** Pays a step of a task once and counts it for today's extra award. */
    private static int complete(Store s, JsonObject user, JsonObject app, JsonObject step, JsonObject extra) {
        JsonObject j = join(user, app);
        if (done(j, num(step, "Step"))) {
            throw new Refusal("-1003");
        }
        extra.addProperty("day", Store.today());
        extra.addProperty("Time", Store.now());
        obj(j, "steps").add(str(step, "Step"), extra);
        int gold = num(step, "GiftBean");
        j.addProperty("earned", num(j, "earned") + gold);
        s.gold(user, gold, str(app, "AppName") + "：" + str(step, "Info1"), 1);
        Store.countToday(user, "tasks");
        JsonObject day = Store.daily(user);
        day.addProperty("taskGold", num(day, "taskGold") + gold);
        s.event(user, "task");
        return gold;
    }

    /**
     * The app was used long enough (storage/AppMonitor): the first time this completes the task's
     * first step, later it is the day's sign-in while sign-in days are left.
     */
    private static JsonObject useOrSign(Call c) {
        JsonObject user = c.user();
        JsonObject app = app(c.store, c.num("AppId"));
        JsonObject j = join(user, app);
        JsonArray steps = arr(app, "Steps");
        if (!done(j, 1) && steps.size() > 0) {
            int gold = complete(c.store, user, app, steps.get(0).getAsJsonObject(), new JsonObject());
            return o("AppId", str(app, "AppId"), "type", 1, "gold", gold);
        }
        JsonArray signs = arr(j, "signs");
        JsonElement today = Store.GSON.toJsonTree(Store.today());
        if (signs.size() >= num(app, "signDays") || signs.contains(today)
                || str(obj(obj(j, "steps"), "1"), "day").equals(Store.today())) {
            throw new Refusal("-1003");
        }
        signs.add(today);
        int gold = num(app, "SignAwardBeans");
        j.addProperty("earned", num(j, "earned") + gold);
        c.store.gold(user, gold, str(app, "AppName") + "：第" + signs.size() + "天签到", 0);
        return o("AppId", str(app, "AppId"), "type", 0, "gold", gold);
    }

    /** A screenshot step: as many pictures as it asks for, kept on disk, the step paid. */
    private static JsonObject screenshots(Call c) throws IOException {
        JsonObject user = c.user();
        JsonObject app = app(c.store, c.num("Tid"));
        JsonObject step = find(arr(app, "Steps"), "Step", c.num("Listorder"));
        if (step == null || num(step, "Pic_num") == 0 || c.files.size() != num(step, "Pic_num")) {
            throw new Refusal("-1004");
        }
        if (joined(user, app) == null) {
            throw new Refusal("-1006");
        }
        JsonArray pics = new JsonArray();
        for (Call.Upload file : c.files.values()) {
            pics.add(c.store.keep(c.base, user, file.name, file.content));
        }
        int gold = complete(c.store, user, app, step, o("pics", pics, "ConUsb", c.str("ConUsb"), "Token_time", c.str("Token_time")));
        return o("AppId", num(app, "AppId"), "Listorder", num(step, "Step"), "Status", 2, "gold", gold, "Pics", pics);
    }

    /** The joined apps that still have sign-in days, State 1 when signed today. */
    private static JsonObject signList(Call c) {
        JsonObject user = c.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            JsonObject j = joined(user, app);
            if (j != null && arr(j, "signs").size() < num(app, "signDays")) {
                list.add(o("AppId", num(app, "AppId"), "AppName", str(app, "AppName"), "AppIcon", str(app, "AppIcon"),
                        "GetBeanNum", num(app, "SignAwardBeans"), "State", arr(j, "signs").contains(Store.GSON.toJsonTree(Store.today())) ? 1 : 0));
            }
        }
        return o("Apps", list);
    }

    /** The novice tasks with the user's state: 2 done, 1 open. */
    static JsonArray novice(JsonObject user, Store s) {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("novice")) {
            JsonObject task = Store.without(e.getAsJsonObject(), "event");
            task.addProperty("State", arr(user, "novice").contains(task.get("Step")) ? 2 : 1);
            tasks.add(task);
        }
        return tasks;
    }

    private static JsonObject noviceProc(Call c) {
        return o("Novice", noviceProgress(c.user(), c.store));
    }

    /** The user's novice tasks with their state, the share of them done and how many users did them all. */
    static JsonObject noviceProgress(JsonObject user, Store s) {
        JsonArray tasks = novice(user, s);
        int done = 0;
        for (JsonElement t : tasks) {
            done += num(t.getAsJsonObject(), "State") == 2 ? 1 : 0;
        }
        int finished = 0;
        for (JsonElement u : s.users()) {
            finished += arr(u.getAsJsonObject(), "novice").size() >= tasks.size() ? 1 : 0;
        }
        return o("Proc", tasks, "Percent", done * 100 / Math.max(1, tasks.size()), "Number", finished);
    }

    /**
     * The extra award for tasks done on consecutive days: today's slot unlocks with the store's
     * number of tasks, and its percentage grows with the days in a row before; pic is the banner
     * that heads the task list.
     */
    private static JsonObject extraAward(Call c) {
        JsonObject user = c.user();
        JsonObject rule = c.store.data.getAsJsonObject("extraAward");
        JsonArray percents = rule.getAsJsonArray("percents");
        int need = num(rule, "needTasks");
        JsonObject day = Store.daily(user);
        JsonObject lastDay = obj(user, "lastDay");
        boolean yesterday = str(lastDay, "day").equals(LocalDate.now().minusDays(1).toString()) && num(lastDay, "tasks") >= need;
        int streak = yesterday ? num(lastDay, "streak") + 1 : 0;
        boolean open = num(day, "tasks") >= need;
        day.addProperty("streak", open ? streak : 0);
        JsonArray items = new JsonArray();
        for (int slot = streak > 0 ? -1 : 0; slot <= 2; slot++) {
            int index = Math.max(0, Math.min(streak + slot, percents.size() - 1));
            items.add(o("status", slot + 1, "percent", percents.get(index).getAsString()));
        }
        String percent = percents.get(Math.min(streak, percents.size() - 1)).getAsString();
        int extra = open ? num(day, "taskGold") * Integer.parseInt(percent.replace("%", "")) / 100 : 0;
        return o("status", open ? 1 : 0, "statusDesc", open ? "今日额外奖励已解锁" : "今日完成" + need + "个任务即可解锁",
                "explanation", str(rule, "explanation"), "taskCount", num(day, "tasks"), "extraGold", extra, "items", items,
                "pic", str(rule, "pic"));
    }
}
