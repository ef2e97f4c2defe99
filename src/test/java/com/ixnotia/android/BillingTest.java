/*
 * Each test sets UnityIap's store before launch, so setup queries that store's SKU details,
 * subscriptions and owned purchases; with no store set, a purchase fails with "billing
 * unavailable". The store answers every purchase through paid(), and details() prices every
 * product at 4990000 in EUR. Results are read back from the engine messages, the TA and Adjust log
 * lines, and the mediation manager's disabled-ad state.
 */
package com.ixnotia.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melteno.billing.StorePurchase;
import com.melteno.billing.StoreSkuDetails;
import com.melteno.billing.UnityIap;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.model.DGAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Purchases: the store's answers reach the engine, analytics (TA), the banner and Adjust.
 */
@RunWith(NewProcessRunner.class)
public class BillingTest {
	/**
	 * A shared empty array for stores with no subscriptions or owned purchases. It differs from
	 * null, which the engine receives as "null".
	 */
	private static final StorePurchase[] NONE = new StorePurchase[0];

	@Test
	public void setupTellsTheEngineBillingIsReady() {
		Engine.launch();
		// With no store set, setup still reports ready, with an empty price map and an empty
		// subscription list.
		assertTrue(Engine.messages().containsAll(Arrays.asList(
				"onIabSetupFinished true", "onProductValidateSucceeded {}", "onSubscriptions []")));
	}

	@Test
	public void unpaidPurchaseFails() {
		Engine.launch();
		// No store was set, so the purchase is expected to fail after iap_start has been tracked.
		UnityIap.getInstance().purchase("gold_1");
		Engine.idle();
		assertTrue(logged("TA", "track: iap_start {\"sku\":\"gold_1\"}"));
		assertTrue(logged("TA", "track: iap_fail {\"sku\":\"gold_1\",\"error\":\"billing unavailable\"}"));
		assertTrue(Engine.messages().contains("onProductPurchaseFailed gold_1"));
	}

	@Test
	public void noAdPurchaseSucceedsAndRemovesTheBanner() {
		UnityIap.getInstance().setStore(store(details("remove_ads", "$4.99"), NONE, NONE));
		MainActivity activity = Engine.launch();
		View banner = ((ViewGroup) activity.getContentView().getChildAt(0)).getChildAt(0);
		// The banner is shown before the purchase so the test can see the purchase hide it.
		activity.showBanner("", true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		UnityIap.getInstance().purchase("remove_ads");
		Engine.idle();
		assertTrue(Engine.messages().contains("onProductPurchaseSucceeded {\"productId\":\"remove_ads\"}"));
		assertTrue(logged("TA", "track: iap_purchase {\"sku\":\"remove_ads\",\"price\":\"$4.99\"}"));
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(DGAdMediationManager.INSTANCE.isAdDisabled(DGAdType.Banner));
	}

	@Test
	public void adjustHearsIapRevenueOnlyWithATokenAndNotForTestOrders() {
		// gold_5 and test_gold have details; no_details, bought later, has none.
		UnityIap.getInstance().setStore(store(details("gold_5", "€4.99", "test_gold", "€4.99"), NONE, NONE));
		Engine.launch();
		// This purchase happens before the event token exists, so it must send no revenue.
		UnityIap.getInstance().purchase("gold_5");
		Engine.idle();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("Adjust_Event_Tokens", "{\"revenue_iap\":\"tok_iap\"}");
		// test_gold is a test order and no_details has no price, so only gold_5 is expected to
		// send revenue: 2 × 4.99 = 9.98 EUR, with the order id built by paid().
		for (String sku : new String[]{"test_gold", "no_details", "gold_5"}) {
			UnityIap.getInstance().purchase(sku);
		}
		Engine.idle();
		// Each line is cut at " callback=" so only the fields before it are compared.
		assertEquals(Arrays.asList("trackEvent: token=tok_iap revenue=9.98 currency=EUR orderId=GPA.gold_5"),
				Engine.log("Adjust").stream().filter(line -> line.contains("revenue="))
						.map(line -> line.substring(0, line.indexOf(" callback="))).collect(Collectors.toList()));
		// None of these SKUs is remove_ads, so banners stay enabled.
		assertFalse(DGAdMediationManager.INSTANCE.isAdDisabled(DGAdType.Banner));
	}

	@Test
	public void skuPricesAndSubscriptionsReachTheEngine() {
		// The second subscription carries data that is not JSON, and it is expected to be absent
		// from the list the engine gets.
		StorePurchase[] subscriptions = {paid("vip"), new StorePurchase("old", "GPA.old", 1, false, "not json")};
		// gold_1 appears twice, and the expected map holds its later price, $1.99.
		UnityIap.getInstance().setStore(store(details("gold_1", "$0.99", "remove_ads", "$4.99", "gold_1", "$1.99"), subscriptions, NONE));
		Engine.launch();
		List<String> messages = Engine.messages();
		assertTrue(messages.contains("onProductValidateSucceeded {\"gold_1\":\"$1.99\",\"remove_ads\":\"$4.99\"}"));
		assertTrue(messages.contains("onSubscriptions [{\"productId\":\"vip\"}]"));
	}

	@Test
	public void noSubscriptionDataReachesTheEngineAsNull() {
		UnityIap.getInstance().setStore(store(details(), null, NONE));
		Engine.launch();
		assertTrue(Engine.messages().contains("onSubscriptions null"));
	}

	@Test
	public void ownerOfTheNoAdPurchaseHasBannersDisabledAtSetup() {
		UnityIap.getInstance().setStore(store(details(), NONE, new StorePurchase[]{paid("remove_ads")}));
		Engine.launch();
		assertTrue(DGAdMediationManager.INSTANCE.isAdDisabled(DGAdType.Banner));
	}

	private static boolean logged(String tag, String text) {
		return Engine.log(tag).stream().anyMatch(line -> line.contains(text));
	}

	/** Products from sku, price pairs; each costs 4.99 EUR to the store. */
	private static StoreSkuDetails[] details(String... skuPrices) {
		// Integer division means an odd count drops the final unpaired string, and no arguments
		// give an empty array.
		StoreSkuDetails[] details = new StoreSkuDetails[skuPrices.length / 2];
		for (int i = 0; i < details.length; i++) {
			details[i] = new StoreSkuDetails(skuPrices[2 * i], skuPrices[2 * i + 1], 4990000, "EUR");
		}
		return details;
	}

	/** Two of the SKU, paid; a SKU starting with "test" is a test order. */
	private static StorePurchase paid(String sku) {
		// The order id is "GPA." plus the SKU, and the data is a JSON object naming the SKU, which
		// is what the engine receives on success.
		return new StorePurchase(sku, "GPA." + sku, 2, sku.startsWith("test"), "{\"productId\":\"" + sku + "\"}");
	}

	/** A store that pays for every purchase. */
	private static UnityIap.Store store(StoreSkuDetails[] details, StorePurchase[] subscriptions, StorePurchase[] owned) {
		// Each query returns the array passed in here, null included, on every call.
		return new UnityIap.Store() {
			public StoreSkuDetails[] querySkuDetails() {
				return details;
			}

			public StorePurchase[] querySubscriptions() {
				return subscriptions;
			}

			public StorePurchase[] queryOwnedPurchases() {
				return owned;
			}

			public StorePurchase purchase(String sku) {
				return paid(sku);
			}
		};
	}
}
