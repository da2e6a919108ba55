// Stand-in for the Play Billing Library, which no registry we reach serves. Only the members the
// launcher calls; it answers as a store with nothing bought: setup OK, no purchases, product
// details only for the products asked, and a billing flow that ends with no purchase.
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return "0.99 EUR";
        }
    }
}
