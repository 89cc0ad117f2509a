/*
 * Backend stand-in (stubs/): the first program's activity centre: activities with their comments
 * and likes, the show-order square, the lottery wheel, the hourly number guess, the scratch card,
 * the card guess, the red-packet grab, the daily share, and the lock-screen ads and their rewards.
 */
package stub.taojin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static stub.taojin.Store.arr;
import static stub.taojin.Store.find;
import static stub.taojin.Store.num;
import static stub.taojin.Store.o;
import static stub.taojin.Store.obj;
import static stub.taojin.Store.str;

final class Activities {

    private Activities() {
    }

    static void routes(Map<String, TaojinBackend.Route> r) {
        r.put("c=ActivityUI&m=GetActList1", Activities::activityList);
        r.put("c=ActivityUI&m=GetActDetail", Activities::activity);
        r.put("like_aty_reply", Activities::likeComment);
        r.put("c=ActivityUI&m=PostCommit", Activities::comment);
        r.put("c=ActivityUI&m=GetShowOrderList1", Activities::showOrders);
        r.put("c=ActivityUI&m=PostOrderLike", Activities::likeShowOrder);
        r.put("c=ActivityUI&m=GetShowOrderDetail", Activities::showOrder);
        r.put("c=ActivityUI&m=PostOrderReplay", Activities::replyShowOrder);
        r.put("shaidan_type", c -> o("SelectStatus", wonAward(c.user()) ? 2 : 0));
        r.put("c=ActivityUI&m=PostShowOrder1", Activities::postShowOrder);
        r.put("c=ActivityUI&m=GetLotteryInfo", Activities::lotteryInfo);
        r.put("c=ActivityUI&m=JoinLottery1", Activities::lottery);
        r.put("c=ActivityUI&m=GetGuessGoldInfo", Activities::guessGoldInfo);
        r.put("c=ActivityUI&m=JoinGuessGold", Activities::guessGold);
        r.put("c=ActivityUI&m=GetScratchInfo", c -> o("SNum", scratchChances(c), "SPrizes", c.store.data.getAsJsonObject("scratch").get("prizes"),
                "SWin", scratchChances(c) > 0 ? nextScratch(c) : 0));
        r.put("c=ActivityUI&m=JoinScratch", Activities::scratch);
        r.put("cardlist", c -> cards(c, 0));
        r.put("guesscard", Activities::guessCard);
        r.put("endguess", Activities::endGuess);
        r.put("bigprize_list", c -> c.store.page(c.store.data.getAsJsonObject("guessCard").getAsJsonArray("winners"),
                c.num("PageNum", 1), "curpage", "maxpage", "PrizeList"));
        r.put("hongbao", Activities::redpacket);
        r.put("hongbao/getOne", Activities::grab);
        r.put("hongbao/shareOne", c -> {
            Store.daily(c.user()).addProperty(c.num("type", 1) == 1 ? "redpacketShared" : "redpacketRecordShared", 1);
            return new JsonObject();
        });
        r.put("hongbao/getRecord", Activities::grabRecord);
        r.put("c=ActivityUI&m=GetShareEveryday", Activities::shareInfo);
        r.put("c=ActivityUI&m=PutShareEveryday", Activities::shared);
        r.put("lockscreen_adlist", Activities::lockAds);
        r.put("lockscreen_action_record", c -> {
            JsonArray records = JsonParser.parseString(c.str("data").isEmpty() ? "[]" : c.str("data")).getAsJsonArray();
            arr(c.user(), "lockRecords").addAll(records);
            records.forEach(record -> rightUnlock(c, record.getAsJsonObject()));
            return o("count", records.size());
        });
        r.put("lockscreen_award", Activities::lockAward);
    }

    /** A kept picture as the app's Pic: its URL and size. */
    private static JsonObject pic(Call c, Call.Upload file) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.content));
        return o("Url", c.store.keep(c.base, c.user(), file.name, file.content),
                "Width", image == null ? 0 : image.getWidth(), "Height", image == null ? 0 : image.getHeight());
    }

    private static JsonArray newestFirst(JsonArray items) {
        JsonArray list = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            list.add(items.get(i));
        }
        return list;
    }

    private static int likeGold(Call c, int gold, int times) {
        return Store.countToday(c.user(), "likes") <= times ? gold : 0;
    }

    // ---- activities and their comments

    private static JsonObject activityById(Store s, int id) {
        return Store.need(s.data.getAsJsonArray("activities"), "Aid", id);
    }

    private static JsonObject activityList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store.data.getAsJsonArray("activities")) {
            JsonObject aty = e.getAsJsonObject();
            list.add(o("AtyId", num(aty, "Aid"), "AtyName", str(aty, "AtyName"), "AtyPic", str(aty, "AtyPic"),
                    "AtyType", num(aty, "AtyType"), "AtyReply", arr(aty, "Comment").size(), "isShowReply", num(aty, "isShowReply")));
        }
        return c.store.page(list, c.num("PageNum", 1), "CurPage", "MaxPage", "Atys");
    }

    private static JsonObject activity(Call c) {
        JsonObject user = c.user();
        JsonObject aty = activityById(c.store, c.num("AtyId"));
        JsonObject info = Store.without(aty, "Comment", "commentGold", "likeGold", "AtyName", "AtyPic", "isShowReply");
        info.addProperty("praiseNumSelf", num(obj(user, "atyLikes"), str(aty, "Aid")));
        JsonArray comments = new JsonArray();
        for (JsonElement e : newestFirst(arr(aty, "Comment"))) {
            JsonObject comment = Store.without(e.getAsJsonObject(), "praised");
            JsonArray praised = arr(e.getAsJsonObject(), "praised");
            comment.addProperty("Time", str(comment, "Time"));
            comment.addProperty("praiseNumber", praised.size());
            comment.addProperty("hasPraise", praised.contains(user.get("Id")) ? 1 : 0);
            comments.add(comment);
        }
        JsonObject page = c.store.page(comments, c.num("PageNum", 1), "CurPage", "MaxPage", "Comment");
        page.add("Aty", info);
        return page;
    }

    /** One like a comment, at most praiseLimit (0: no limit) in an activity; the day's first likes pay gold. */
    private static JsonObject likeComment(Call c) {
        JsonObject user = c.user();
        JsonObject aty = activityById(c.store, c.num("atyId"));
        JsonObject comment = Store.need(arr(aty, "Comment"), "Id", c.num("commentId"));
        JsonArray praised = arr(comment, "praised");
        JsonObject likes = obj(user, "atyLikes");
        int mine = num(likes, str(aty, "Aid"));
        if (praised.contains(user.get("Id")) || (num(aty, "praiseLimit") > 0 && mine >= num(aty, "praiseLimit"))) {
            throw new Refusal("-1003");
        }
        praised.add(user.get("Id"));
        likes.addProperty(str(aty, "Aid"), mine + 1);
        int gold = likeGold(c, num(aty, "likeGold"), num(c.store.config, "likeGoldTimes"));
        c.store.gold(user, gold, "点赞奖励", -1);
        return o("gold", gold, "praiseNumber", praised.size());
    }

    /** A comment with up to three pictures; the first in an activity pays its comment gold. */
    private static JsonObject comment(Call c) throws IOException {
        JsonObject user = c.user();
        JsonObject aty = activityById(c.store, c.num("AId"));
        String content = c.str("Content").trim();
        if (num(aty, "commentEnable") != 1 || content.length() < num(aty, "commentWordLeastLimit")) {
            throw new Refusal("-1004");
        }
        JsonArray pics = new JsonArray();
        for (Call.Upload file : c.files.values()) {
            pics.add(pic(c, file));
        }
        boolean first = true;
        for (JsonElement e : arr(aty, "Comment")) {
            first &= num(e.getAsJsonObject(), "UserId") != num(user, "Id");
        }
        int id = c.store.nextId();
        long now = Store.now();
        arr(aty, "Comment").add(o("Id", id, "UserId", num(user, "Id"), "UserNickName", str(user, "NickName"), "UserPic", str(user, "Icon"),
                "Content", content, "Time", now, "isGood", 0, "praiseEnable", 1, "smallPic", pics, "Pic", pics));
        int gold = first ? num(aty, "commentGold") : 0;
        c.store.gold(user, gold, "活动评论奖励", -1);
        return o("type", 0, "id", id, "praiseEnable", 1, "time", String.valueOf(now), "message", o("message", String.valueOf(gold)));
    }

    // ---- show orders

    private static JsonObject square(Store s) {
        return s.data.getAsJsonObject("showOrder");
    }

    private static boolean wonAward(JsonObject user) {
        for (JsonElement e : arr(user, "orders")) {
            if (num(e.getAsJsonObject(), "AwardId") > 0) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject orderDetail(JsonObject order, JsonObject user) {
        JsonObject detail = Store.without(order, "likes", "Comment");
        detail.addProperty("Time", str(order, "Time"));
        detail.addProperty("LikeNum", arr(order, "likes").size());
        detail.addProperty("Liked", arr(order, "likes").contains(user.get("Id")) ? 1 : 0);
        return detail;
    }

    private static JsonObject showOrderById(Store s, int id) {
        return Store.need(square(s).getAsJsonArray("orders"), "ShId", id);
    }

    /** Uid 0: the approved show orders (Status 3; 1 pending, 2 refused) of all and the user's own; otherwise the user's own. */
    private static JsonObject showOrders(Call c) {
        JsonObject user = c.user();
        JsonObject sq = square(c.store);
        boolean all = c.str("Uid").equals("0");
        JsonArray list = new JsonArray();
        for (JsonElement e : newestFirst(sq.getAsJsonArray("orders"))) {
            JsonObject order = e.getAsJsonObject();
            boolean mine = num(order, "UserId") == num(user, "Id");
            if (mine || (all && num(order, "Status") == 3)) {
                list.add(orderDetail(order, user));
            }
        }
        JsonObject page = c.store.page(list, c.num("PageNum", 1), "CurPage", "MaxPage", "Shines");
        page.addProperty("Uid", all ? "0" : String.valueOf(num(user, "Id")));
        page.addProperty("ShowNum", Math.max(0, num(sq, "perDay") - num(Store.daily(user), "showOrders")));
        page.addProperty("Gold1", num(sq, "Gold1"));
        page.addProperty("Gold2", num(sq, "Gold2"));
        return page;
    }

    private static JsonObject likeShowOrder(Call c) {
        JsonObject user = c.user();
        JsonObject order = showOrderById(c.store, c.num("ShId"));
        JsonArray likes = arr(order, "likes");
        if (likes.contains(user.get("Id"))) {
            throw new Refusal("-1003");
        }
        likes.add(user.get("Id"));
        int gold = likeGold(c, num(square(c.store), "likeGold"), num(square(c.store), "likeGoldTimes"));
        c.store.gold(user, gold, "晒单点赞奖励", -1);
        return o("gold", gold, "LikeNum", likes.size());
    }

    private static JsonObject showOrder(Call c) {
        JsonObject order = showOrderById(c.store, c.num("Shid"));
        JsonArray comments = new JsonArray();
        for (JsonElement e : newestFirst(arr(order, "Comment"))) {
            JsonObject comment = e.getAsJsonObject().deepCopy();
            comment.addProperty("Time", str(comment, "Time"));
            comments.add(comment);
        }
        JsonObject page = c.store.page(comments, c.num("PageNum", 1), "CurPage", "MaxPage", "Comment");
        page.add("Shines", orderDetail(order, c.user()));
        return page;
    }

    private static JsonObject replyShowOrder(Call c) {
        JsonObject user = c.user();
        JsonObject order = showOrderById(c.store, c.num("At"));
        String content = c.str("Content").trim();
        if (content.isEmpty()) {
            throw new Refusal("-1004");
        }
        boolean first = true;
        for (JsonElement e : arr(order, "Comment")) {
            first &= num(e.getAsJsonObject(), "UserId") != num(user, "Id");
        }
        long now = Store.now();
        arr(order, "Comment").add(o("UserId", num(user, "Id"), "UserNickName", str(user, "NickName"), "UserPic", str(user, "Icon"),
                "Content", content, "Time", now));
        int gold = first ? num(square(c.store), "commentGold") : 0;
        c.store.gold(user, gold, "晒单评论奖励", -1);
        return o("time", String.valueOf(now), "message", o("message", String.valueOf(gold)));
    }

    /** A show order with its pictures, within the day's chances; it is approved and paid at once (double with a won award shown). */
    private static JsonObject postShowOrder(Call c) throws IOException {
        JsonObject user = c.user();
        JsonObject sq = square(c.store);
        String content = c.str("Content").trim();
        if (content.isEmpty() || c.files.isEmpty()) {
            throw new Refusal("-1004");
        }
        if (num(Store.daily(user), "showOrders") >= num(sq, "perDay")) {
            throw new Refusal("-1010");
        }
        Store.countToday(user, "showOrders");
        JsonArray pics = new JsonArray();
        for (Call.Upload file : c.files.values()) {
            pics.add(pic(c, file));
        }
        boolean withAward = c.str("AtyShow").equals("1") && wonAward(user);
        int id = c.store.nextId();
        long now = Store.now();
        sq.getAsJsonArray("orders").add(o("ShId", id, "UserId", num(user, "Id"), "UserNickName", str(user, "NickName"),
                "UserPic", str(user, "Icon"), "Content", content, "Time", now, "Pic", pics, "IsElite", 0,
                "IsJiang", withAward ? 1 : 0, "Status", 3, "likes", new JsonArray(), "Comment", new JsonArray()));
        int gold = num(sq, withAward ? "Gold2" : "Gold1");
        c.store.gold(user, gold, "晒单奖励", -1);
        return o("id", id, "time", String.valueOf(now), "gold", gold);
    }

    // ---- lottery wheel

    private static JsonObject lotteryRule(Store s) {
        return s.data.getAsJsonObject("lottery");
    }

    private static int freeDraws(Call c) {
        return Math.max(0, num(lotteryRule(c.store), "freePerDay") - num(Store.daily(c.user()), "lotteryFree"));
    }

    private static JsonObject lotteryInfo(Call c) {
        JsonObject user = c.user();
        JsonArray prizes = new JsonArray();
        for (JsonElement e : lotteryRule(c.store).getAsJsonArray("prizes")) {
            JsonObject prize = Store.without(e.getAsJsonObject(), "weight");
            prize.add("Pic", o("Url", "http://" + c.base + "/img/lottery_" + num(prize, "Id") + ".png", "Width", 116, "Height", 116));
            prizes.add(prize);
        }
        int more = num(user, "lotteryMore");
        return o("FNum", freeDraws(c), "MNum", more, "MNum_ed", more, "LotteryInfo", str(lotteryRule(c.store), "LotteryInfo"),
                "AwardName", "", "Prizes", prizes, "LoPrizes", arr(user, "lotteryWins"));
    }

    /** A draw: the day's free one first, then won extra draws, then paid with gold. */
    private static JsonObject lottery(Call c) {
        JsonObject user = c.user();
        Store s = c.store;
        JsonObject rule = lotteryRule(s);
        if (freeDraws(c) > 0) {
            Store.countToday(user, "lotteryFree");
        } else if (num(user, "lotteryMore") > 0) {
            user.addProperty("lotteryMore", num(user, "lotteryMore") - 1);
        } else {
            s.gold(user, -num(rule, "cost"), "幸运抽奖", -1);
        }
        JsonArray prizes = rule.getAsJsonArray("prizes");
        int[] weights = new int[prizes.size()];
        for (int i = 0; i < weights.length; i++) {
            weights[i] = num(prizes.get(i).getAsJsonObject(), "weight");
        }
        JsonObject prize = Store.without(prizes.get(s.draw(weights)).getAsJsonObject(), "weight");
        switch (num(prize, "Type")) {
            case 1:
                arr(user, "lotteryWins").add(prize);
                s.message(user, "恭喜您在幸运抽奖中获得" + str(prize, "AwardName") + "，客服将与您联系");
                break;
            case 2:
                s.gold(user, num(prize, "Gold"), "幸运抽奖：" + str(prize, "AwardName"), -1);
                break;
            case 3:
                user.addProperty("lotteryMore", num(user, "lotteryMore") + 1);
                break;
            default:
                break;
        }
        s.event(user, "lottery");
        return o("FNum", freeDraws(c), "MNum", num(user, "lotteryMore"), "LoPrizes", prize);
    }

    // ---- hourly number guess

    private static JsonObject round(Store s, long round) {
        JsonObject rounds = obj(s.data, "guessRounds");
        return obj(rounds, String.valueOf(round));
    }

    /** The drawn number of a round, the same for everyone. */
    private static int result(long round) {
        return new Random(round * 7919L).nextInt(10);
    }

    private static int pool(JsonObject rule, JsonObject bets) {
        return num(rule, "baseGold") + bets.size() * num(rule, "BetsGold");
    }

    private static JsonObject guessGoldInfo(Call c) {
        JsonObject user = c.user();
        JsonObject rule = c.store.data.getAsJsonObject("guessGold");
        int seconds = num(rule, "roundSeconds");
        long now = Store.now();
        long current = now / seconds;
        String me = str(user, "Id");
        JsonObject bets = obj(round(c.store, current), "bets");
        JsonObject lastBets = obj(round(c.store, current - 1), "bets");
        int lastResult = result(current - 1);
        int winners = 0;
        for (Map.Entry<String, JsonElement> bet : lastBets.entrySet()) {
            winners += bet.getValue().getAsInt() == lastResult ? 1 : 0;
        }
        int lastPool = pool(rule, lastBets);
        int lastBet = lastBets.has(me) ? lastBets.get(me).getAsInt() : -1;
        int winGold = lastBet == lastResult ? lastPool / winners : 0;
        JsonObject paid = obj(round(c.store, current - 1), "paid");
        if (winGold > 0 && !paid.has(me)) {
            paid.addProperty(me, winGold);
            c.store.gold(user, winGold, "猜数字中奖", -1);
        }
        return o("Num", bets.size(), "Gold", pool(rule, bets), "Time", (current + 1) * seconds - now,
                "Bets", bets.has(me) ? bets.get(me).getAsInt() : -1, "BetsGold", num(rule, "BetsGold"), "GoldLimit", num(rule, "GoldLimit"),
                "LastLty", o("LResult", lastResult, "LBets", lastBet, "LGold", lastPool, "LNum", lastBets.size(), "LWinGold", winGold));
    }

    /** One bet of the round: a digit, the bet's gold taken; answered in the body's status as LottoActivity reads it. */
    private static JsonObject guessGold(Call c) {
        JsonObject user = c.user();
        JsonObject rule = c.store.data.getAsJsonObject("guessGold");
        int number = c.num("Bets");
        JsonObject bets = obj(round(c.store, Store.now() / num(rule, "roundSeconds")), "bets");
        if (number < 0 || number > 9) {
            throw new Refusal("-1004");
        }
        if (bets.has(str(user, "Id"))) {
            return o("status", 0, "message", "本期已经竞猜过了");
        }
        if (num(user, "Bean") <= num(rule, "GoldLimit") || num(user, "Bean") <= num(rule, "BetsGold")) {
            return o("status", 0, "message", "金豆不足，无法参与");
        }
        c.store.gold(user, -num(rule, "BetsGold"), "猜数字投注", -1);
        bets.addProperty(str(user, "Id"), number);
        return o("status", 1, "message", "");
    }

    // ---- scratch card

    private static int scratchChances(Call c) {
        JsonObject user = c.user();
        if (!user.has("scratchChances")) {
            user.addProperty("scratchChances", num(c.store.data.getAsJsonObject("scratch"), "startChances"));
        }
        return num(user, "scratchChances");
    }

    /** The prize (1 to 6) under the user's next card, drawn once. */
    private static int nextScratch(Call c) {
        JsonObject user = c.user();
        if (!user.has("scratchNext")) {
            JsonArray w = c.store.data.getAsJsonObject("scratch").getAsJsonArray("weights");
            int[] weights = new int[w.size()];
            for (int i = 0; i < weights.length; i++) {
                weights[i] = w.get(i).getAsInt();
            }
            user.addProperty("scratchNext", c.store.draw(weights) + 1);
        }
        return num(user, "scratchNext");
    }

    private static JsonObject scratch(Call c) {
        JsonObject user = c.user();
        if (scratchChances(c) <= 0) {
            throw new Refusal("-1011");
        }
        JsonObject prize = find(c.store.data.getAsJsonObject("scratch").getAsJsonArray("prizes"), "Num", nextScratch(c));
        user.addProperty("scratchChances", scratchChances(c) - 1);
        user.remove("scratchNext");
        c.store.gold(user, num(prize, "Gold"), "刮刮卡奖励", -1);
        return o("Gold", num(prize, "Gold"), "SNum", scratchChances(c));
    }

    // ---- card guess

    private static JsonObject cardGame(Call c) {
        JsonObject game = obj(c.user(), "cardGame");
        if (!game.has("index")) {
            JsonArray cards = new JsonArray();
            c.store.data.getAsJsonObject("guessCard").getAsJsonArray("levels").forEach(l -> cards.add(0));
            game.addProperty("index", 1);
            game.add("Cards", cards);
            game.addProperty("prize", 0);
        }
        return game;
    }

    private static int chances(Call c) {
        return Math.max(0, num(c.store.data.getAsJsonObject("guessCard"), "chancesPerDay") - num(Store.daily(c.user()), "cardGames"));
    }

    private static String tip(JsonObject rule, int index) {
        JsonArray levels = rule.getAsJsonArray("levels");
        int set = index < 1 || index > levels.size() ? 1 : num(levels.get(index - 1).getAsJsonObject(), "set");
        return rule.getAsJsonArray("tips").get(set == 1 ? 0 : 1).getAsString();
    }

    /** The game as ActivityGuessCard shows it (tagGuessCards); paid is the gold of an ended game. */
    private static JsonObject cards(Call c, int paid) {
        JsonObject rule = c.store.data.getAsJsonObject("guessCard");
        JsonObject game = cardGame(c);
        JsonArray setList = new JsonArray();
        rule.getAsJsonArray("levels").forEach(l -> setList.add(num(l.getAsJsonObject(), "set")));
        int index = num(game, "index");
        return o("Cards", game.get("Cards"), "SetList", setList, "GuessIndex", index, "GuessTip", tip(rule, index),
                "GuessRightInfor", "", "ResidueChance", chances(c), "PrizeGold", paid > 0 ? paid : num(game, "prize"),
                "AllGold", num(c.user(), "Bean"), "BigPrizeId", num(rule, "BigPrizeId"), "BigPrizeName", str(rule, "BigPrizeName"),
                "BigPrizeIconUrl", str(rule, "BigPrizeIconUrl"), "BigPrizeCondition", str(rule, "BigPrizeCondition"),
                "GuessExplain", str(rule, "GuessExplain"));
    }

    /**
     * One card of the current level: on a big/small level guessType 1 says above 7 and 2 below 7;
     * on a draw level a J, Q or K passes. A wrong guess ends the game and uses a chance; passing
     * the last level wins the big prize.
     */
    private static JsonObject guessCard(Call c) {
        JsonObject user = c.user();
        JsonObject rule = c.store.data.getAsJsonObject("guessCard");
        JsonArray levels = rule.getAsJsonArray("levels");
        JsonObject game = cardGame(c);
        int index = num(game, "index");
        if (chances(c) <= 0) {
            throw new Refusal("-1011");
        }
        if (c.num("index") != index) {
            throw new Refusal("-1004");
        }
        JsonObject level = levels.get(index - 1).getAsJsonObject();
        int point = 1 + c.store.random.nextInt(13);
        boolean right = num(level, "set") == 1 ? (c.num("guessType", 0) == 1 ? point > 7 : point < 7) : point >= 11;
        if (!right) {
            user.remove("cardGame");
            Store.countToday(user, "cardGames");
            return o("CardPoint", point, "GuessIndex", 1, "GuessResult", 1, "GuessRightInfor", "", "GuessTip", tip(rule, 1), "ResidueChance", chances(c));
        }
        game.getAsJsonArray("Cards").set(index - 1, Store.GSON.toJsonTree(point));
        game.addProperty("prize", num(game, "prize") + num(level, "gold"));
        String info = "第" + index + "关闯关成功@%累计奖励" + num(game, "prize") + "金豆";
        if (index == levels.size()) {
            JsonArray winners = rule.getAsJsonArray("winners");
            winners.add(o("PrizeName", str(rule, "BigPrizeName"), "PrizePic", str(rule, "BigPrizeIconUrl"), "PrizeDate", String.valueOf(Store.now()),
                    "UserNickname", str(user, "NickName"), "UserPic", str(user, "Icon"), "UserPrizeSpeech", "运气真好"));
            c.store.message(user, "恭喜您在猜牌中赢得" + str(rule, "BigPrizeName") + "，客服将与您联系");
            game.addProperty("index", -1);
        } else {
            game.addProperty("index", index + 1);
        }
        return o("CardPoint", point, "GuessIndex", num(game, "index"), "GuessResult", 0, "GuessRightInfor", info,
                "GuessTip", tip(rule, num(game, "index")), "ResidueChance", chances(c));
    }

    /** Ends the game and pays its gold; a started game uses a chance. */
    private static JsonObject endGuess(Call c) {
        JsonObject user = c.user();
        JsonObject game = cardGame(c);
        int gold = num(game, "prize");
        if (num(game, "index") != 1) {
            Store.countToday(user, "cardGames");
        }
        user.remove("cardGame");
        c.store.gold(user, gold, "猜牌奖励", -1);
        return cards(c, gold);
    }

    // ---- red packet

    private static JsonObject redpacketDay(Store s, String day) {
        JsonObject day0 = obj(obj(s.data, "redpacketDays"), day);
        if (!day0.has("left")) {
            day0.addProperty("left", num(s.data.getAsJsonObject("redpacket"), "pool"));
        }
        return day0;
    }

    private static JsonObject grabOf(JsonObject day, JsonObject user) {
        return find(arr(day, "grabs"), "uid", str(user, "Id"));
    }

    /** 0 before the grab opens today (time: seconds to it), 1 while open (to its close), 2 after it (to tomorrow's). */
    private static int[] window(Store s) {
        JsonObject rule = s.data.getAsJsonObject("redpacket");
        int second = LocalDateTime.now().toLocalTime().toSecondOfDay();
        int open = num(rule, "openSecond");
        int close = num(rule, "closeSecond");
        if (second < open) {
            return new int[] {0, open - second};
        }
        return second <= close ? new int[] {1, close - second} : new int[] {2, 86400 - second + open};
    }

    private static JsonObject redpacket(Call c) {
        JsonObject user = c.user();
        JsonObject rule = c.store.data.getAsJsonObject("redpacket");
        JsonObject grab = grabOf(redpacketDay(c.store, Store.today()), user);
        int[] window = window(c.store);
        return o("status", window[0], "time", window[1], "userStatus", num(Store.daily(user), "redpacketShared"),
                "grabGold", grab == null ? 0 : num(grab, "golds"), "allGold", num(rule, "pool"), "rule", str(rule, "rule"),
                "toast", str(rule, "toast"), "timeInfo", str(rule, "timeInfo"));
    }

    /** A grab: open, qualified by the day's share, once a day, a random part of what is left. */
    private static JsonObject grab(Call c) {
        JsonObject user = c.user();
        JsonObject rule = c.store.data.getAsJsonObject("redpacket");
        JsonObject day = redpacketDay(c.store, Store.today());
        int[] window = window(c.store);
        JsonObject grab = grabOf(day, user);
        if (window[0] != 1) {
            return o("status", 2, "time", window[1], "grabGold", 0);
        }
        if (grab != null) {
            return o("status", 1, "time", window[1], "grabGold", num(grab, "golds"));
        }
        if (num(Store.daily(user), "redpacketShared") != 1 || num(day, "left") <= 0) {
            return o("status", 0, "time", window[1], "grabGold", 0);
        }
        int gold = Math.min(num(day, "left"), num(rule, "min") + c.store.random.nextInt(num(rule, "max") - num(rule, "min") + 1));
        day.addProperty("left", num(day, "left") - gold);
        arr(day, "grabs").add(o("uid", str(user, "Id"), "nickName", str(user, "NickName"), "golds", gold,
                "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "type", 1));
        c.store.gold(user, gold, "抢红包", -1);
        return o("status", 1, "time", window[1], "grabGold", gold);
    }

    /** today 1: today's grabs, otherwise yesterday's; most gold first, with the user's rank; join: 0/1 yesterday not joined/joined, 2/3 today. */
    private static JsonObject grabRecord(Call c) {
        JsonObject user = c.user();
        boolean today = c.num("today", 1) == 1;
        JsonObject day = redpacketDay(c.store, today ? Store.today() : LocalDate.now().minusDays(1).toString());
        List<JsonObject> grabs = new ArrayList<>();
        arr(day, "grabs").forEach(g -> grabs.add(g.getAsJsonObject()));
        grabs.sort((a, b) -> num(b, "golds") - num(a, "golds"));
        JsonArray list = new JsonArray();
        grabs.forEach(list::add);
        JsonObject mine = grabOf(day, user);
        JsonObject page = c.store.page(list, c.num("page", 1), "curpage", "maxpage", "dataList");
        page.addProperty("grabGold", mine == null ? 0 : num(mine, "golds"));
        page.addProperty("ranking", mine == null ? 0 : grabs.indexOf(mine) + 1);
        page.addProperty("join", (today ? 2 : 0) + (mine != null ? 1 : 0));
        page.addProperty("info", str(c.store.data.getAsJsonObject("redpacket"), "rule"));
        return page;
    }

    // ---- daily share

    private static JsonArray channels(Call c, JsonObject share, String type) {
        JsonObject gold = c.store.data.getAsJsonObject("share").getAsJsonObject("channelGold");
        JsonObject shared = obj(Store.daily(c.user()), "shared");
        JsonArray list = new JsonArray();
        for (JsonElement ch : arr(share, "channels")) {
            list.add(o("ShareId", ch.getAsInt(), "Glod", num(gold, ch.getAsString()), "IsShare", shared.has(type + ch.getAsString()) ? 1 : 0));
        }
        return list;
    }

    private static JsonObject shareInfo(Call c) {
        JsonObject share = c.store.data.getAsJsonObject("share");
        JsonObject act = Store.without(share.getAsJsonObject("Act"), "channels");
        act.add("Chanal", channels(c, share.getAsJsonObject("Act"), "act"));
        JsonObject app = Store.without(share.getAsJsonObject("App"), "channels");
        app.add("Chanal", channels(c, share.getAsJsonObject("App"), "app"));
        return o("Act", act, "App", app);
    }

    /** A share on a channel, signed MD5(sid + Shid + Chanal): the channel's gold once a day. */
    private static JsonObject shared(Call c) throws IOException {
        JsonObject user = c.user();
        String sign = md5(c.str("sid") + c.str("Shid") + c.str("Chanal"));
        if (!sign.equalsIgnoreCase(c.str("Sign"))) {
            throw new Refusal("-1004");
        }
        String type = c.str("Type").equals("app") ? "app" : "act";
        JsonObject shared = obj(Store.daily(user), "shared");
        int gold = 0;
        if (!shared.has(type + c.str("Chanal"))) {
            shared.addProperty(type + c.str("Chanal"), Store.now());
            gold = num(c.store.data.getAsJsonObject("share").getAsJsonObject("channelGold"), c.str("Chanal"));
            c.store.gold(user, gold, "每日分享奖励", -1);
        }
        c.store.event(user, "share");
        return o("Status", gold > 0 ? 0 : 1, "Gold", gold, "Chanal", c.num("Chanal", 0), "Type", type,
                "Novice", TaskHall.noviceProgress(user, c.store));
    }

    static String md5(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---- lock screen

    private static JsonObject lockAds(Call c) {
        JsonObject user = c.user();
        JsonObject ads = c.store.data.getAsJsonObject("lockscreen").deepCopy();
        JsonObject awarded = obj(Store.daily(user), "lockAwards");
        for (JsonElement e : ads.getAsJsonArray("adList")) {
            JsonObject ad = e.getAsJsonObject();
            ad.addProperty("leftUnlockHasAwardedTimes", num(awarded, str(ad, "adId")));
        }
        ads.addProperty("currentTime", System.currentTimeMillis());
        ads.addProperty("lastRightUnlockAwardTime", num(user, "lastRightUnlock"));
        return ads;
    }

    /**
     * A right unlock (unlock_type 2) pays rightUnlockGold while the day's rightUnlockTimes last, the
     * day's first at once and each later one when more than rightUnlockSpan minutes have passed since
     * the last paid (lastRightUnlock, in seconds, as the ad list reports it).
     */
    private static void rightUnlock(Call c, JsonObject record) {
        JsonObject lock = c.store.data.getAsJsonObject("lockscreen");
        JsonObject user = c.user();
        int paid = num(Store.daily(user), "rightUnlocks");
        if (num(record, "unlock_type") != 2 || paid >= num(lock, "rightUnlockTimes")) {
            return;
        }
        long time = Long.parseLong(str(record, "unlock_time"));
        if (paid > 0 && (time - num(user, "lastRightUnlock")) / 60 <= num(lock, "rightUnlockSpan")) {
            return;
        }
        Store.daily(user).addProperty("rightUnlocks", paid + 1);
        user.addProperty("lastRightUnlock", time);
        c.store.gold(user, num(lock, "rightUnlockGold"), "右划解锁奖励", -1);
    }

    /** A left unlock on an awarded ad pays its gold while the day's times last. */
    private static JsonObject lockAward(Call c) {
        JsonObject user = c.user();
        JsonObject ad = Store.need(c.store.data.getAsJsonObject("lockscreen").getAsJsonArray("adList"), "adId", c.str("unlockAdId"));
        JsonObject awarded = obj(Store.daily(user), "lockAwards");
        int times = num(awarded, str(ad, "adId"));
        if (times >= num(ad, "leftUnlockAwardTimes")) {
            throw new Refusal("-1003");
        }
        awarded.addProperty(str(ad, "adId"), times + 1);
        c.store.gold(user, num(ad, "leftUnlockGold"), "锁屏奖励", -1);
        return o("gold", num(ad, "leftUnlockGold"), "leftUnlockHasAwardedTimes", times + 1);
    }
}
