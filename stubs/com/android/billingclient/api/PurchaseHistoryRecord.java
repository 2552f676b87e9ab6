// Stands in for outside code: the billing library's purchase history entry (billing is not served); only what the app calls.
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> products;

    public PurchaseHistoryRecord(List<String> products) {
        this.products = products;
    }

    /** The product ids bought in this past purchase. */
    public List<String> getProducts() {
        return products;
    }
}
