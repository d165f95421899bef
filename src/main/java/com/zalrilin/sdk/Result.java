/*
 * Splits a payment result string into semicolon-separated key={value} pieces, keeps resultStatus
 * and memo, and maps the status to the message shown on the pay page.
 */
package com.zalrilin.sdk;

/**
 * The text PayTask.pay returns, "resultStatus={..};memo={..};result={..}", parsed; getResult() is
 * the message the pay page shows.
 */
public class Result {
    private String resultStatus = "";
    private String memo = "";

    public Result(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            int open = part.indexOf("={");
            // Pieces without '={' or a closing brace are skipped, as are unknown keys. A null
            // input leaves both fields empty, so getResult gives the bare failure text.
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, open).trim();
            // Example: in 'memo={ok}', open is 4, so the key is 'memo' and the value runs from
            // index 6 to length-1, which gives 'ok'.
            String value = part.substring(open + 2, part.length() - 1);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
        }
    }

    public String getResult() {
        if ("9000".equals(resultStatus)) {
            return "支付成功";
        } else if ("8000".equals(resultStatus)) {
            return "支付结果确认中";
        } else if ("6001".equals(resultStatus)) {
            return "支付已取消";
        } else if ("6002".equals(resultStatus)) {
            return "网络连接出错";
        }
        return memo.length() > 0 ? "支付失败:" + memo : "支付失败";
    }
}
