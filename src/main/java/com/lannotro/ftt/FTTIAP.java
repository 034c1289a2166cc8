/*
 * Wraps the Google Play Billing client for one-time in-app products behind static calls, with
 * progress reported through a polled status enum. All state sits in static fields, and the one
 * instance exists only to receive purchase updates. OnCreate must run before any other entry point
 * builds the client, because the client is built once with mThis as its listener. The normal chain
 * is AddSku, then QueryInventory, then the product details callback, then QueryPurchasesAsync,
 * then Buy or CheckPurchaseAndConsume. While the client is not connected, Buy, QueryInventory and
 * CheckPurchaseAndConsume record a pending request and start a connection, and the setup callback
 * resumes that request.
 */
package com.lannotro.ftt;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lannotro.util.CCurrencyCodeVATLookup;

import java.util.ArrayList;
import java.util.List;

// Simple layer to manage IAPs from Java

public class FTTIAP implements PurchasesUpdatedListener
{
	// debug
	static final String TAG = "FTTIAP";
	/**
	 * The ordinals are exposed to callers through GetStatusValue and SetStatusValue, so reordering
	 * the constants changes the numbers they see. EAIAP_COUNT is a sentinel that bounds the name
	 * search in SetStatusString.
	 */
	public static enum EAndroidIAPState
	{
		EAIAP_NONE,
		EAIAP_PRODUCTREQUEST,
		EAIAP_PRODUCTREQUEST_FAILED,
		EAIAP_PRODUCTREQUEST_SUCCESS,
		EAIAP_PURCHASING,
		EAIAP_PURCHASE_SUCCESS,
		EAIAP_PURCHASE_FAILED,
		EAIAP_PURCHASE_CANCELLED,
		EAIAP_CONSUMING,
		EAIAP_CONSUME_FAILED,
		EAIAP_CONSUME_SUCCESS,
		EAIAP_COUNT,
	};
	/**
	 * Only SetStatus assigns this field, so every transition gets logged.
	 */
	static EAndroidIAPState eStatus = EAndroidIAPState.EAIAP_NONE;

	// list of skus to populate the store
	private static List<String> m_SKUList; 
	/**
	 * Holds the last list from onPurchasesUpdated or queryPurchasesAsync, or null when there are
	 * none. ErasePurchase shrinks it after a consume.
	 */
	private static List<Purchase> m_purchases;
	/**
	 * Stays null until the first non-empty product details response, and Buy uses that null to
	 * decide whether to query first. An empty response leaves any earlier list in place.
	 */
	private static List<ProductDetails> m_ProductDetails;
	/**
	 * Taken from the first product in the details list, and shared by all products.
	 */
	private static String m_sCurrencyCode;
	/**
	 * Holds a SKU waiting for a connection or for product details. A second request arriving while
	 * one is pending clears it instead, so Buy("a") twice before the connection opens cancels the
	 * purchase.
	 */
	private static String m_sPendingBuySKU = null;
	private static String m_sPendingConsumeSKU = null;
	/**
	 * Read and reset by the next Buy that gets as far as launching the billing flow.
	 */
	private static boolean m_sPendingPersonalizedOffer = false;
	/**
	 * Toggles the same way as the pending buy: a second QueryInventory made while disconnected
	 * cancels the first.
	 */
	private static boolean m_bPendingQuery = false;
	/**
	 * The caller reads this through GetPendingPurchaseUpdate and is expected to clear it with
	 * SetPendingPurchaseUpdate(false) after handling it.
	 */
	private static boolean m_bPendingPurchaseUpdate = false;
	/**
	 * Stops a second startConnection call while one is in progress. Cleared in
	 * onBillingSetupFinished.
	 */
	private static boolean m_bBCConnectionInProgress = false;
	private static boolean m_bBCConnected = false;
	private static String m_base64EncodedPublicKey;

	// billing client
	private static BillingClient m_billingClient;
	/**
	 * Set by OnCreate and passed as the purchase listener when the client is first built.
	 */
	static FTTIAP mThis = null;

	/**
	 * Creates the list lazily and keeps duplicates. Must be called before QueryInventory, which
	 * gives up when the list is empty.
	 */
	public static void AddSku( String sSku )
	{
		if( m_SKUList == null )
		{
			m_SKUList = new ArrayList<String>();
		}

		m_SKUList.add( sSku );
	}

	/**
	 * Launches the purchase in up to three passes: connect, then fetch product details, then look
	 * up the SKU and open the billing flow. Each deferred pass re-enters Buy from a callback that
	 * still holds the pending SKU.
	 */
	public static void Buy(final String sSku)
	{
		if( m_bBCConnected == false )
		{
			if( m_sPendingBuySKU == null )
			{
				m_sPendingBuySKU = sSku;
				StartBillingClient( FTTMainActivity.FTTGetInstance() );
			}
			else
			{
				m_sPendingBuySKU = null;
			}
			
			return;
		}

		// Once the details arrive, the QueryPurchasesAsync callback calls Buy(m_sPendingBuySKU)
		// again. By then m_ProductDetails is set, so that call gets past this check.
		if( m_ProductDetails == null )
		{
			if( m_sPendingBuySKU == null )
			{
				m_sPendingBuySKU = sSku;
				QueryInventory();
			}
			else
			{
				m_sPendingBuySKU = null;
			}
			
			return;
		}

		// Copied before the field is reset, because the runnable runs later on the UI thread.
		final boolean sPendingPersonalizedOffer = m_sPendingPersonalizedOffer;

		m_sPendingBuySKU = null;
		m_sPendingPersonalizedOffer = false;

		// If the SKU is not among the loaded details, nothing launches, no status changes, and the
		// pending SKU is already cleared.
		ProductDetails oDetails = null;
		for( int i=0; i<m_ProductDetails.size(); i++ )
		{
			ProductDetails oCurrentDetail = m_ProductDetails.get(i);
			if( sSku.equals( oCurrentDetail.getProductId() ) )
			{
				oDetails = oCurrentDetail;
				break;
			}
		}

		final ProductDetails details = oDetails;
		if( details != null )
		{
			// needs to be launched from the UI thread or it silently fails
			final FTTMainActivity activity = FTTMainActivity.FTTGetInstance();
			// runOnUiThread only calls the Thread's run(), which delegates to the inner Runnable.
			// No new thread is started.
			activity.runOnUiThread(new Thread(new Runnable()
			{
				public void run()
				{
					String sOfferToken = null;
					BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
							BillingFlowParams.ProductDetailsParams.newBuilder();
					productDetailsParamsBuilder.setProductDetails(details);
					// The offer token is added only when the product has one-time offer details.
					if (details.getOneTimePurchaseOfferDetails() != null) {
						OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
						if (offerDetails.getOfferToken() != null) {
							sOfferToken = offerDetails.getOfferToken();
							productDetailsParamsBuilder.setOfferToken(sOfferToken);
						}
					}

					List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList
							= new ArrayList<>();
					productDetailsParamsList.add(productDetailsParamsBuilder.build());

					BillingFlowParams.Builder sBillingFlowParamBuilder = BillingFlowParams.newBuilder();

					m_billingClient.launchBillingFlow( activity, sBillingFlowParamBuilder.setProductDetailsParamsList(productDetailsParamsList)
							.setOfferPersonalized(sPendingPersonalizedOffer)
							.build() );
				}
			}));
		}
	}

	/**
	 * Returns false without consuming while disconnected, after queuing the SKU and starting a
	 * connection. When connected, it returns whether a PURCHASED entry for the SKU exists, and the
	 * consume itself finishes asynchronously.
	 */
	public static boolean CheckPurchaseAndConsume(final String sSku)
	{

		if( m_bBCConnected == false )
		{
			if( m_sPendingConsumeSKU == null )
			{
				m_sPendingConsumeSKU = sSku;
				StartBillingClient( FTTMainActivity.FTTGetInstance() );
			}
			else
			{
				m_sPendingConsumeSKU = null;
			}

			return false;
		}

		// Clearing here lets the resumed call from onBillingSetupFinished finish the request.
		m_sPendingConsumeSKU = null;

		boolean bHasPurchased = HasPurchased(sSku);

		if( bHasPurchased )
		{
			SetStatus(EAndroidIAPState.EAIAP_CONSUMING);
			Purchase gasPurchase = GetPurchase(sSku);
	
			if( gasPurchase != null )
			{
				// Consume the purchase so it can be purchased again.
	
				String sPurchaseToken = gasPurchase.getPurchaseToken();
				if (sPurchaseToken == null) {
					throw new IllegalArgumentException("Purchase token must be set");
				}
		
				ConsumeParams.Builder sConsumeParamsBuilder = ConsumeParams.newBuilder();
		
				m_billingClient.consumeAsync(sConsumeParamsBuilder.setPurchaseToken(sPurchaseToken).build(), new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
		
						// Both response branches report CONSUME_SUCCESS and drop the local
						// purchase, so the SKU can be bought again. A failure is only logged.
						SetStatus(EAndroidIAPState.EAIAP_CONSUME_SUCCESS);
						if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
						{
							ErasePurchase(sSku);
						}
						else
						{
							Log.d(TAG, "onConsumeResponse failed: " + billingResult.getDebugMessage());
							ErasePurchase(sSku);
						}
					}
				});
			}
			else
			{
				SetStatus(EAndroidIAPState.EAIAP_CONSUME_FAILED);
			}
		}
		else
		{
			SetStatus(EAndroidIAPState.EAIAP_CONSUME_FAILED);	
		}
	
		return bHasPurchased;
	}

	/**
	 * Removes the first stored purchase containing the SKU and then refreshes everything from the
	 * store.
	 */
	static private void ErasePurchase(String sSku)
	{
		if( m_purchases != null)
		{
			Purchase gasPurchase = GetPurchase(sSku);

			// remove purchase, no need to see it again
			if (gasPurchase != null) {
				m_purchases.remove(gasPurchase);
				// Nulling an empty list matters because QueryPurchasesAsync replaces m_purchases
				// only when the store returns at least one purchase. An empty answer would
				// otherwise leave a stale list behind.
				if (m_purchases.size() == 0) {
					m_purchases = null;
				}
			}
		}

		// This also triggers QueryPurchasesAsync once details arrive, which can resume a pending
		// Buy.
		QueryInventory();
	}

	public static String GetCurrencyCode()
	{
		return m_sCurrencyCode;
	}

	public static String GetDataSignature(String sSku)
	{
		Purchase sasPurchase = GetPurchase(sSku);
	
		if( sasPurchase != null )
		{
			return sasPurchase.getSignature();
		}

		return null;
	}

	/**
	 * Returns the first product ID of the first purchase in the PURCHASED state, or null if there
	 * is none. Pending purchases are skipped, and consumed ones have already been erased, so a
	 * result here means a purchase that was paid for but not yet consumed.
	 */
	public static String GetIncompletePurchase()
	{
		String sSku = null;

		if( m_purchases != null )
		{
			for(Purchase gasPurchase : m_purchases )
			{
				List<String> products = gasPurchase.getProducts();

				for (int i=0; i<products.size(); i++)
				{
					if( gasPurchase != null && products.size() > 0 )
					{
						int nState = gasPurchase.getPurchaseState();

						if( nState == Purchase.PurchaseState.PURCHASED )
						{
							sSku = products.get(0);
							break;
						}
					}
				}
				if( sSku != null )
				{
					break;
				}
			}
		}

		return sSku;
	}

	/**
	 * An empty order ID is returned as null, the same as for an unknown SKU.
	 */
	public static String GetOrderID(String sSku)
	{
		Purchase sasPurchase = GetPurchase(sSku);
		if(sasPurchase != null )
		{
			String sOrderID = sasPurchase.getOrderId();
			if( !TextUtils.isEmpty( sOrderID ))
			{
				return sOrderID;
			}
		}

		return null;
	}

	public static boolean GetPendingPurchaseUpdate()
	{
		return m_bPendingPurchaseUpdate;
	}

	/**
	 * Returns the store's formatted price string, or null when the SKU has no loaded details.
	 */
	public static String GetPrice(String sSku)
	{
		String sPrice = null;
		ProductDetails details = GetProductDetails(sSku);
		if (details != null) {
			Log.d(TAG, "GetPrice: " + details.getOneTimePurchaseOfferDetails().getFormattedPrice());
			return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
		}

		return sPrice;
	}

	/**
	 * The price is in micro-units of the product's currency, so 1.99 gives 1990000. Returns 0 for
	 * an unknown SKU.
	 */
	public static long GetPriceMicros(String sSku)
	{
		long lPriceMicros = 0;
		ProductDetails details = GetProductDetails(sSku);
		if (details != null) {
			Log.d(TAG, "GetPriceMicros: " + details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
			return details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
		}
		
		return lPriceMicros;
	}

	/**
	 * Returns the first entry whose product ID matches, or null when details are not loaded or the
	 * SKU is absent.
	 */
	static private ProductDetails GetProductDetails(String sSku)
	{
		if( m_ProductDetails != null)
		{
			for (int i = 0; i < m_ProductDetails.size(); i++)
			{
				ProductDetails oDetail = m_ProductDetails.get(i);
				if( oDetail.getProductId().equals( sSku ) )
				{
					return oDetail;
				}
			}
		}

		return null;
	}

	public static String GetPublicKey()
	{
		return m_base64EncodedPublicKey;
	}

	/**
	 * Matches any purchase whose product list contains the SKU, whatever its state.
	 */
	public static Purchase GetPurchase(String sSku)
	{
		if( m_purchases != null)
		{
			for (int i = 0; i < m_purchases.size(); i++)
			{
				Purchase gasPurchase = m_purchases.get(i);
				List<String> products = gasPurchase.getProducts();

				for (int j=0; j<products.size(); j++)
				{
					final String productId = products.get(j);
					if( productId.equals(sSku) )
					{
						return gasPurchase;
					}
				}
			}
		}

		return null;
	}

	public static String GetPurchaseData(String sSku)
	{
		Purchase gasPurchase = GetPurchase(sSku);

		if( gasPurchase != null )
		{
			return gasPurchase.getOriginalJson();
		}

		return null;
	}

	public static String GetPurchaseToken(String sSku)
	{
		Purchase gasPurchase = GetPurchase(sSku);

		if( gasPurchase != null )
		{
			return gasPurchase.getPurchaseToken();
		}
		
		return null;
	}

	/**
	 * Computes revenue as micros × 0.7 / 1,000,000 × the VAT multiplier for the product's
	 * currency. For example, 1990000 micros gives 1.393 before the multiplier. No currency
	 * conversion happens here, so the result is in the product's own currency. Returns 0 for an
	 * unknown SKU.
	 */
	public static double GetRevenueValue( String sSku )
	{
		double dPriceUS = 0;
		long lPriceMicros = 0;

		ProductDetails details = GetProductDetails(sSku);
		if( details != null ) {
			lPriceMicros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
			String sCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
			
			if( lPriceMicros < 0 )
			{
				// A negative price is reported to analytics but still goes through the calculation
				// below.
				FTTAnalyticsManager oAnalyticsManager = (FTTAnalyticsManager)FTTMainActivity.GetAnalyticsManager();
				if( oAnalyticsManager != null )
				{
					oAnalyticsManager.LogNegativeIAPRevenueEvent( sSku, lPriceMicros );
				}
			}
				
			// take off the 30% fee that Google Play gets
			dPriceUS = (lPriceMicros * 0.7) / 1000000.0;

			// convert price (which excludes VAT) to price with VAT
			double dVATMultiplier = CCurrencyCodeVATLookup.GetVATMultiplier( sCurrencyCode );
			dPriceUS = dPriceUS * dVATMultiplier;
			
			Log.d(TAG, "GetPriceAmountMicros: " + dPriceUS);
		}
		
		return dPriceUS;
	}

	public static EAndroidIAPState GetStatus()
	{
		return eStatus;
	}

	public static String GetStatusString()
	{
		return eStatus.toString();
	}

	/**
	 * Maps the status to an ordinal from 0 (EAIAP_NONE) to 11 (EAIAP_COUNT).
	 */
	public static int GetStatusValue()
	{
		return eStatus.ordinal();
	}

	public static String GetStoredOrderID(String sTime)
	{
		return null;
	}

	/**
	 * Returns true only when a purchase containing the SKU is in the PURCHASED state. PENDING and
	 * any other state count as not purchased.
	 */
	public static boolean HasPurchased(String sSku)
	{
		if( m_purchases != null )
		{
			for(Purchase gasPurchase : m_purchases )
			{
				List<String> products = gasPurchase.getProducts();

				for (int i=0; i<products.size(); i++)
				{
					final String productId = products.get(i);
					if( productId.equals( sSku ))
					{
						int nState = gasPurchase.getPurchaseState();

						// we need to ignore pending purchases, and as those may happen instead
						int nTempreturn = 0;

					
						if( nState == Purchase.PurchaseState.PURCHASED )
						{
							nTempreturn = 1;
						}
						else if( nState == Purchase.PurchaseState.PENDING )
						{
							nTempreturn = 2;
						}

						if( nTempreturn == 1 )
						{
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * QueryInventory never sets EAIAP_PRODUCTREQUEST itself. Its status updates apply only when
	 * the caller has set that state beforehand.
	 */
	public static void QueryInventory()
	{
		if( m_billingClient == null
			|| m_SKUList == null
			|| m_SKUList.size() == 0 )
		{
			// Without a client or any SKUs, nothing can resume, so the pending query and pending
			// buy are both dropped.
			m_bPendingQuery = false;
			m_sPendingBuySKU = null;
			
			if( GetStatus() == EAndroidIAPState.EAIAP_PRODUCTREQUEST)
			{
				SetStatus(EAndroidIAPState.EAIAP_PRODUCTREQUEST_FAILED);
			}

			return;
		}

		if( m_bBCConnected == false )
		{
			if( m_bPendingQuery == false )
			{
				m_bPendingQuery = true;
				StartBillingClient( FTTMainActivity.FTTGetInstance() );
			}
			else
			{
				m_bPendingQuery = false;
			}
			
			// A failure is reported only when the toggle just cancelled the query. A newly started
			// connection leaves the status at EAIAP_PRODUCTREQUEST.
			if( GetStatus() == EAndroidIAPState.EAIAP_PRODUCTREQUEST && m_bPendingQuery == false )
			{
				SetStatus(EAndroidIAPState.EAIAP_PRODUCTREQUEST_FAILED);
			}
			
			return;
		}

		m_bPendingQuery = false;

		// Each SKU is queried as an in-app product.
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		for (int i = 0; i < m_SKUList.size(); i++)
		{
			String sSKU = m_SKUList.get(i);
			QueryProductDetailsParams.Product.Builder oProductBuilder = QueryProductDetailsParams.Product.newBuilder();

			oProductBuilder.setProductId( sSKU );
			oProductBuilder.setProductType( BillingClient.ProductType.INAPP ); // Must be set to ProductType.INAPP or ProductTypeSUBS
			productList.add( oProductBuilder.build() );
		}

		// Query for product details.

		QueryProductDetailsParams.Builder sProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
		sProductDetailsParamsBuilder.setProductList(productList);

		m_billingClient.queryProductDetailsAsync(sProductDetailsParamsBuilder.build(),
				new ProductDetailsResponseListener() {
					public void onProductDetailsResponse(BillingResult billingResult,
														 List<ProductDetails> details) {
						if( details != null )
						{
							if( !details.isEmpty()) {
								// Purchases are queried only after a non-empty details list, so a
								// pending buy waits here until details exist.
								m_ProductDetails = details;

								// product details hold the currency information now
								// assume they are all the same
								m_sCurrencyCode = m_ProductDetails.get(0).getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

								QueryPurchasesAsync();
							}
							else
							{
								Log.d(TAG, "onSkuDetailsResponse found no skus");
							}
						}
						else
						{
							Log.d(TAG, "onSkuDetailsResponse failed: " + billingResult.getDebugMessage());
						}

						// Because an empty response keeps the earlier list, this branch can still
						// report success if a previous query loaded details.
						if( GetStatus() == EAndroidIAPState.EAIAP_PRODUCTREQUEST)
						{
							if( m_ProductDetails == null
									|| m_ProductDetails.size() <= 0 )
							{
								SetStatus(EAndroidIAPState.EAIAP_PRODUCTREQUEST_FAILED);
							}
							else
							{
								SetStatus(EAndroidIAPState.EAIAP_PRODUCTREQUEST_SUCCESS);
							}
						}
					}
				});

	}

	/**
	 * Needs a connected client, and is only reached from the product details callback. On the UI
	 * thread, it stores a non-empty purchase list, flags it for the caller, and then resumes any
	 * pending Buy.
	 */
	public static void QueryPurchasesAsync()
	{
		m_billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
						if (billingResult == null
								&& billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							return;
						}
						FTTMainActivity.FTTGetInstance().runOnUiThread(new Runnable() {
							public void run() {
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size() > 0) {
									m_purchases = purchases;
									SetPendingPurchaseUpdate(true);
								}

								if (m_sPendingBuySKU != null) {
									Buy(m_sPendingBuySKU);
								}
							}
						});
					}
				});
	}

	public static void ResetStatus()
	{
		SetStatus(EAndroidIAPState.EAIAP_NONE);
	}

	public static void SetPendingPurchaseUpdate( boolean bPendindPurchaseUpdate )
	{
		m_bPendingPurchaseUpdate = bPendindPurchaseUpdate;
	}

	/**
	 * Applies only to the next Buy that reaches the billing flow.
	 */
	public static void SetPersonalizedOffer( boolean bPersonalizedOffer )
	{
			m_sPendingPersonalizedOffer = bPersonalizedOffer;
	}

	public static void SetPublicKey(String sKey)
	{
		m_base64EncodedPublicKey = sKey;
	}

	public static void SetStatus(EAndroidIAPState eStateValue)
	{
		Log.d(TAG, "SetStatus: from " + eStatus + " to " + eStateValue);
		
		eStatus = eStateValue;
	}

	/**
	 * Looks up the status by enum name, excluding EAIAP_COUNT. An unknown name is logged and
	 * leaves the status unchanged, and a null argument throws NullPointerException.
	 */
	public static void SetStatusString(String sValue)
	{
		boolean bIsHandled = false;
		for( int i=0; i<EAndroidIAPState.EAIAP_COUNT.ordinal(); i++ )
		{
			EAndroidIAPState eState = EAndroidIAPState.values()[ i ];

			if( sValue.equals(eState.toString()))
			{
				SetStatus(eState);

				bIsHandled = true;

				break;
			}
		}

		if( bIsHandled == false )
		{
			Log.e(TAG, "Set Status to: " + sValue + "Unhandled in FTTIAP_old");
		}
	}

	/**
	 * Values 0 to 11 are accepted, including EAIAP_COUNT. Any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void SetStatusValue(int nValue)
	{
		SetStatus( EAndroidIAPState.values()[ nValue ] );
	}

	/**
	 * Builds the client once and starts at most one connection at a time. On success, it resumes a
	 * single pending request, in the priority query, then buy, then consume. On failure, it drops
	 * every pending request.
	 */
	private static void StartBillingClient(FTTMainActivity oActivity)
	{
		if( m_billingClient == null )
		{
			m_billingClient = BillingClient.newBuilder(oActivity).setListener( mThis ).enablePendingPurchases().build();
		}

		if( m_billingClient == null
			|| m_bBCConnected == false )
		{
			if( m_bBCConnectionInProgress == true )
			{
				return;
			}
			m_bBCConnectionInProgress=true;

			m_billingClient.startConnection(new BillingClientStateListener()
			{
				@Override
				public void onBillingSetupFinished(BillingResult billingResult)
				{
					m_bBCConnectionInProgress=false;
					// The billing client is ready. You can query purchases here.
					if( billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK )
					{
						m_bBCConnected=true;

						if(m_bPendingQuery)
						{
							// If a buy is also pending, it is not resumed here. It stays set, and
							// the QueryPurchasesAsync callback reached through this query resumes
							// it.
							QueryInventory();
						}
						else if( m_sPendingBuySKU != null )
						{
							// Cleared first, or Buy would take this resumed call for a repeated tap
							// and drop it while product details are still missing.
							String sSku = m_sPendingBuySKU;
							m_sPendingBuySKU = null;
							Buy(sSku);
						}
						else if( m_sPendingConsumeSKU != null )
						{
							// The boolean result is discarded. The method clears the pending SKU
							// itself once connected.
							CheckPurchaseAndConsume(m_sPendingConsumeSKU);
						}
					}
					else
					{
						// connection failed
						Log.e(TAG, "onBillingSetupFinished failed with: " + billingResult.getResponseCode());
						m_bPendingQuery = false;
						m_sPendingBuySKU = null;
						m_sPendingConsumeSKU = null;
					}
				}

				@Override
				public void onBillingServiceDisconnected()
				{
						// Lost connection of billing service
						m_bBCConnected = false;
				}
			});
		}
	}

	/**
	 * Must run before any other entry point builds the client.
	 */
	public void OnCreate(FTTMainActivity oActivity)
	{
		Log.d(TAG, "OnCreate()");

		mThis = this;

		StartBillingClient( oActivity );
	}

	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		// Cleared on every update, so a cancelled or failed purchase also drops the stored
		// purchases until the next inventory query.
		m_purchases = null;

		if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null )
		{
			m_purchases = purchases;

			// Buy never sets EAIAP_PURCHASING, so whether a success is flagged as a pending update
			// depends on the status the caller set before buying.
			if( eStatus != EAndroidIAPState.EAIAP_PURCHASING )
			{
				SetPendingPurchaseUpdate( true );
			}

			SetStatus( EAndroidIAPState.EAIAP_PURCHASE_SUCCESS );
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			SetStatus( EAndroidIAPState.EAIAP_PURCHASE_CANCELLED );
		}
		else
		{
			SetStatus( EAndroidIAPState.EAIAP_PURCHASE_FAILED );
		}
	}

	/**
	 * Reads the currency of one product, unlike the no-argument overload, which returns the cached
	 * code taken from the first product. Returns null for an unknown SKU.
	 */
	public static String GetCurrencyCode(String sSku){
		String sCurrencyCode = null;
		ProductDetails details = GetProductDetails(sSku);
		if (details != null) {
			Log.d(TAG, "GetCurrency: " + details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
			return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
		}
		return sCurrencyCode;
	}
}
