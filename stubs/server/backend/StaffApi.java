/*
 * Stand-in for the app's back end, which cannot be had: staff and dispatch. /purchase2/* (staff list,
 * delete, add a sub-manager) and the supervisor's assignment endpoints (managers list,
 * appointShipmentToManager, appointShipment, /outWarehouse/appointOrder, showSubManagers). An
 * assignment moves the shipment or order into the assignee's lists.
 */
package backend;

import static backend.Backend.map;
import static backend.Backend.reply;

import java.util.ArrayList;
import java.util.List;

class StaffApi {

    static void register() {
        Backend.route(8086, "/purchase2/warehouseUserRecord", StaffApi::staffList);
        Backend.route(8086, "/purchase2/deleteWarehouseManager", StaffApi::deleteStaff);
        Backend.route(8086, "/purchase2/addSubManager", StaffApi::addStaff);
        Backend.route(8086, "/purchase1/showWarehouseManagers", StaffApi::managers);
        Backend.route(8086, "/purchase1/appointShipmentToManager", StaffApi::appointShipmentToManager);
        Backend.route(8086, "/purchase1/appointShipment", StaffApi::appointShipment);
        Backend.route(8086, "/outWarehouse/appointOrder", StaffApi::appointOrder);
        Backend.route(8086, "/outWarehouse/showSubManagers", StaffApi::subManagers);
    }

    static Object staffList(Backend.Req req, State s) {
        List<Object> rows = new ArrayList<>();
        for (State.User u : s.staff(Backend.id(req.get("userId")))) {
            rows.add(map("id", u.userId, "name", u.nickname, "headImageUrl", u.image,
                    "cashierType", Backend.id(u.role), "mobile", u.mobile));
        }
        return reply("0", "", Backend.page(rows, req));
    }

    /** managerId removes userId when userId is one of its staff. */
    static Object deleteStaff(Backend.Req req, State s) {
        State.User u = s.user(Backend.id(req.get("userId")));
        if (u == null || u.supervisorId == 0 || u.supervisorId != Backend.id(req.get("managerId"))) {
            return reply("0", "无权删除该人员", null);
        }
        s.users.remove(u);
        return reply("1", "删除成功", null);
    }

    /** A new branch manager under userId, logging in with its mobile and the password hash sent. */
    static Object addStaff(Backend.Req req, State s) {
        String mobile = req.get("mobile");
        if (mobile == null || mobile.isEmpty() || s.user(mobile) != null) {
            return reply("0", "", "0该手机号已注册");
        }
        State.User u = new State.User();
        for (State.User other : s.users) {
            u.userId = Math.max(u.userId, other.userId + 1);
        }
        u.supervisorId = Backend.id(req.get("userId"));
        u.username = mobile;
        u.mobile = mobile;
        u.password = req.get("password");
        u.nickname = req.get("nickname");
        u.image = req.get("photourl");
        u.role = "2";
        u.userLevel = "2";
        u.postionname = "分仓管理员";
        s.users.add(u);
        return reply("1", "", "1添加成功");
    }

    /** The staff under userId, to assign work to. */
    static Object managers(Backend.Req req, State s) {
        List<Object> rows = new ArrayList<>();
        for (State.User u : s.staff(Backend.id(req.get("userId")))) {
            rows.add(map("id", u.userId, "nickname", u.nickname));
        }
        return reply("1", "", Backend.page(rows, req));
    }

    static Object appointShipmentToManager(Backend.Req req, State s) {
        return assign(s, s.shipment(req.get("shipmentId")), s.user(Backend.id(req.get("managerId"))));
    }

    /** Assigns the shipment to the admin of the area warehouseId. */
    static Object appointShipment(Backend.Req req, State s) {
        State.Area a = s.area(Backend.id(req.get("warehouseId")));
        return assign(s, s.shipment(req.get("shipmentId")), a == null ? null : s.user(a.adminId));
    }

    /** A shipment nothing was put away from yet goes to the manager. */
    private static Object assign(State s, State.Shipment sh, State.User manager) {
        if (sh == null || manager == null || sh.state() != 3) {
            return reply("0", "", "FAIL");
        }
        sh.managerId = manager.userId;
        return reply("0", "", "SUCCESS!!!!!");
    }

    /** An order nothing was shipped from yet goes to user_id: msg "1", else "0". */
    static Object appointOrder(Backend.Req req, State s) {
        State.Order o = State.order(s.orders, req.get("order_id"));
        State.User u = s.user(Backend.id(req.get("user_id")));
        if (o == null || u == null || o.state() > 4) {
            return reply("0", "0", null);
        }
        o.managerId = u.userId;
        return reply("0", "1", null);
    }

    /** The staff under user_id with the first area each keeps. */
    static Object subManagers(Backend.Req req, State s) {
        List<Object> rows = new ArrayList<>();
        for (State.User u : s.staff(Backend.id(req.get("user_id")))) {
            String area = "";
            for (State.Area a : s.areasOf("2", u.userId)) {
                area = String.valueOf(a.id);
                break;
            }
            rows.add(map("wareChildID", area, "admin_id", String.valueOf(u.userId),
                    "admin_mobile", u.mobile, "admin_nickname", u.nickname));
        }
        return reply("0", "", Backend.page(rows, req));
    }
}
