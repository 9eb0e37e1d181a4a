/*
 * Stand-in for the app's back end, which cannot be had: its in-memory state (users, areas, goods,
 * stock, shipments, orders, training, version, equipment, log-in records), loaded with Gson from
 * stubs/server/seed.json. Order and shipment states are worked out from their lines, so every write
 * shows in every later read.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class State {
    static final File SEED = new File("stubs/server/seed.json");

    public String warehouseName;
    public String warehouseMobile;
    public List<User> users;
    public List<Area> areas;
    public List<Goods> goods;
    public List<Stock> stock;
    public List<Shipment> shipments;
    public List<Order> orders;
    public List<Order> merchantOrders;
    public List<Training> training;
    public Version version;
    public List<Equipment> equipment;
    public List<LoginLog> loginLogs;
    public List<ReturnGoods> returns;

    public static class User {
        public int userId;
        public int supervisorId;
        public String username;
        public String password;
        public String role;
        /** "0" hides the main screen's initialization row (identify's allow_init). */
        public String allowInit = "1";
        public String userLevel;
        public String nickname;
        public String mobile;
        public String postionname;
        public String image;
    }

    public static class Area {
        public int id;
        public int adminId;
        public String name;
    }

    public static class Goods {
        public int id;
        public String jfcode;
        public String barcode;
        public String name;
        public String typeName;
        public String description;
        public String ration;
        public String price;
        public List<String> images;
    }

    public static class Stock {
        public int areaId;
        public int goodsId;
        public int sum;
    }

    public static class Shipment {
        public String shipmentId;
        public String orderType;
        public String supplierName;
        public String buierName;
        public String supplierPhone;
        public int managerId;
        public List<Line> lines;

        /** 3 待入库, 5 入库中, 4 已入库 (every line finished). */
        public int state() {
            boolean started = false;
            boolean done = true;
            for (Line l : lines) {
                started |= l.rSum > 0 || "1".equals(l.goodsState);
                done &= "1".equals(l.goodsState);
            }
            return done ? 4 : started ? 5 : 3;
        }
    }

    public static class Line {
        public int id;
        public int goodsId;
        public String secondId;
        public int fSum;
        public int rSum;
        public String goodsState;
    }

    /** An outbound order (state 3 → 4 → 5 → 6) or a merchant order (state 2 → 3). */
    public static class Order {
        public int id;
        public String order_id;
        public String outOrderType;
        public String buier_name;
        public String buier_mobile;
        public String target_phone;
        public long dtime;
        public String address;
        public String desc;
        public String deliveryFee;
        public int managerId;
        public List<OrderLine> lines;

        public boolean done() {
            for (OrderLine l : lines) {
                if (!l.done()) {
                    return false;
                }
            }
            return true;
        }

        /** 3 to dispatch, 4 未拣货, 5 拣货中, 6 已完成. */
        public int state() {
            if (managerId == 0) {
                return 3;
            }
            boolean started = false;
            for (OrderLine l : lines) {
                started |= l.shipped > 0;
            }
            return done() ? 6 : started ? 5 : 4;
        }

        /** 2 未拣货, 3 已完成. */
        public int merchantState() {
            return done() ? 3 : 2;
        }
    }

    /** A position of an outbound order (its area fixed) or an item of a merchant order (areaId: last shipped from). */
    public static class OrderLine {
        public int id;
        public int goodsId;
        public int areaId;
        public String price;
        public int sum;
        public int shipped;

        public boolean done() {
            return shipped >= sum;
        }
    }

    public static class Training {
        public String type;
        public String name;
        public long createTime;
        public String url;
    }

    public static class Version {
        public String download_url;
        public String message;
        public int min_version;
        public int current_version;
        public int forceupdate;
    }

    public static class Equipment {
        public String equipmentKey;
        public int userId;
        public int type;
    }

    public static class LoginLog {
        public int id;
        public int userId;
        public String name;
        public String loginType;
        public String date;
        public String time;
    }

    public static class ReturnGoods {
        public String username;
        public String total;
    }

    static State load() {
        try (Reader in = new InputStreamReader(Files.newInputStream(SEED.toPath()), StandardCharsets.UTF_8)) {
            return Backend.GSON.fromJson(in, State.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    User user(int userId) {
        for (User u : users) {
            if (u.userId == userId) {
                return u;
            }
        }
        return null;
    }

    User user(String username) {
        for (User u : users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    /** Users whose supervisor is the given user. */
    List<User> staff(int supervisorId) {
        List<User> rows = new ArrayList<>();
        for (User u : users) {
            if (u.supervisorId == supervisorId && supervisorId != 0) {
                rows.add(u);
            }
        }
        return rows;
    }

    Area area(int id) {
        for (Area a : areas) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** A supervisor (type "1") sees every area; anyone else the areas they keep. */
    List<Area> areasOf(String type, int userId) {
        List<Area> rows = new ArrayList<>();
        for (Area a : areas) {
            if ("1".equals(type) || a.adminId == userId) {
                rows.add(a);
            }
        }
        return rows;
    }

    Goods goods(int id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** The goods whose barcode is code, or whose jfcode is code in any case (as a scan or a typed code finds it). */
    Goods goodsByCode(String code) {
        for (Goods g : goods) {
            if (g.barcode.equals(code) || g.jfcode.equalsIgnoreCase(code)) {
                return g;
            }
        }
        return null;
    }

    Goods goodsByBarcode(String barcode) {
        for (Goods g : goods) {
            if (g.barcode.equals(barcode)) {
                return g;
            }
        }
        return null;
    }

    int stockOf(int areaId, int goodsId) {
        int sum = 0;
        for (Stock s : stock) {
            if (s.areaId == areaId && (goodsId == 0 || s.goodsId == goodsId)) {
                sum += s.sum;
            }
        }
        return sum;
    }

    void addStock(int areaId, int goodsId, int delta) {
        for (Stock s : stock) {
            if (s.areaId == areaId && s.goodsId == goodsId) {
                s.sum += delta;
                return;
            }
        }
        Stock s = new Stock();
        s.areaId = areaId;
        s.goodsId = goodsId;
        s.sum = delta;
        stock.add(s);
    }

    Shipment shipment(String shipmentId) {
        for (Shipment s : shipments) {
            if (s.shipmentId.equals(shipmentId)) {
                return s;
            }
        }
        return null;
    }

    static Order order(List<Order> list, String orderId) {
        for (Order o : list) {
            if (o.order_id.equals(orderId)) {
                return o;
            }
        }
        return null;
    }
}
