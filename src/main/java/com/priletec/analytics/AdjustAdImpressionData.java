/*
 * Queues Adjust ad events and ad-revenue events as comma-separated strings in the preferences file
 * that DeviceUtil opens, and later sends them through Analytics. addAdImpressionData appends plain
 * event tokens under ad_adjust_data and packed token_price_currency entries under revenue_adjust.
 * updateAdImpressionData reads both keys on a background thread, sends each entry, then calls
 * removeAdImpressionData so only the part it read is dropped. DeviceUtil.init must have run first;
 * while its preferences are null, the queue methods return without reading or writing.
 */
package com.priletec.analytics;

import android.text.TextUtils;

import com.priletec.analytics.thinking.ThinkingManager;

public class AdjustAdImpressionData {
    /**
     * Set true once updateAdImpressionData gets past the preferences check; nothing shown here
     * sets it back.
     */
    public static boolean isInit = false;

    /**
     * Returns as soon as the thread is started, so the caller never waits on the sends. The queues
     * are read on that thread, so an add made before it runs is sent in the same flush.
     */
    public static void updateAdImpressionData() {
        ThinkingManager.instance().isInitAdjust();
        if (DeviceUtil.getSharedPreferences() == null) {
            AsdLog.LogE("adjust", " DeviceUtil.getSharedPreferences()不能为空 ");
            return;
        }
        isInit = true;
        AsdLog.LogE("adjust", " updateAdImpressionData ");
        new Thread(() -> {
            try {
                String adAdjustData = DeviceUtil.getSharedPreferences().getString("ad_adjust_data", "");
                String adRevenue = DeviceUtil.getSharedPreferences().getString("revenue_adjust", "");
                AsdLog.LogE("adjust", " adData = " + adAdjustData + " revenue = " + adRevenue);
                // When both keys are empty, nothing is sent or removed.
                if (!TextUtils.isEmpty(adAdjustData) || !TextUtils.isEmpty(adRevenue)) {
                    if (!TextUtils.isEmpty(adAdjustData)) {
                        // Example: "t1,t2" sends t1 and then t2. split drops trailing empty items
                        // but keeps middle ones, so "t1,,t2" also passes an empty token.
                        String[] eventTokens = adAdjustData.split(",");
                        for (String token : eventTokens) {
                            Analytics.instance().logAdjustEvent(token);
                        }
                    }
                    // Removes only the events sent above; any queued since they were read stay for
                    // the next flush.
                    removeAdImpressionData("ad_adjust_data", adAdjustData);

                    // 广告收入上报
                    if (!TextUtils.isEmpty(adRevenue)) {
                        String[] revenueList = adRevenue.split(",");
                        for (String str : revenueList) {
                            if (TextUtils.isEmpty(str)) continue;
                            // Example: "abc_0.5_USD" gives token "abc", revenue 0.5 and currency
                            // "USD"; any parts after the third are ignored. Empty items, such as
                            // the middle of "a,,b", are skipped just above.
                            String[] revenueArr = str.split("_");
                            String token = revenueArr[0];
                            // An entry with a bad or missing price or currency cannot be sent; it is
                            // skipped and removed with the rest.
                            double revenue;
                            String currency;
                            try {
                                revenue = Double.parseDouble(revenueArr[1]);
                                currency = revenueArr[2];
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                continue;
                            }
                            AsdLog.LogE("adjust", " token = " + token + " price = " + revenue + " currency = " + currency);
                            Analytics.instance().logAdjustRevenueEvent(token, revenue, currency);
                        }
                        removeAdImpressionData("revenue_adjust", adRevenue);
                    }
                }
            } catch (Exception e) {

                AsdLog.LogE("adjust", "AdjustAdImpressionData 内购事件上报 异常");
            }
        }).start();
    }

    /**
     * Appends one entry to the queue chosen by type; any type other than "revenue" or "other"
     * changes nothing, and price and currency are read only for "revenue". It is synchronized with
     * removeAdImpressionData, so an append and a trim never rewrite a key at the same time.
     */
    public static synchronized void addAdImpressionData(String type, String eventToken, String price, String currency) {
        if (DeviceUtil.getSharedPreferences() == null) {
            return;
        }
        switch (type) {
            case "revenue": // 广告收入上报
                String revenueToken = DeviceUtil.getSharedPreferences().getString("revenue_adjust", "");
                // Packed so the flush can split it back on "_". Example: eventToken "abc", price
                // "0.5", currency "USD" gives "abc_0.5_USD". None of the three may contain "," or "_".
                String revenue = eventToken + "_" + price + "_" + currency;
                // The first entry is stored with no leading comma; later ones are joined by ",",
                // as in "abc_0.5_USD,def_1.2_EUR".
                if (!TextUtils.isEmpty(revenueToken)) {
                    revenue = revenueToken + "," + revenue;
                }
                DeviceUtil.getSharedPreferences().edit().putString("revenue_adjust", revenue).apply();
                break;
            case "other": // 其他上报
                String queued = DeviceUtil.getSharedPreferences().getString("ad_adjust_data", "");
                if (!TextUtils.isEmpty(queued)) {
                    eventToken = queued + "," + eventToken;
                }
               AsdLog.LogE("adjust", "==================== other token ==== " + eventToken);
                DeviceUtil.getSharedPreferences().edit().putString("ad_adjust_data", eventToken).apply();
                break;
        }
    }

    /** Removes the sent entries from the front of the queue under key, keeping any added since. */
    private static synchronized void removeAdImpressionData(String key, String sent) {
        if (DeviceUtil.getSharedPreferences() == null) {
            return;
        }
        // Example: the queue holds "a,b,c" and the sent part was "a,b". The rest is ",c", and its
        // leading comma is stripped to leave "c". If the queue no longer starts with the sent
        // text, it is written back unchanged.
        String queued = DeviceUtil.getSharedPreferences().getString(key, "");
        String rest = queued.startsWith(sent) ? queued.substring(sent.length()) : queued;
        DeviceUtil.getSharedPreferences().edit().putString(key, rest.startsWith(",") ? rest.substring(1) : rest).apply();
    }
}
