// Stand-in for the Play Billing Library, which no registry we reach serves. Only the members the
// launcher calls; it answers as a store with nothing bought: setup OK, no purchases, product
// details only for the products asked, and a billing flow that ends with no purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each callback runs at once on the calling thread, before the call returns; the Play Billing
 * Library delivers them asynchronously.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener != null) {
            // The library calls this listener after the purchase screen closes; here USER_CANCELED
            // comes before launchBillingFlow returns.
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), Collections.<Purchase>emptyList());
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }
}
