/*
 * Stand-in for the app's back end, which cannot be had: the account endpoints. Port 8081: session
 * key (controller.do?login), login (ci/wUserController.do?userLogin), version
 * (controller.do?execute), password change (merchantOpenStoreController.do?alterPassword), cashier
 * log-in records (ci/cashierController.do?getCashierLoginLogs); 8086 /purchase1/identify (role);
 * 8084 training list; 8091 equipment binding.
 */
package backend;

import static backend.Backend.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountApi {

    static void register() {
        Backend.route(8081, "/controller.do?login", AccountApi::sessionKey);
        Backend.route(8081, "/ci/wUserController.do?userLogin", AccountApi::login);
        Backend.route(8081, "/controller.do?execute", AccountApi::execute);
        Backend.route(8081, "/merchantOpenStoreController.do?alterPassword", AccountApi::alterPassword);
        Backend.route(8081, "/ci/cashierController.do?getCashierLoginLogs", AccountApi::loginLogs);
        Backend.route(8086, "/purchase1/identify", AccountApi::identify);
        Backend.route(8084, "/usertraining/getTra.do", AccountApi::training);
        Backend.route(8091, "/screen/setEquipment.action", AccountApi::setEquipment);
    }

    /** A fresh session key; requests are accepted with or without one. */
    static Object sessionKey(Backend.Req req, State s) {
        return map("success", true, "stateCode", "00", "sessionkey", UUID.randomUUID().toString().replace("-", ""));
    }

    /** username + password (MD5 as the app hashes it); a log-in is recorded for the cashier log. */
    static Object login(Backend.Req req, State s) {
        State.User u = s.user(req.get("username"));
        if (u == null || !u.password.equals(req.get("password"))) {
            return map("success", false, "stateCode", "01", "msg", "用户名或密码错误");
        }
        State.LoginLog log = new State.LoginLog();
        log.id = s.loginLogs.isEmpty() ? 1 : s.loginLogs.get(s.loginLogs.size() - 1).id + 1;
        log.userId = u.userId;
        log.name = u.nickname;
        log.loginType = "登录";
        Date now = new Date();
        log.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        log.time = new SimpleDateFormat("HH:mm").format(now);
        s.loginLogs.add(log);
        Map<String, Object> user = map("userId", u.userId, "username", u.username, "nickname", u.nickname,
                "mobile", u.mobile, "postionname", u.postionname, "image", u.image, "userLevel", u.userLevel);
        return map("success", true, "stateCode", "00", "msg", "", "obj", Collections.singletonList(user));
    }

    /** ids=getVersionCode answers the app version in arrayAjaxJson.getVersionCode.obj. */
    static Object execute(Backend.Req req, State s) {
        String ids = req.get("ids");
        List<Object> obj = new ArrayList<>();
        if ("getVersionCode".equals(ids)) {
            obj.add(s.version);
        }
        return map("success", true, "arrayAjaxJson", map(String.valueOf(ids), map("obj", obj)));
    }

    static Object alterPassword(Backend.Req req, State s) {
        State.User u = s.user(Backend.id(req.get("userId")));
        String newPassword = req.get("newPassword");
        if (u == null || !u.password.equals(req.get("oldPassword"))) {
            return map("success", false, "msg", "原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return map("success", false, "msg", "新密码不能为空");
        }
        u.password = newPassword;
        return map("success", true, "msg", "修改成功");
    }

    /** The log-ins of merchantId and its staff, newest first, pageNo/pageSize, grouped by date. */
    static Object loginLogs(Backend.Req req, State s) {
        int merchantId = Backend.id(req.get("merchantId"));
        List<State.LoginLog> logs = new ArrayList<>();
        for (State.LoginLog log : s.loginLogs) {
            State.User u = s.user(log.userId);
            if (log.userId == merchantId || u != null && u.supervisorId == merchantId) {
                logs.add(0, log);
            }
        }
        List<Map<String, Object>> results = new ArrayList<>();
        List<Object> records = null;
        String date = null;
        for (State.LoginLog log : Backend.page(logs, req.num("pageNo", 1), req.num("pageSize", 16))) {
            if (!log.date.equals(date)) {
                date = log.date;
                records = new ArrayList<>();
                results.add(map("date", date, "loginRecords", records));
            }
            records.add(map("id", log.id, "loginType", log.loginType, "name", log.name, "time", log.time));
        }
        return map("success", true, "obj", map("results", results));
    }

    /** identify_Result: "1" supervisor, "2" branch manager. */
    static Object identify(Backend.Req req, State s) {
        State.User u = s.user(Backend.id(req.get("userId")));
        if (u == null) {
            return Backend.reply("1", "用户不存在", null);
        }
        Map<String, Object> m = Backend.reply("0", "", null);
        m.put("response", map("identify_Result", u.role, "allow_init", u.allowInit));
        return m;
    }

    static Object training(Backend.Req req, State s) {
        List<Object> rows = new ArrayList<>();
        for (State.Training t : s.training) {
            if (t.type.equals(req.get("type"))) {
                rows.add(map("name", t.name, "createTime", String.valueOf(t.createTime), "url", t.url));
            }
        }
        return map("success", true, "code", "1", "msg", "", "response", map("body", Backend.page(rows, req)));
    }

    static Object setEquipment(Backend.Req req, State s) {
        for (State.Equipment e : s.equipment) {
            if (e.equipmentKey.equals(req.get("equipmentKey"))) {
                e.userId = Backend.id(req.get("userId"));
                e.type = req.num("type", 0);
                return map("code", "00", "success", true, "message", "绑定成功");
            }
        }
        return map("code", "01", "success", false, "message", "设备不存在");
    }
}
