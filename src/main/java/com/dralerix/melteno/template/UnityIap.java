/*
 * Bridges a Unity game to the in-app billing layer held by the DDIap singleton. init posts setup,
 * which reads the billing key and SKU lists from app metadata and calls onCreate. onCreate sets
 * mInited and registers a callback that turns billing events into UnityMessenger messages and
 * progress-dialog changes. Most static entry points post their work through Utils.getHandler() and
 * test mInited when the posted task runs, so calls made before setup either report a purchase
 * failure or do nothing. mSubsInited turns true only after the first subscription result arrives.
 */
package com.dralerix.melteno.template;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.bigcake.android.spidersolitaire.R;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.common.DGAdUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityIap
{
    /**
     * Metadata key for the billing key; setup refuses to start billing when it is missing or
     * empty.
     */
    static final String kIabMetaData_Key = "com.melteno.iab.key";

    /**
     * Comma-separated list of non-consumable SKUs, split without trimming, so "a, b" yields "a"
     * and " b".
     */
    static final String kIabMetaData_Skus_Non_Consumable = "com.melteno.iab.skus.non_consumable";
    /**
     * Numeric no-ad type, read as a long in setup and passed to DDIapType.parse.
     */
    static final String kIabMetaData_Noad = "com.melteno.iab.noad";
    /**
     * Comma-separated SKUs that setup flags as no-ad through setNoAdInfo.
     */
    static final String kIabMetaData_Skus_Noad = "com.melteno.iab.skus.noad";

    private UnityIap()
    {
    }

    public static final UnityIap getInstance()
    {
        return SingletonUnityIap.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time getInstance touches this class,
     * with no explicit locking.
     */
    private static class SingletonUnityIap
    {
        private static final UnityIap INSTANCE = new UnityIap();
    }

    /**
     * Set only by onCreate and never cleared; the guarded entry points test it.
     */
    private boolean mInited = false;
    /**
     * Set by the onSubscriptions callback, so it stays false until the billing layer first reports
     * subscriptions, even an empty list.
     */
    private boolean mSubsInited = false;

    public static boolean isIAPNoAD()
    {
        return DDIap.getInstance().isNoAD();
    }

    public static boolean isIAPSupported()
    {
        // Before setup has run, billing counts as unsupported without asking DDIap.
        if (!getInstance().mInited)
        {
            return false;
        }
        return DDIap.getInstance().isBillingSupported();
    }

    public static boolean isSubscriptionInited()
    {
        if (getInstance().mInited == false)
        {
            return false;
        }
        return getInstance().mSubsInited;
    }

    /**
     * Builds a JSON array string from each purchase's original JSON. It returns "[]" when billing
     * is not initialized or there are no subscriptions. A purchase whose JSON fails to parse is
     * dropped, so three purchases with one bad one yield a two-element array.
     */
    public static String getSubscriptions()
    {
        String ret = "[]";

        if (getInstance().mInited == false)
        {
            return ret;
        }

        Purchase[] subscriptions = DDIap.getInstance().getSubscriptions();
        if (subscriptions != null && subscriptions.length > 0)
        {
            JSONArray array = new JSONArray();

            for (int i = 0; i < subscriptions.length; i++)
            {
                Purchase purchase = subscriptions[i];
                try
                {
                    array.put(new JSONObject(purchase.getOriginalJson()));
                }
                catch (JSONException e)
                {
                }
            }

            ret = array.toString();
        }

        return ret;
    }

    // 内购接口
    public static void purchase(final String sku)
    {
        // The mInited check runs inside the posted task, so it sees the state at run time rather
        // than at call time; an uninitialized purchase is reported to Unity as failed at once.
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                if (UnityIap.getInstance().mInited == false)
                {
                    UnityMessenger.onProductPurchaseFailed(sku);
                    return;
                }

                // The progress dialog shown here is dismissed by onIabPurchaseFinished or
                // onIabPurchaseFailed in the callback that onCreate registers.
                DDJni.showProgress(Utils.getActivity().getString(R.string.tip_waiting));
                DDIap.getInstance().purchase(sku);
            }
        });
    }

    /**
     * Same flow as purchase but starts a subscription; failures use the same
     * onProductPurchaseFailed message.
     */
    public static void subscription(final String sku)
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                if (UnityIap.getInstance().mInited == false)
                {
                    UnityMessenger.onProductPurchaseFailed(sku);
                    return;
                }

                DDJni.showProgress(Utils.getActivity().getString(R.string.tip_waiting));
                DDIap.getInstance().subscription(sku);
            }
        });
    }

    // 恢复购买
    public static void restore()
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                // Unlike purchase, a restore before initialization gets no reply to Unity.
                if (UnityIap.getInstance().mInited == false)
                {
                    return;
                }
                DDIap.getInstance().restore();
            }
        });
    }

    public static void validate(final String sku)
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                if (UnityIap.getInstance().mInited == false)
                {
                    return;
                }
                DDIap.getInstance().validate(sku);
            }
        });
    }

    public static void testClearNoAd()
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                if (UnityIap.getInstance().mInited == false)
                {
                    return;
                }
                DDIap.getInstance().testClearNoAd();
            }
        });
    }

    public void setAutoNoAdType(long type)
    {
        // A value that DDIapType.parse maps to null is ignored without any report.
        final DDIap.DDIapType parse = DDIap.DDIapType.parse(type);
        if (parse != null)
        {
            setAutoNoAdType(parse);
        }
    }

    public void setAutoNoAdType(final DDIap.DDIapType type)
    {
        // Unlike most entry points, this posts its task without checking mInited.
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                DDIap.getInstance().setAutoNoAdTypes(type);
            }
        });
    }

    /**
     * Alias of setNoAdInfo.
     */
    public static void setNoAd(final String sku, final boolean value)
    {
        setNoAdInfo(sku, value);
    }

    public static void setNoAdInfo(final String sku, final boolean value)
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                DDIap.getInstance().setNoAdInfo(sku, value);
            }
        });
    }

    public static void setNonConsumableSku(final String sku)
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                if (UnityIap.getInstance().mInited == false)
                {
                    return;
                }
                DDIap.getInstance().setNonConsumableSku(sku);
            }
        });
    }

    /**
     * setup's boolean result is dropped here; callers can poll isInited or isIAPSupported instead.
     */
    public static void init()
    {
        Utils.getHandler().post(new Runnable()
        {
            public void run()
            {
                getInstance().setup(Utils.getActivity());
            }
        });
    }

    public boolean setup(Context context)
    {
        // Repeat calls after success return true without rereading metadata.
        if (mInited)
        {
            return true;
        }

        String key = DGAdUtils.getMetaData(context, kIabMetaData_Key);
        if (key == null || key.isEmpty())
        {
            return false;
        }

        String skus = DGAdUtils.getMetaData(context, kIabMetaData_Skus_Non_Consumable);
        if (skus == null || skus.isEmpty())
        {
            // A null list tells DDIap there are no non-consumable SKUs.
            this.onCreate(key, null);
        }
        else
        {
            String[] split = skus.split(",");
            List<String> ls = Arrays.asList(split);
            this.onCreate(key, ls);
        }

        String noAd = DGAdUtils.getMetaData(context, kIabMetaData_Noad);
        if (noAd != null && !noAd.isEmpty())
        {
            try
            {
                // A bad or unknown no-ad value returns false, but onCreate has already run and set
                // mInited, so billing stays active and the no-ad SKUs below are not applied.
                final long value = Long.parseLong(noAd);
                final DDIap.DDIapType parse = DDIap.DDIapType.parse(value);
                if (parse == null)
                {
                    return false;
                }
                DDIap.getInstance().setAutoNoAdTypes(parse);
            }
            catch (NumberFormatException e)
            {
                return false;
            }

        }

        skus = DGAdUtils.getMetaData(context, kIabMetaData_Skus_Noad);
        if (skus != null && !skus.isEmpty())
        {
            String[] split = skus.split(",");
            for (int i = 0; i < split.length; i++)
            {
                DDIap.getInstance().setNoAdInfo(split[i], true);
            }
        }

        // mInited is true here because onCreate set it above.
        return mInited;
    }

    /**
     * Marks the bridge initialized before DDIap.onCreate runs, then hands DDIap a callback whose
     * methods relay billing results to Unity.
     */
    public void onCreate(String key, List<String> nonConsumableSkus)
    {
        mInited = true;
        DDIap.getInstance().onCreate(key, new DDIapCallback()
        {
            @Override
            public void onIabValidateSucceeded(String signatureArg)
            {
                UnityMessenger.onProductValidateSucceeded(signatureArg);
            }

            @Override
            public void onIabPurchaseFinished(Purchase purchase)
            {
                // Closes the progress dialog from purchase or subscription, passes the SKU to the
                // game handler, then sends Unity the purchase's original JSON.
                DDJni.dismissProgress();
                PubShareService.getInstance().getGameHandler().onIabPurchaseFinished(purchase.getSku());
                UnityMessenger.onProductPurchaseSucceeded(purchase.getOriginalJson());
            }

            @Override
            public void onIabPurchaseFailed(String sku, String error)
            {
                DDJni.dismissProgress();
                UnityMessenger.onProductPurchaseFailed(sku);
            }

            @Override
            public void onSubscriptions(Purchase[] subscriptions)
            {
                // Set before the emptiness check, so an empty result still marks subscriptions as
                // loaded.
                mSubsInited = true;

                if (subscriptions != null && subscriptions.length > 0)
                {
                    JSONArray array = new JSONArray();

                    for (int i = 0; i < subscriptions.length; i++)
                    {
                        Purchase purchase = subscriptions[i];
                        try
                        {
                            array.put(new JSONObject(purchase.getOriginalJson()));
                        }
                        catch (JSONException e)
                        {
                        }
                    }

                    UnityMessenger.onSubscriptions(array);
                }
                else
                {
                    // Unity receives null, not an empty array, when there are no subscriptions,
                    // while getSubscriptions returns "[]" for the same case.
                    UnityMessenger.onSubscriptions(null);
                }
            }
        }, nonConsumableSkus);
    }

    /**
     * Lifecycle calls are forwarded to DDIap only after initialization.
     */
    public void onPause()
    {
        if (mInited == false)
        {
            return;
        }
        DDIap.getInstance().onPause();
    }

    public void onResume()
    {
        if (mInited == false)
        {
            return;
        }
        DDIap.getInstance().onResume();
    }

    public boolean isInited()
    {
        return this.mInited;
    }

    public boolean isSubsInited()
    {
        return mSubsInited;
    }

}
