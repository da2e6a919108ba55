// Stand-in for the Play Billing Library, which no registry we reach serves. Only the members the
// launcher calls; it answers as a store with nothing bought: setup OK, no purchases, product
// details only for the products asked, and a billing flow that ends with no purchase.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
}
