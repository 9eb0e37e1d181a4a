/*
 * Stand-in for the app's back end, which cannot be had: receiving and areas, /purchase1/*. Inbound
 * shipments and their goods lines, put-away (warehousing: the line's rSum, the area's goods and
 * stock), finishing a line, areas and their search, goods in an area, goods search and barcode
 * lookup, goods into an area (addGoods), other / stock-take inbound, stock per position.
 */
package backend;

import static backend.Backend.map;
import static backend.Backend.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InboundApi {

    static void register() {
        Backend.route(8086, "/purchase1/showShipments", InboundApi::shipments);
        Backend.route(8086, "/purchase1/showShipmentChildGoods", InboundApi::shipmentLines);
        Backend.route(8086, "/purchase1/showShipmentGoodsByBarcode", InboundApi::shipmentLinesByBarcode);
        Backend.route(8086, "/purchase1/updateShipmentGoodsState", InboundApi::finishLine);
        Backend.route(8086, "/purchase1/warehousing", InboundApi::warehousing);
        Backend.route(8086, "/purchase1/showArea", InboundApi::areas);
        Backend.route(8086, "/purchase1/showSomeRepos", InboundApi::areas);
        Backend.route(8086, "/purchase1/showWarehouseChildGoods", InboundApi::areaGoods);
        Backend.route(8086, "/purchase1/addGoods", InboundApi::addGoods);
        Backend.route(8086, "/purchase1/showSomeGoods", InboundApi::searchGoods);
        Backend.route(8086, "/purchase1/getGoodsByBarcode", InboundApi::goodsByBarcode);
        Backend.route(8086, "/purchase1/checkAddGoods", (req, s) -> moveStock(req, s, 1));
        Backend.route(8086, "/purchase1/otherAddGoods", (req, s) -> moveStock(req, s, 1));
        Backend.route(8086, "/purchase1/getChildGoodsSum", InboundApi::childGoodsSum);
        Backend.route(8086, "/purchase1/getGoodsRackInventory", InboundApi::rackInventory);
    }

    /** type "1" with state 3: the shipments to dispatch; otherwise userId's own shipments in that state. */
    static Object shipments(Backend.Req req, State s) {
        int userId = Backend.id(req.get("userId"));
        int state = req.num("state", 3);
        boolean dispatch = "1".equals(req.get("type"));
        List<Object> rows = new ArrayList<>();
        for (State.Shipment sh : s.shipments) {
            if (sh.state() == state && sh.managerId == (dispatch ? 0 : userId)) {
                rows.add(map("shipmentId", sh.shipmentId, "orderType", sh.orderType, "supplierName", sh.supplierName,
                        "buierName", sh.buierName, "supplierPhone", sh.supplierPhone));
            }
        }
        return reply("0", "", Backend.page(rows, req));
    }

    static Object shipmentLines(Backend.Req req, State s) {
        State.Shipment sh = s.shipment(req.get("shipmentId"));
        if (sh == null) {
            return reply("1", "没有该货单", null);
        }
        List<Object> rows = new ArrayList<>();
        for (State.Line l : sh.lines) {
            rows.add(lineRow(s, l));
        }
        return reply("0", "", Backend.page(rows, req));
    }

    /** The shipment's lines of the scanned goods, unfinished first. */
    static Object shipmentLinesByBarcode(Backend.Req req, State s) {
        State.Shipment sh = s.shipment(req.get("shipmentId"));
        State.Goods g = s.goodsByBarcode(req.get("barcode"));
        List<Object> rows = new ArrayList<>();
        for (int pass = 0; sh != null && g != null && pass < 2; pass++) {
            for (State.Line l : sh.lines) {
                if (l.goodsId == g.id && "1".equals(l.goodsState) == (pass == 1)) {
                    rows.add(lineRow(s, l));
                }
            }
        }
        return reply("1", "", rows);
    }

    private static Map<String, Object> lineRow(State s, State.Line l) {
        State.Goods g = s.goods(l.goodsId);
        return map("id", String.valueOf(l.id), "goodsId", String.valueOf(l.goodsId), "goodsState", l.goodsState,
                "jfcode", g.jfcode, "goodsName", g.name, "fSum", l.fSum, "rSum", l.rSum, "secondId", l.secondId,
                "orderState", "1".equals(l.goodsState) ? 1 : 0);
    }

    /** The line of (shipmentId, goodsId, secondId when sent), unfinished first. */
    private static State.Line line(State.Shipment sh, Backend.Req req) {
        State.Line found = null;
        for (State.Line l : sh.lines) {
            String secondId = req.get("secondId");
            if (l.goodsId == Backend.id(req.get("goodsId")) && (secondId == null || secondId.equals(l.secondId))
                    && (found == null || "1".equals(found.goodsState))) {
                found = l;
            }
        }
        return found;
    }

    /** Closes a line; body "2" when that closes the whole shipment, else "1". */
    static Object finishLine(Backend.Req req, State s) {
        State.Shipment sh = s.shipment(req.get("shipmentId"));
        State.Line l = sh == null ? null : line(sh, req);
        if (l == null) {
            return reply(0, "没有该商品", null);
        }
        l.goodsState = "1";
        return sh.state() == 4 ? reply(1, "该货单商品已完全入库", "2") : reply(1, "该商品已入库完毕", "1");
    }

    /**
     * Puts number of a line's goods into area subWarehouseId. Body '4' done, '5' the line was
     * already complete, '6' the whole shipment is now (or was) received (each line full or closed), else
     * an error text.
     */
    static Object warehousing(Backend.Req req, State s) {
        State.Shipment sh = s.shipment(req.get("shipmentId"));
        State.Line l = sh == null ? null : line(sh, req);
        State.Area a = s.area(Backend.id(req.get("subWarehouseId")));
        int number = req.num("number", 0);
        if (l == null || a == null) {
            return reply("0", "", "没有该商品或库区");
        }
        if (sh.state() == 4) {
            return reply("0", "", "6");
        }
        if ("1".equals(l.goodsState) || l.rSum >= l.fSum) {
            return reply("0", "", "5");
        }
        if (number <= 0 || number > l.fSum - l.rSum) {
            return reply("0", "", "入库数量有误");
        }
        l.rSum += number;
        s.addStock(a.id, l.goodsId, number);
        for (State.Line other : sh.lines) {
            if (other.rSum < other.fSum && !"1".equals(other.goodsState)) {
                return reply("0", "", "4");
            }
        }
        for (State.Line other : sh.lines) {
            other.goodsState = "1";
        }
        return reply("0", "", "6");
    }

    /** Areas userId sees (showArea), or those whose name holds keyword (showSomeRepos); avlSum is goodsId's stock there. */
    static Object areas(Backend.Req req, State s) {
        String keyword = req.get("keyword") == null ? "" : req.get("keyword").trim().toLowerCase();
        int goodsId = Backend.id(req.get("goodsId"));
        List<Object> rows = new ArrayList<>();
        for (State.Area a : s.areasOf(req.get("type"), Backend.id(req.get("userId")))) {
            if (a.name.toLowerCase().contains(keyword)) {
                State.User admin = s.user(a.adminId);
                String id = String.valueOf(a.id);
                String sum = String.valueOf(s.stockOf(a.id, goodsId));
                rows.add(map("id", id, "wareChildID", id, "warechildId", id, "warechildName", a.name,
                        "warehousename", s.warehouseName, "adminId", String.valueOf(a.adminId),
                        "adminNickname", admin == null ? "" : admin.nickname, "adminMobile", admin == null ? "" : admin.mobile,
                        "avlSum", sum, "sum", sum));
            }
        }
        return reply("0", "", Backend.page(rows, req));
    }

    /** The goods in area warehouseChildId with their counts (sum) and what was shipped from there (pos_fsum). */
    static Object areaGoods(Backend.Req req, State s) {
        State.Area a = s.area(Backend.id(req.get("warehouseChildId")));
        List<Object> rows = new ArrayList<>();
        for (State.Stock st : s.stock) {
            State.Goods g = s.goods(st.goodsId);
            if (a != null && st.areaId == a.id && st.sum > 0 && g != null) {
                rows.add(map("id", String.valueOf(g.id), "goods_id", String.valueOf(g.id), "goods_name", g.name,
                        "goods_jfcode", g.jfcode, "goods_barcode", g.barcode, "warehouse_child_id", String.valueOf(a.id),
                        "warehouse_child_name", a.name, "price", g.price, "sum", String.valueOf(st.sum),
                        "pos_fsum", String.valueOf(shipped(s.orders, a.id, g.id) + shipped(s.merchantOrders, a.id, g.id))));
            }
        }
        return reply("0", "", Backend.page(rows, req));
    }

    private static int shipped(List<State.Order> orders, int areaId, int goodsId) {
        int sum = 0;
        for (State.Order o : orders) {
            for (State.OrderLine l : o.lines) {
                sum += l.areaId == areaId && l.goodsId == goodsId ? l.shipped : 0;
            }
        }
        return sum;
    }

    /** number of the goods with barcode (or jfcode) into area warehouseChildId. */
    static Object addGoods(Backend.Req req, State s) {
        State.Goods g = s.goodsByCode(req.get("barcode"));
        State.Area a = s.area(Backend.id(req.get("warehouseChildId")));
        int number = req.num("number", 0);
        if (g == null || a == null) {
            return reply("0", "没有该商品或库区", null);
        }
        if (number <= 0) {
            return reply("0", "数量有误", null);
        }
        s.addStock(a.id, g.id, number);
        return reply("1", "入库成功", null);
    }

    /** Goods whose name, jfcode or barcode holds keyword. */
    static Object searchGoods(Backend.Req req, State s) {
        String keyword = req.get("keyword") == null ? "" : req.get("keyword").trim().toLowerCase();
        List<Object> rows = new ArrayList<>();
        for (State.Goods g : s.goods) {
            if ((g.name + " " + g.jfcode + " " + g.barcode).toLowerCase().contains(keyword)) {
                rows.add(map("id", String.valueOf(g.id), "jfcode", g.jfcode, "name", g.name, "type_name", g.typeName,
                        "barcode", g.barcode, "description", g.description, "ration", g.ration));
            }
        }
        return reply(0, "", Backend.page(rows, req));
    }

    static Object goodsByBarcode(Backend.Req req, State s) {
        State.Goods g = s.goodsByBarcode(req.get("barcode"));
        List<Object> rows = new ArrayList<>();
        if (g != null) {
            rows.add(map("id", String.valueOf(g.id), "jfcode", g.jfcode, "goodsName", g.name, "typeName", g.typeName));
        }
        return reply(0, "", rows);
    }

    /**
     * checkAddGoods / otherAddGoods (sign 1) and checkDecrGoods / otherDecrGoods (sign -1): number of
     * goodsId into or out of area warehouseChildId.
     */
    static Object moveStock(Backend.Req req, State s, int sign) {
        State.Goods g = s.goods(Backend.id(req.get("goodsId")));
        State.Area a = s.area(Backend.id(req.get("warehouseChildId")));
        int number = req.num("number", -1);
        if (g == null || a == null) {
            return reply(0, "没有该商品或库位", null);
        }
        if (number < 0) {
            return reply(0, "数量有误", null);
        }
        if (sign < 0 && s.stockOf(a.id, g.id) < number) {
            return reply(0, "库存不足", null);
        }
        s.addStock(a.id, g.id, sign * number);
        return reply(1, sign > 0 ? "入库成功" : "出库成功", null);
    }

    static Object childGoodsSum(Backend.Req req, State s) {
        Map<String, Object> m = reply(0, "", null);
        m.put("sum", String.valueOf(s.stockOf(Backend.id(req.get("childId")), Backend.id(req.get("goodsId")))));
        return m;
    }

    /** One row per (goods, position) in the areas userId sees, by jfcode (part of it) or barcode; {} when no goods matches. */
    static Object rackInventory(Backend.Req req, State s) {
        String jfcode = req.get("jfcode") == null ? null : req.get("jfcode").trim().toLowerCase();
        String barcode = req.get("barcode");
        List<Object> rows = new ArrayList<>();
        boolean found = false;
        for (State.Goods g : s.goods) {
            if (jfcode != null ? !jfcode.isEmpty() && g.jfcode.toLowerCase().contains(jfcode) : g.barcode.equals(barcode)) {
                found = true;
                for (State.Area a : s.areasOf(req.get("type"), Backend.id(req.get("userId")))) {
                    int sum = s.stockOf(a.id, g.id);
                    if (sum > 0) {
                        rows.add(map("id", g.id, "name", g.name, "jfcode", g.jfcode, "wareChildId", a.id,
                                "wareChildName", a.name, "sum", sum, "avlSum", sum));
                    }
                }
            }
        }
        if (!found) {
            Map<String, Object> m = reply(0, "未找到该产品", null);
            m.put("response", map());
            return m;
        }
        return reply(0, "", Backend.page(rows, req));
    }
}
