/*
 * Turns messages into start, success and failure callbacks that subclasses implement, so another
 * thread can report a request's progress by posting a message with one of the three codes and data
 * holding the response or error code.
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class HttpResponseHandler extends Handler {

    public static final int CODE_START = 1;
    public static final int CODE_SUCCESS = 2;
    public static final int CODE_FAILURE = 3;

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        Bundle bundle = msg.getData();
        // Any other what value triggers no callback; a missing "response" key reaches onSuccess as
        // null, and a missing "errorCode" reads as 0.
        switch (msg.what) {
            case CODE_START:
                onStart();
                break;
            case CODE_SUCCESS:
                String response = bundle.getString("response");
                onSuccess(response);
                break;
            case CODE_FAILURE:
                int errorCode = bundle.getInt("errorCode");
                onFailure(errorCode);
                break;
        }
    }

    /**
     * read http response with string format
     *
     * @param response
     */
    public abstract void onSuccess(String response);

    /**
     * show error code with tips
     *
     * @param errorCode
     */
    public abstract void onFailure(int errorCode);

    /**
     * prepare for your stuff
     */
    public abstract void onStart();
}
