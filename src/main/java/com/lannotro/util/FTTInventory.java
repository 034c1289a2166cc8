package com.lannotro.util;

import android.util.Log;

import com.lannotro.ftt.FTTMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates the result of a query for in-app billing products. This
 * class keeps the SKU details and the purchases known for the user,
 * keyed by SKU.
 */
public class FTTInventory {

    /**
     * One entry per SKU, and adding again for the same SKU replaces the earlier entry.
     */
    Map<String, FTTSkuDetails> mSkuMap = new HashMap<String, FTTSkuDetails>();
    Map<String, FTTPurchase> mPurchaseMap = new HashMap<String, FTTPurchase>();
    /**
     * Last purchase passed to addPurchase or storePurchase. erasePurchase does not clear it.
     */
    FTTPurchase mStoredPurchase = null;
    static final String TAG = "FTTInventory";

    public FTTPurchase GetStoredPurchase() {
        return mStoredPurchase;
    }

    /**
     * Adds a purchase to the current inventory and stores it as the last purchase.
     *
     * @param p Purchase to add to the inventory.
     */
    public void addPurchase(FTTPurchase p) {
        // A second purchase for the same SKU overwrites the first in the map.
        mPurchaseMap.put(p.getSku(), p);

        storePurchase(p);
    }

    /**
     * Adds a skudetails to the current inventory of skudetails.
     */
    public void addSkuDetails(FTTSkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    /**
     * Removing an absent SKU is a no-op, and mStoredPurchase stays as it was.
     */
    public void erasePurchase(String sku) {
        if (mPurchaseMap.containsKey(sku)) {
            mPurchaseMap.remove(sku);
        }
    }

    /**
     * Returns whether or not the info about the requested product is available in this inventory.
     *
     * @param sku The SKU for the product in question.
     * @return True if details for the requested SKU are available, false if not.
     */
    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    /**
     * Returns true if the inventory holds a {@link FTTPurchase} for the requested product, false if not.
     * @param sku The sku of the requested product
     * @return True if a purchase is stored for the sku
     */
    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public void storePurchase(FTTPurchase p) {
        mStoredPurchase = p;
    }

    /**
     * Return the {@link FTTSkuDetails} for the corresponding sku.
     */
    public FTTSkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Returns the {@link FTTPurchase} for the corresponding sku.
     *
     * @param sku The SKU of the item you want to retrieve.
     * @return The {@link FTTPurchase}, or null if there is none.
     */
    public FTTPurchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }


    /**
     * Amazon only: returns the purchase for the sku if its Amazon record matches
     * the given receipt id and user id, otherwise null.
     */
    public FTTPurchase getPurchase(String sku,
                                   final String purchase_record_receipt_id,
                                   final String purchase_record_user_id) {
        // Non-Amazon builds always get null here, so updatePurchaseStatus always returns false on
        // them.
        if (!FTTMainActivity.GetIsAmazon()) {
            return null;
        } else {

            final FTTPurchase fttPurchase = getPurchase(sku);

            if (fttPurchase == null) {
                return null;
            } else {
                // Both ids are compared ignoring case. A stored record with a null user id never
                // matches.
                if (fttPurchase.mAmazonPurchaseRecord.getUserId() != null &&
                        fttPurchase.mAmazonPurchaseRecord.getUserId().equalsIgnoreCase(purchase_record_user_id) &&
                        fttPurchase.mAmazonPurchaseRecord.getReceiptId().equalsIgnoreCase(purchase_record_receipt_id)) {
                    Log.d(TAG, "getPurchaseRecord: record found for receipt id (" +
                            purchase_record_receipt_id + ")");
                    return fttPurchase;
                } else {
                    Log.d(TAG, "getPurchaseRecord: user id not match, receipt id (" +
                            purchase_record_receipt_id + "), userId (" + purchase_record_user_id + ")");
                    return null;
                }
            }
        }
    }

    /**
     * @return Any FTTPurchase that is saved in the purchase map, or null if it is empty.
     */
    public FTTPurchase getOwnedSku() {
        // The HashMap order is unspecified, so with several purchases the one returned is
        // arbitrary.
        Iterator<FTTPurchase> it = mPurchaseMap.values().iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    /**
     * Returns a list of all owned product IDs.
     */
    List<String> getAllOwnedSkus() {
        // Returns a copy, so changing the list does not change the inventory.
        return new ArrayList<String>(mPurchaseMap.keySet());
    }

    /**
     * @return A list of strings that contain the skus in the purchase hashmap
     * that match the input itemType.
     */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<String>();
        for (FTTPurchase p : mPurchaseMap.values()) {
            // The item type must match exactly, including case.
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    /**
     * @return A list of all purchases that are saved in the FTTInventory
     * purchase map.
     */
    List<FTTPurchase> getAllPurchases() {
        return new ArrayList<FTTPurchase>(mPurchaseMap.values());
    }


    /**
     * Changes the stored purchase in place only when the SKU, receipt id and user id all match an
     * Amazon record. Returns whether a status was set.
     */
    public boolean updatePurchaseStatus(final String purchase_record_sku,
                                        final String purchase_record_receipt_id,
                                        final String purchase_record_user_id,
                                        final FTTPurchase.PurchaseStatus purchase_record_status) {
        FTTPurchase fttPurchase =
                getPurchase(purchase_record_sku, purchase_record_receipt_id, purchase_record_user_id);
        if (fttPurchase != null) {
            fttPurchase.mAmazonPurchaseRecord.setStatus(purchase_record_status);
            return true;
        }
        return false;
    }
}
