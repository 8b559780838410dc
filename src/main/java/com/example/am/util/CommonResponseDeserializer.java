package com.example.am.util;

import com.example.am.model.CommonResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * json 转为 bean 时，因数据分为 回参 {@link com.example.am.model.CommonResponse#data}
 * 字段为列表/单个对象, 导致 bean 单个/多个对象
 */
public class CommonResponseDeserializer implements JsonDeserializer< CommonResponse > {
    @Override
    public CommonResponse deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        //创建  JsonObject
        JsonObject jsonObject = json.getAsJsonObject();

        // 定义 data jsonElement
        JsonElement jsonData = null;
        if (jsonObject.has("data")) {
            jsonData = jsonObject.get("data");
        }


        // Missing or JSON null keys default to "" or 0 instead of failing.
        CommonResponse commonResponse = new CommonResponse();
        // 获取code
        commonResponse.setCode(present(jsonObject, "code") ? jsonObject.get("code").getAsString() : "");
        // 获取message
        commonResponse.setMessage(present(jsonObject, "message") ? jsonObject.get("message").getAsString() : "");
        // 获取success
        commonResponse.setSuccess(present(jsonObject, "success") ? jsonObject.get("success").getAsInt() : 0);
        // 获取moreInfo
        commonResponse.setMoreInfo(present(jsonObject, "moreInfo") ? jsonObject.get("moreInfo").getAsString() : "");
        // 获取error
        commonResponse.setError(present(jsonObject, "error") ? jsonObject.get("error").getAsString() : "");
        // 处理 data
        if (jsonData != null && jsonData.isJsonObject()) {
            // When data is an object or an array, the whole JSON is parsed again through
            // GsonUtil's instance and the fields set above are replaced. Only missing, JSON null
            // or primitive data keeps them, with data null.
            commonResponse = GsonUtil.getInstance().fromJson(json, typeOfT);
        } else if (jsonData != null && jsonData.isJsonArray()) {
            commonResponse = GsonUtil.getInstance().fromJson(json, typeOfT);
        } else {
            commonResponse.setData(null);
        }

        return commonResponse;
    }

    /** Whether the key is there with a value other than JSON null. */
    private static boolean present(JsonObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.get(key).isJsonNull();
    }
}
