/*
 * Stand-in for the app's back end, which cannot be had: goods, /product/* (goods shown for a scanned
 * code, the goods image changed) and /returnGoods/add (a return recorded).
 */
package backend;

import static backend.Backend.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GoodsApi {

    static void register() {
        Backend.route(8086, "/product/getDisplay", GoodsApi::display);
        Backend.route(8086, "/product/updateGoodsImg", GoodsApi::updateImage);
        Backend.route(8086, "/returnGoods/add", GoodsApi::addReturn);
    }

    /** The goods whose barcode or jfcode is the scanned code. */
    static Object display(Backend.Req req, State s) {
        State.Goods g = s.goodsByCode(req.get("barcode") == null ? "" : req.get("barcode").trim());
        if (g != null) {
            List<String> img = g.images;
            return map("success", true, "stateCode", "00", "msg", "", "obj", Collections.singletonList(map(
                    "goodsId", String.valueOf(g.id), "name", g.name, "typeName", g.typeName, "jfCode", g.jfcode,
                    "description", g.description, "img", img.size() > 0 ? img.get(0) : "",
                    "img1", img.size() > 1 ? img.get(1) : "", "img2", img.size() > 2 ? img.get(2) : "")));
        }
        return map("success", false, "stateCode", "01", "msg", "没有找到相关产品", "obj", new ArrayList<>());
    }

    /** img becomes the goods' first image. */
    static Object updateImage(Backend.Req req, State s) {
        State.Goods g = s.goods(Backend.id(req.get("id")));
        String img = req.get("img");
        if (g == null || img == null || img.isEmpty()) {
            return map("success", false, "stateCode", "01", "msg", "没有该商品", "obj", new ArrayList<>());
        }
        if (g.images.isEmpty()) {
            g.images.add(img);
        } else {
            g.images.set(0, img);
        }
        return map("success", true, "stateCode", "00", "msg", "", "obj", new ArrayList<>());
    }

    static Object addReturn(Backend.Req req, State s) {
        State.ReturnGoods r = new State.ReturnGoods();
        r.username = req.get("username");
        r.total = req.get("total");
        s.returns.add(r);
        return Backend.reply("0", "添加成功", null);
    }
}
