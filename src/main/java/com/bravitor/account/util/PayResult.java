package com.bravitor.account.util;

import java.util.Map;

/**
 * A pay result as a map: "resultStatus" (9000 paid, 6001 cancelled, other failed) and "result".
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
