package com.bravitor.account.net;

import org.json.JSONObject;

/**
 * One finished account request: which request (type, caller), what was sent, and the server's
 * statusCode with its content as data (success, 200) or as message (anything else).
 */
public class JsonResult<T> {
    public static final int SUCCESS = 200;

    private int type;
    private String caller;
    private int code;
    private T data;
    private String message;
    private JSONObject requestData;

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }
}
