/*
 * Receives the asynchronous callbacks of the Amazon in-app purchasing library for product data,
 * purchase results, purchase updates and user data. The constructor keeps the activity and the
 * FTTAmazonIAPManager, passes the application context and this listener to d.d().a, and logs
 * whether the service is in sandbox mode. Each callback checks its response with
 * Objects.requireNonNull.
 */
package com.lannotro.util;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.internal.d;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.lannotro.ftt.FTTMainActivity;

import java.util.Objects;

public class FTTAmazonIAPListener implements PurchasingListener {

    private static final String TAG = "FTTAmazonIAPListener";

    private FTTAmazonIAPManager mIAPManager;
    /**
     * Final and set only in the constructor; only its application context, not the activity
     * itself, is handed to d.d().a.
     */
    private final FTTMainActivity mMainActivity;

    /**
     * Constructor. Stores the activity and manager and registers this listener with the Amazon purchasing service.
     *
     * @param mainActivity Activity whose application context is used for registration.
     * @param mIAPManager  FTTAmazonIAPManager instance.
     */
    public FTTAmazonIAPListener(final FTTMainActivity mainActivity, FTTAmazonIAPManager mIAPManager) {
        mMainActivity = mainActivity;

        // Unlike mMainActivity this field is not final, though only the constructor assigns it
        // here.
        this.mIAPManager = mIAPManager;
        d.d().a(mMainActivity.getApplicationContext(), this);
        Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        // A null response fails here with NullPointerException, before the log line below runs.
        Objects.requireNonNull(response);
        Log.d(TAG, "onProductDataResponse: RequestStatus (null)");
        // always ends with a NullPointerException
        throw null;
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        Objects.requireNonNull(response);
        throw null;
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        StringBuilder message = new StringBuilder().append("onPurchaseUpdatesResponse: requestId (");
        // The builder's prefix already exists when this check runs, so a null response is rejected
        // after that allocation but before anything else is appended.
        Objects.requireNonNull(response);
        message.append((Object) null).append(") purchaseUpdatesResponseStatus (").append((Object) null)
                .append(") userId (");
        throw null;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        // As in the other callbacks, nothing from the response is read before this check.
        Objects.requireNonNull(response);
        Log.d(TAG, "onGetUserDataResponse: requestId (null) userIdRequestStatus: null)");
        throw null;
    }
}
