// Stands in for outside code: the billing library's purchase (billing is not served); only what the app calls.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> products;

    public Purchase(List<String> products) {
        this.products = products;
    }

    /** The product ids bought in this purchase. */
    public List<String> getProducts() {
        return products;
    }
}
