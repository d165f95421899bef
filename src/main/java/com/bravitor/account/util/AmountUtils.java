/*
 * Converts integer fen amounts to yuan text and rejects negatives.
 */
package com.bravitor.account.util;

import java.math.BigDecimal;

public class AmountUtils {

    /** Fen to yuan with two decimals: 600 gives "6.00". */
    public static String changeF2Y(long amount) throws Exception {
        if (amount < 0) {
            throw new Exception("negative amount: " + amount);
        }
        // An exact decimal shift with no floating point: 5 gives "0.05" and 123456 gives
        // "1234.56".
        return BigDecimal.valueOf(amount).movePointLeft(2).setScale(2).toPlainString();
    }
}
