/*
 * Pulls values out of the server's JSON replies with org.json and turns them into typed objects
 * with Gson. It handles two reply shapes. In the first, a top-level arrayAjaxJson holds JSON keyed
 * by request id, and each entry carries an obj array. In the second, obj, body or goodsList arrays
 * sit at the root. The private helpers return either the whole array or its first element as text,
 * or the marker "[]" when the array is empty, and most public methods map that marker to null
 * before Gson parses the text.
 */
package com.telmelor.jwx.android_supply.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * 获取list<T>
     *
     * @param json
     * @param ids
     * @param typeToken
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getList(String json, String ids, TypeToken<T> typeToken) throws JSONException {
        // Unwraps arrayAjaxJson first, then takes the obj array under the ids key. For example,
        // with {"arrayAjaxJson":{"q":{"obj":[{"a":1}]}}} and ids "q", Gson receives [{"a":1}]. An
        // empty array comes back as "[]" and parses to an empty collection, not null.
        json = getArrayAjaxJson(json);
        JSONObject object = new JSONObject(json);
        Gson gson = new Gson();
        json = getObj(object, ids);
        return gson.fromJson(json, typeToken.getType());
    }

    /**
     * 获取返回的状态码
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static String getStateCode(String json) throws JSONException {
        // toString accepts any value type, so a numeric stateCode of 200 comes back as "200". A
        // missing key throws JSONException.
        return getRootValueByAction(json, "stateCode").toString();
    }

    /**
     * 获取返回的码
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static String getCode(String json) throws JSONException {
        return getRootValueByAction(json, "code").toString();
    }

    /**
     * 获取返回的状态
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static String getSuccess(String json) throws JSONException {
        return getRootValueByAction(json, "success").toString();
    }

    public static boolean isSuccess(String json) throws JSONException {
        // The cast needs a JSON boolean. A success value stored as the string "true" throws
        // ClassCastException instead.
        return (boolean) getRootValueByAction(json, "success");
    }

    /**
     * 获取Obj对象
     *
     * @param json
     * @param ids
     * @param typeToken
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getObj(String json, String ids, TypeToken<T> typeToken) throws JSONException {
        json = getArrayAjaxJson(json);
        JSONObject object = new JSONObject(json);
        Gson gson = new Gson();
        json = getOneObj(object, ids);
        // Follows the same path as getList, but only the first element of obj is parsed. An empty
        // obj yields null.
        return json.equals("[]") ? null : gson.fromJson(json, typeToken.getType());
    }

    /**
     * 获取单个Value
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    public static String getOneValue(String json, String ids) throws JSONException {
        json = getArrayAjaxJson(json);
        // An empty obj array makes getOneObj return "[]", and new JSONObject rejects that text
        // with JSONException.
        JSONObject object = new JSONObject(getOneObj(new JSONObject(json), ids));
        // Returns the value of whichever key the iterator yields first, coerced to a string.
        String key = object.keys().next();
        return object.getString(key);
    }

    /**
     * 获取所有Values
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    public static Map<String, Object> getValues(String json, String ids) throws JSONException {
        Map<String, Object> valueMap = new HashMap<>();
        json = getArrayAjaxJson(json);
        json = getOneObj(new JSONObject(json), ids);
        JSONObject object = new JSONObject(json);
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every value is stored in its string form, so numbers and nested objects end up as
            // text even though the map's value type is Object.
            valueMap.put(key, object.getString(key));
        }
        return valueMap;
    }

    /**
     * 获取所有rootValues
     *
     * @param json
     * @return
     * @throws JSONException
     */
    public static Map<String, Object> getRootValues(String json) throws JSONException {
        Map<String, Object> valueMap = new HashMap<>();
        // Reads the first element of the root obj array. Its keys come from reparsing that
        // element's text, and its values come from the same element read as a JSONObject. An empty
        // obj array throws JSONException.
        JSONArray array = new JSONObject(json).getJSONArray("obj");
        Iterator<String> iterator = new JSONObject(array.getString(0)).keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            valueMap.put(key, array.getJSONObject(0).getString(key));
        }
        return valueMap;
    }

    /**
     * 获取List
     *
     * @param json
     * @param typeToken
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getRootList(String json, TypeToken<T> typeToken) throws JSONException {
        json = getRootListArray(new JSONObject(json));
        // Parses the whole root obj array, unlike getRootObj, which takes only its first element.
        // An empty array yields null instead of an empty list.
        return json.equals("[]") ? null : new Gson().fromJson(json, typeToken.getType());
    }

    /**
     * 获取List
     *
     * @param json
     * @param typeToken
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getRootBodyList(String json, TypeToken<T> typeToken) throws JSONException {
        json = getRootBodyListArray(new JSONObject(json));
        return json.equals("[]") ? null : new Gson().fromJson(json, typeToken.getType());
    }

    /**
     * getRootObjArray, getRootBodyArray and getRootGoodsListArray return the first element of
     * their array as text. getRootListArray and getRootBodyListArray return the whole array. Each
     * returns "[]" when the array is empty and throws JSONException when the key is absent.
     */
    private static String getRootBodyListArray(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("body");
        Log.e("obj", array.toString() + "length:" + array.length());
        return array.length() > 0 ? array.toString() : "[]";
    }

    private static String getRootObjArray(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("obj");
        return array.length() > 0 ? array.get(0).toString() : "[]";
    }

    private static String getRootListArray(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("obj");
        return array.length() > 0 ? array.toString() : "[]";
    }

    private static String getRootBodyArray(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("body");
        return array.length() > 0 ? array.get(0).toString() : "[]";
    }

    /**
     * 获取sessionkey
     *
     * @param json
     * @return
     */
    public static String getSessionKey(String json) throws JSONException {
        return new JSONObject(json).getString("sessionkey");
    }

    /**
     * 获取RootObj对象
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getRootObj(String json, TypeToken<T> type) throws JSONException {
        json = getRootObjArray(new JSONObject(json));
        return json.equals("[]") ? null : new Gson().fromJson(json, type.getType());
    }

    /**
     * 获取body中的第一个对象
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getRootBody(String json, TypeToken<T> type) throws JSONException {
        json = getRootBodyArray(new JSONObject(json));
        return json.equals("[]") ? null : new Gson().fromJson(json, type.getType());
    }

    private static String getRootGoodsListArray(JSONObject object) throws JSONException {
        JSONArray array = object.getJSONArray("goodsList");
        return array.length() > 0 ? array.get(0).toString() : "[]";
    }

    /**
     * 获取goodsList中的第一个对象
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     * @throws JSONException
     */
    public static <T> T getRootGoods(String json, TypeToken<T> type) throws JSONException {
        json = getRootGoodsListArray(new JSONObject(json));
        return json.equals("[]") ? null : new Gson().fromJson(json, type.getType());
    }

    /**
     * 获取RootValue
     *
     * @param json
     * @param action
     * @return
     * @throws JSONException
     */
    public static Object getRootValueByAction(String json, String action) throws JSONException {
        JSONObject object = new JSONObject(json);
        // get returns the raw typed value, such as Boolean, Integer or JSONObject, and throws
        // JSONException when the key is absent.
        return object.get(action);
    }

    /**
     * 通过ids，action获取返回的值
     *
     * @param json
     * @param ids
     * @param action
     * @return
     * @throws JSONException
     */
    public static Object getValueByAction(String json, String ids, String action) throws JSONException {
        json = getArrayAjaxJson(json);
        // Unlike the obj-based readers, this treats the ids entry itself as the object and reads
        // action from it. For example, {"arrayAjaxJson":{"q":{"n":3}}} with ids "q" and action "n"
        // gives 3.
        JSONObject object = new JSONObject(getValuesByIds(json, ids));
        return object.get(action);
    }

    /**
     * 获取AjaxJson
     *
     * @param json
     * @return
     */
    private static String getArrayAjaxJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // getString coerces a nested object to its JSON text, so arrayAjaxJson can be stored
        // either as an object or as a string holding JSON.
        return object.getString("arrayAjaxJson");
    }

    private static String getObj(JSONObject object, String ids) throws JSONException {
        JSONArray array = object.getJSONObject(ids).getJSONArray("obj");
        return array.length() > 0 ? array.toString() : "[]";
    }

    private static String getOneObj(JSONObject object, String ids) throws JSONException {
        JSONArray array = object.getJSONObject(ids).getJSONArray("obj");
        return array.length() > 0 ? array.get(0).toString() : "[]";
    }

    /**
     * 通过ids获取对应值
     *
     * @param json
     * @param ids
     * @return
     * @throws JSONException
     */
    private static String getValuesByIds(String json, String ids) throws JSONException {
        JSONObject object = new JSONObject(json);
        return object.getString(ids);
    }


    /*
    * 获取自定义obj
    *
    * */
    public static <T> T getCustomObj(String json, TypeToken<T> type) throws Exception {
        // Reads the root obj value through getMapForJson and hands its string form to Gson, which
        // works whether obj is an object or an array. If obj is missing, or the text fails to
        // parse so that getMapForJson returns null, the chain throws NullPointerException.
        json = getArrayAjaxJsonToString(json, "obj");
        if (json.length() > 0) {
        }
        return new Gson().fromJson(json, type.getType());
    }


    public static String getArrayAjaxJsonToString(String jsonString, String action) throws Exception {

        return getMapForJson(jsonString).get(action).toString();

    }

    public static Map<String, Object> getMapForJson(String jsonStr) throws Exception {

        JSONObject jsonObject;

        try {

            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                // Values keep their org.json types, so nested objects and arrays stay as
                // JSONObject or JSONArray.
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }

            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
