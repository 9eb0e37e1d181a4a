/*
 * Stand-in for the app's back end, which cannot be had: issuing, /outWarehouse/*. Outbound orders
 * (3 to dispatch → 4 未拣货 → 5 拣货中 → 6 已完成) with their positions, shipping a position
 * (outOfWarehouse: stock falls), merchant orders (2 未拣货 → 3 已完成) shipped from a chosen area
 * (outOfWarehouse_merchant), the receipt to print (printNewOrder), other / stock-take outbound.
 */
package backend;

import static backend.Backend.map;
import static backend.Backend.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OutboundApi {

    static void register() {
        Backend.route(8086, "/outWarehouse/showOrders", OutboundApi::orders);
        Backend.route(8086, "/outWarehouse/showOrderPositionInfo", OutboundApi::positions);
        Backend.route(8086, "/outWarehouse/showOrderGoodsByBarcode", OutboundApi::positionsByBarcode);
        Backend.route(8086, "/outWarehouse/outOfWarehouse", OutboundApi::ship);
        Backend.route(8086, "/outWarehouse/showMerchantOrders", OutboundApi::merchantOrders);
        Backend.route(8086, "/outWarehouse/showMerchantOrderDetail", OutboundApi::merchantItems);
        Backend.route(8086, "/outWarehouse/showMerchantOrderDetailByBarcode", OutboundApi::merchantItemsByBarcode);
        Backend.route(8086, "/outWarehouse/outOfWarehouse_merchant", OutboundApi::shipMerchant);
        Backend.route(8086, "/outWarehouse/printNewOrder", OutboundApi::printOrder);
        Backend.route(8086, "/outWarehouse/checkDecrGoods", (req, s) -> InboundApi.moveStock(req, s, -1));
        Backend.route(8086, "/outWarehouse/otherDecrGoods", (req, s) -> InboundApi.moveStock(req, s, -1));
    }

    private static Map<String, Object> orderRow(State.Order o) {
        return map("id", o.id, "order_id", o.order_id, "buier_name", o.buier_name, "buier_mobile", o.buier_mobile,
                "target_phone", o.target_phone, "dtime", String.valueOf(o.dtime), "outOrderType", o.outOrderType);
    }

    /** type "1" with state 3: the orders to dispatch; otherwise user_id's own orders in that state. */
    static Object orders(Backend.Req req, State s) {
        int userId = Backend.id(req.get("user_id"));
        int state = req.num("state", 4);
        List<Object> rows = new ArrayList<>();
        for (State.Order o : s.orders) {
            if (o.state() == state && (state == 3 || o.managerId == userId)) {
                rows.add(orderRow(o));
            }
        }
        return reply("0", "", Backend.page(rows, req));
    }

    /** A position row (outbound order) or, with merchant, an item row (merchant order). */
    private static Map<String, Object> lineRow(State s, State.Order o, State.OrderLine l, boolean merchant) {
        State.Goods g = s.goods(l.goodsId);
        State.Area a = s.area(l.areaId);
        Map<String, Object> m = map("id", String.valueOf(l.id), "order_id", o.order_id, "pos_id", String.valueOf(l.id),
                "item_id", String.valueOf(l.id), "goods_id", String.valueOf(g.id), "goods_name", g.name,
                "goods_jfcode", g.jfcode, "goods_barcode", g.barcode,
                "warehouse_child_id", a == null ? "" : String.valueOf(a.id), "warehouse_child_name", a == null ? "" : a.name,
                "price", l.price, "sum", String.valueOf(l.sum), "pos_fsum", String.valueOf(l.shipped),
                "goods_state", l.done() ? "1" : "0");
        if (merchant) {
            m.put("fsum", String.valueOf(l.shipped));
        }
        return m;
    }

    /** The order's rows; with a barcode only that goods' rows, unfinished first. */
    private static List<Object> lines(State s, State.Order o, String barcode, boolean merchant) {
        List<Object> rows = new ArrayList<>();
        for (int pass = 0; o != null && pass < 2; pass++) {
            for (State.OrderLine l : o.lines) {
                if (barcode == null ? pass == 0 : barcode.equals(s.goods(l.goodsId).barcode) && l.done() == (pass == 1)) {
                    rows.add(lineRow(s, o, l, merchant));
                }
            }
        }
        return rows;
    }

    static Object positions(Backend.Req req, State s) {
        return reply("0", "", Backend.page(lines(s, State.order(s.orders, req.get("order_id")), null, false), req));
    }

    /** The order's positions of the scanned goods, unfinished first. */
    static Object positionsByBarcode(Backend.Req req, State s) {
        return reply("0", "", lines(s, State.order(s.orders, req.get("orderId")), req.get("barcode"), false));
    }

    /**
     * Ships number of position pos_id from its area. msg: "5" shipped and the order goes on, "6"
     * shipped and the order is done, "2" too many, "3" too few, "4" position already done, "0" failed.
     */
    static Object ship(Backend.Req req, State s) {
        int posId = Backend.id(req.get("pos_id"));
        int number = req.num("number", 0);
        for (State.Order o : s.orders) {
            for (State.OrderLine l : o.lines) {
                if (l.id == posId && o.managerId != 0) {
                    if (l.done()) {
                        return reply("1", "4", null);
                    }
                    if (number <= 0) {
                        return reply("1", "3", null);
                    }
                    if (number > l.sum - l.shipped) {
                        return reply("1", "2", null);
                    }
                    if (s.stockOf(l.areaId, l.goodsId) < number) {
                        return reply("0", "0", null);
                    }
                    l.shipped += number;
                    s.addStock(l.areaId, l.goodsId, -number);
                    return reply("1", o.done() ? "6" : "5", null);
                }
            }
        }
        return reply("0", "0", null);
    }

    /** userId's merchant orders in merchantOrderState (2 未拣货, 3 已完成). */
    static Object merchantOrders(Backend.Req req, State s) {
        int userId = Backend.id(req.get("userId"));
        int state = req.num("merchantOrderState", 2);
        List<Object> rows = new ArrayList<>();
        for (State.Order o : s.merchantOrders) {
            if (o.managerId == userId && o.merchantState() == state) {
                rows.add(orderRow(o));
            }
        }
        return reply("0", "", Backend.page(rows, req));
    }

    static Object merchantItems(Backend.Req req, State s) {
        return reply("0", "", Backend.page(lines(s, State.order(s.merchantOrders, req.get("orderId")), null, true), req));
    }

    static Object merchantItemsByBarcode(Backend.Req req, State s) {
        return reply("0", "", lines(s, State.order(s.merchantOrders, req.get("orderId")), req.get("barcode"), true));
    }

    /** Ships number of merchant item itemId from area warehouseChildId. */
    static Object shipMerchant(Backend.Req req, State s) {
        int itemId = Backend.id(req.get("itemId"));
        State.Area a = s.area(Backend.id(req.get("warehouseChildId")));
        int number = req.num("number", 0);
        for (State.Order o : s.merchantOrders) {
            for (State.OrderLine l : o.lines) {
                if (l.id == itemId) {
                    if (l.done()) {
                        return reply("0", "订单已出库", null);
                    }
                    if (number <= 0) {
                        return reply("0", "出库数量太小", null);
                    }
                    if (number > l.sum - l.shipped) {
                        return reply("0", "出库数量太大", null);
                    }
                    if (a == null || s.stockOf(a.id, l.goodsId) < number) {
                        return reply("0", "该库区库存不足", null);
                    }
                    l.shipped += number;
                    l.areaId = a.id;
                    s.addStock(a.id, l.goodsId, -number);
                    return reply("1", o.done() ? "出库成功,订单已处理完" : "出库成功,订单未处理完", null);
                }
            }
        }
        return reply("0", "没有该商品", null);
    }

    /** The receipt of a merchant (or outbound) order orderId. */
    static Object printOrder(Backend.Req req, State s) {
        State.Order o = State.order(s.merchantOrders, req.get("orderId"));
        if (o == null) {
            o = State.order(s.orders, req.get("orderId"));
        }
        if (o == null) {
            return reply("0", "没有该订单", null);
        }
        List<Object> goods = new ArrayList<>();
        for (State.OrderLine l : o.lines) {
            State.Goods g = s.goods(l.goodsId);
            State.Area a = s.area(l.areaId);
            goods.add(map("name", g.name, "warehouseChildName", a == null ? "" : a.name, "jfcode", g.jfcode,
                    "price", l.price, "sum", String.valueOf(l.sum), "totalCost", Double.parseDouble(l.price) * l.sum));
        }
        return reply("1", "", map("warehouseName", s.warehouseName, "orderId", o.order_id, "createTime", o.dtime,
                "desc", o.desc, "deliveryFee", o.deliveryFee, "userName", o.buier_name, "userAddress", o.address,
                "userMobile", o.buier_mobile.isEmpty() ? o.target_phone : o.buier_mobile,
                "warehouseMobile", s.warehouseMobile, "goodsList", goods));
    }
}
