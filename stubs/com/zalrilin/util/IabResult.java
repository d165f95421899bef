/* Stand-in for the Google Play billing helper's result (see IabHelper): a response code and its message. */
package com.zalrilin.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
