/*
 * Carries the outcome of a third-party channel login (user id, token, security key and an optional
 * string map of custom data) and converts it to and from a JSON object string through the
 * JsonParmBase methods. PlatformUserCenter fills one through the setters on a successful login,
 * and fromJson and toJson use the same key names.
 */
package com.android.gamelib.thirdpart.usercenter;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult implements JsonParmBase {
    private String thirdUserId;//渠道用户id
    private String thirdUserToken;//渠道返回的token
    private String thirdUserSecurityKey;//渠道返回的秘钥

    private Map<String, String> customRet;//自定义数据

    public Map<String, String> getCustomRet() {
        return customRet;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public String getThirdUserSecurityKey() {
        return thirdUserSecurityKey;
    }

    public String getThirdUserToken() {
        return thirdUserToken;
    }

    public void setCustomRet(Map<String, String> customRet) {
        this.customRet = customRet;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setThirdUserSecurityKey(String thirdUserSecurityKey) {
        this.thirdUserSecurityKey = thirdUserSecurityKey;
    }

    public void setThirdUserToken(String thirdUserToken) {
        this.thirdUserToken = thirdUserToken;
    }

    @Override
    public void fromJson(String paramJson) throws JSONException {
        // Each of the three string keys is required: getString throws JSONException when one is
        // missing, and any fields assigned before that point keep their new values.
        JSONObject jobj = new JSONObject(paramJson);
        thirdUserId = jobj.getString("thirdUserId");
        thirdUserToken = jobj.getString("thirdUserToken");
        thirdUserSecurityKey = jobj.getString("thirdUserSecurityKey");
        // isNull is true both for a missing key and for an explicit JSON null, so customRet is
        // optional; in either case the field keeps whatever value it held before.
        if (!jobj.isNull("customRet")){
            JSONObject subjobj = jobj.getJSONObject("customRet");
            customRet = JsonMapUtil.jsonToMap(subjobj);
        }
    }

    @Override
    public String toJson() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("thirdUserId", thirdUserId);
        jobj.put("thirdUserToken", thirdUserToken);
        jobj.put("thirdUserSecurityKey", thirdUserSecurityKey);
        // A null map writes no customRet key at all, which fromJson reads back as absent.
        if (customRet!=null){
            JSONObject subJobj = JsonMapUtil.mapToJson(customRet);
            jobj.put("customRet", subJobj);
        }
        return jobj.toString();
    }
}
