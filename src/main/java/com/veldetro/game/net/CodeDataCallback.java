/*
 * Turns a JSON response body into a BaseResponse plus a typed data payload and passes both to
 * onSuccess, whatever the response code is. A missing data key, a parse error or an exception
 * thrown inside onSuccess ends in onResponseFail with code -100, which subclasses implement.
 */
package com.veldetro.game.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class CodeDataCallback<T> implements RequestResponseListener {

    public abstract void onSuccess(BaseResponse response, T data);


    public void onFail(ApiException exception) {

    }

    @Override
    public void onResponseSuccess(String responseBody) {
        Gson gson = new Gson();
        // T comes from the subclass's generic superclass; for example, new
        // CodeDataCallback<User>(){...} gives User. This runs before the try, so a subclass
        // without a type argument throws ClassCastException to the caller.
        Type type = getClassType(this);
        try {
            JSONObject object = new JSONObject(responseBody);
            Object data = object.opt("data");

            if (data != null) {
                BaseResponse baseResponse = gson.fromJson(responseBody,new TypeToken<BaseResponse>(){}.getType());
                T responseData = gson.fromJson(data.toString(), type);
                if (baseResponse != null) {
                    onSuccess(baseResponse, responseData);
                }
            } else {
                ApiException apiException = new ApiException(-100, "data is empty");
                onResponseFail(apiException);
            }
        } catch (Throwable throwable) {
            ApiException apiException = new ApiException(-100, throwable.getMessage());
            onResponseFail(apiException);
            throwable.printStackTrace();
        }
    }

    private Type getClassType(Object object) {
        ParameterizedType type = (ParameterizedType) object.getClass().getGenericSuperclass();
        return type.getActualTypeArguments()[0];
    }
}
