/* Stand-in for the Google Play billing helper's inventory (see IabHelper): the purchases owned. */
package com.zalrilin.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
