/*
 * Backend stand-in (stubs/): the first program's award centre: the catalogue by type, an award's
 * detail and limits, the top-up options (QQ coins, phone, Alipay, Tenpay) and the older exchange
 * screen's rates of them, orders with their stock, per-person limit and gold, the order records
 * and the saved delivery address and accounts.
 */
package stub.taojin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static stub.taojin.Store.arr;
import static stub.taojin.Store.find;
import static stub.taojin.Store.num;
import static stub.taojin.Store.o;
import static stub.taojin.Store.obj;
import static stub.taojin.Store.str;

final class Awards {

    private Awards() {
    }

    static void routes(Map<String, TaojinBackend.Route> r) {
        r.put("c=AwardUI&m=GetAwardList2", Awards::list);
        r.put("c=AwardUI&m=GetAwardFullInfoById", c -> {
            JsonObject award = award(c.store, c.num("AwardId"));
            JsonObject detail = award.deepCopy();
            detail.addProperty("UserResidue", num(c.user(), "Bean"));
            detail.addProperty("Info", limitInfo(c.user(), award));
            return detail;
        });
        r.put("c=AwardUI&m=GetLimit", c -> o("Info", limitInfo(c.user(), award(c.store, c.num("AwardId")))));
        r.put("c=AwardUI&m=GetAwardFullInfoByType1", Awards::convertOptions);
        r.put("c=AwardUI&m=GetAwardFullInfoByType", Awards::rates);
        r.put("c=AwardUI&m=PayOrder1", Awards::order);
        r.put("c=AwardUI&m=PayOrder", Awards::order);
        r.put("c=AwardUI&m=GetAwardRecord", c -> {
            JsonArray orders = arr(c.user(), "orders");
            JsonArray newest = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                newest.add(orders.get(i));
            }
            c.user().addProperty("hasNewSend", 0);
            return c.store.page(newest, c.num("PageNum", 1), "CurPage", "MaxPage", "Orders");
        });
        r.put("c=AwardUI&m=GetAddr", c -> {
            JsonObject addr = obj(c.user(), "addr");
            return o("name", str(addr, "name"), "phone_3", str(addr, "phone_3"), "area", str(addr, "area"),
                    "address", str(addr, "address"), "qq", str(addr, "qq"), "phoneNumber", str(addr, "phoneNumber"),
                    "zhifubao", str(addr, "zhifubao"));
        });
    }

    private static JsonObject award(Store s, int id) {
        return Store.need(s.data.getAsJsonArray("awards"), "AwardId", id);
    }

    /** The awards of one type (CurType 0: the first type), paged, with the types and the balance. */
    private static JsonObject list(Call c) {
        JsonArray types = c.store.data.getAsJsonArray("awardTypes");
        int type = c.num("CurType", 0);
        if (type == 0) {
            type = num(types.get(0).getAsJsonObject(), "id");
        }
        JsonArray awards = new JsonArray();
        for (JsonElement e : c.store.data.getAsJsonArray("awards")) {
            if (num(e.getAsJsonObject(), "Type") == type) {
                awards.add(e);
            }
        }
        JsonObject page = c.store.page(awards, c.num("CurPage", 1), "CurPage", "MaxPage", "Award");
        page.addProperty("CurType", type);
        page.addProperty("MaxType", types.size());
        page.add("typeArray", types);
        page.addProperty("Bean", num(c.user(), "Bean"));
        return page;
    }

    private static int ordered(JsonObject user, int awardId) {
        int n = 0;
        for (JsonElement e : arr(user, "orders")) {
            n += num(e.getAsJsonObject(), "AwardId") == awardId ? num(e.getAsJsonObject(), "Num") : 0;
        }
        return n;
    }

    private static String limitInfo(JsonObject user, JsonObject award) {
        int perman = num(award, "Perman");
        String stock = num(award, "Stock") < 0 ? "库存充足" : "剩余" + num(award, "Stock") + "件";
        return perman < 0 ? stock + "，不限兑换次数" : stock + "，每人限兑" + perman + "件，您已兑换" + ordered(user, num(award, "AwardId")) + "件";
    }

    /** The top-up of the request's Type: 0 QQ coins, 1 phone credit, 2 Alipay, 3 Tenpay. */
    private static JsonObject convert(Call c) {
        return Store.need(c.store.data.getAsJsonArray("convert"), "Type", c.num("Type", 0));
    }

    /** The options of a top-up with their price in gold. */
    private static JsonObject convertOptions(Call c) {
        JsonObject body = Store.without(convert(c), "orderType", "product", "Type", "Amounts");
        body.addProperty("Bean", num(c.user(), "Bean"));
        return body;
    }

    /**
     * The older exchange screen's rates of a top-up: Arg0..Arg3 the gold of its four Amounts,
     * UserStr the account that its last order named.
     */
    private static JsonObject rates(Call c) {
        JsonObject convert = convert(c);
        JsonObject body = o("UserStr", str(obj(c.user(), "addr"), accountKey(num(convert, "orderType"))));
        JsonArray amounts = convert.getAsJsonArray("Amounts");
        for (int i = 0; i < amounts.size(); i++) {
            body.addProperty("Arg" + i, num(option(convert, amounts.get(i).getAsInt()), "NeedBean"));
        }
        return body;
    }

    /**
     * The option of a top-up for n: its ConvertItem of that Number, else, for one of its Amounts,
     * n at the first option's price per unit; null for any other n.
     */
    private static JsonObject option(JsonObject convert, int n) {
        JsonArray items = convert.getAsJsonArray("ConvertItems");
        JsonObject item = find(items, "Number", n);
        if (item == null && convert.getAsJsonArray("Amounts").contains(new JsonPrimitive(n))) {
            JsonObject first = items.get(0).getAsJsonObject();
            String unit = String.valueOf(num(first, "Number"));
            item = o("Name", str(first, "Name").replace(unit, String.valueOf(n)), "Number", n,
                    "NeedBean", n * num(first, "NeedBean") / num(first, "Number"));
        }
        return item;
    }

    /** Where the address record keeps the account of an order type (1 QQ, 2 phone, 6 Alipay, 7 Tenpay). */
    private static String accountKey(int type) {
        return type == 1 ? "qq" : type == 2 ? "phoneNumber" : type == 6 ? "zhifubao" : "tenpay";
    }

    /**
     * An order. Order types 1 (QQ), 2 (phone), 6 (Alipay) and 7 (Tenpay) buy the top-up option
     * for Num; 3, 4 and 5 buy Num of the award AwardId (4 with the delivery address).
     * The gold is taken, the stock and the per-person limit are checked, the order is recorded and
     * the balance comes back as Residue.
     */
    private static JsonObject order(Call c) {
        JsonObject user = c.user();
        Store s = c.store;
        int type = c.num("Type", c.has("AwardId") ? 3 : 0);
        JsonObject order = o("Order", String.valueOf(s.nextId() + 20240000L), "Time", Store.now(), "Type", type,
                "QQ", c.str("QQ"), "Phone", c.str("Phone"), "Account", c.str("account"), "Address", c.str("Area") + c.str("Address"),
                "Ps", c.str("Comment"), "Codename", "", "Code1", "", "Status1", 0);
        JsonObject addr = obj(user, "addr");
        int price;
        if (type == 3 || type == 4 || type == 5) {
            JsonObject award = award(s, c.num("AwardId"));
            int num = Math.max(1, c.num("Num", 1));
            if (type == 4 && (c.str("Name").isEmpty() || c.str("Phone").isEmpty() || c.str("Address").isEmpty())) {
                throw new Refusal("-1004");
            }
            if (num(award, "Stock") >= 0 && num(award, "Stock") < num) {
                throw new Refusal("-1002");
            }
            if (num(award, "Perman") >= 0 && ordered(user, num(award, "AwardId")) + num > num(award, "Perman")) {
                throw new Refusal("-1007");
            }
            price = num(award, "NeedBean") * num;
            s.gold(user, -price, "兑换" + str(award, "Name"), -1);
            if (num(award, "Stock") >= 0) {
                award.addProperty("Stock", num(award, "Stock") - num);
            }
            order.addProperty("AwardId", num(award, "AwardId"));
            order.addProperty("Num", num);
            order.addProperty("product", str(award, "Name"));
            if (award.has("Codename")) {
                // a card: its codes are the goods, so the order is done at once; a card's order
                // (type 5) names two, '|'-separated (number and password), as the record page reads
                String[] names = str(award, "Codename").split("\\|");
                StringBuilder codes = new StringBuilder();
                for (String name : names) {
                    codes.append(codes.length() == 0 ? "" : "|").append(s.randomText(12, "0123456789ABCDEFGHJKLMNPQRSTUVWXYZ"));
                }
                order.addProperty("Codename", str(award, "Codename"));
                order.addProperty("Code1", codes.toString());
                order.addProperty("Status1", 1);
                user.addProperty("hasNewSend", 1);
            }
            if (type == 4) {
                addr.addProperty("name", c.str("Name"));
                addr.addProperty("phone_3", c.str("Phone"));
                addr.addProperty("area", c.str("Area"));
                addr.addProperty("address", c.str("Address"));
            }
        } else {
            JsonObject convert = find(s.data.getAsJsonArray("convert"), "orderType", type);
            JsonObject item = convert == null ? null : option(convert, c.num("Num", -1));
            String account = type == 1 ? c.str("QQ") : type == 2 ? c.str("Phone") : c.str("account");
            if (item == null || account.trim().isEmpty()) {
                throw new Refusal("-1004");
            }
            price = num(item, "NeedBean");
            s.gold(user, -price, str(convert, "product") + str(item, "Name"), -1);
            order.addProperty("AwardId", 0);
            order.addProperty("Num", num(item, "Number"));
            order.addProperty("product", str(convert, "product") + str(item, "Name"));
            order.addProperty("Account", account);
            addr.addProperty(accountKey(type), account);
        }
        boolean first = arr(user, "orders").size() == 0;
        arr(user, "orders").add(order);
        s.message(user, "您兑换的" + str(order, "product") + "已提交，订单号" + str(order, "Order"));
        return o("Residue", num(user, "Bean"), "isFirst", first ? 1 : 0, "Order", str(order, "Order"), "Bean", price);
    }
}
