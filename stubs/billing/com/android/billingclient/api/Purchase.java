// Stand-in for the Play Billing Library, which no registry we reach serves. Only the members the
// launcher calls; it answers as a store with nothing bought: setup OK, no purchases, product
// details only for the products asked, and a billing flow that ends with no purchase.
package com.android.billingclient.api;

import java.util.List;

/** A purchase record; this stand-in never makes one. */
public class Purchase {
    private final List<String> products;
    private final String purchaseToken;
    private final int purchaseState;

    public Purchase(List<String> products, String purchaseToken, int purchaseState) {
        this.products = products;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        return products;
    }

    public List<String> getSkus() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
