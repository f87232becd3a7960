/*
 * Decides whether an ad may be shown on a page, and records the show history that decision depends
 * on. canShow runs up to five gates in order and stops at the first that fails, logging its
 * reason. The first two, a cross-page gap and a daily cap, apply only to pages listed in the
 * policy's ads-interval ids; a per-page gap, a new-user delay and a per-page count interval
 * follow. Limits come from AdPolicyManager, while history lives in one multi-process preferences
 * file. recordShow, recordDailyShow and recordDisplayCount write that file and canShow reads it,
 * so the history moves forward only through those calls.
 */
package com.taltevel.ads.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.multiprocesspreferences.MultiProcessPreferences;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdShowLimiter {

    /**
     * Created lazily and shared by the whole process; only the context from the first call to
     * getInstance is kept.
     */
    private static AdShowLimiter instance;

    private Context context;

    /**
     * Double-checked creation under the class lock; the context argument is used only on the first
     * call, and later arguments are ignored.
     */
    public static AdShowLimiter getInstance(Context context) {
        if(instance == null) {
            synchronized (AdShowLimiter.class) {
                if(instance == null) {
                    instance = new AdShowLimiter(context);
                }
            }
        }
        return instance;
    }

    private AdShowLimiter(Context context) {
        // Keeps the application context, so a passed Activity is not held for the singleton's
        // lifetime.
        this.context = context.getApplicationContext();
    }

    /**
     * check if the future show is allow
     * @param pageId current pageId
     * @return allow or not
     */
    public final boolean canShow(int pageId) {
        // Holds the reason for the first failing gate and is logged only when the result is false.
        String result = "";
            boolean show = true;
            final MultiProcessPreferences mpp = MultiProcessPreferences.getInstance();
            SharedPreferences sp = mpp.getPreferences(context, SP_NAME);
            if(isInAdsIntervalPage(pageId)) {
                int lastShowPageId = sp.getInt(SpConstants.LAST_SHOW_PID, -1);
                long lastShowTime = sp.getLong(SpConstants.LAST_SHOW_TIME, 0);
                // A repeat on the same page as the last recorded show skips the cross-page gap.
                // Otherwise more than getAdsInterval() ms must have passed: with a 30000 ms
                // interval, a different page 10000 ms later is refused. Math.abs counts a clock
                // set backwards as elapsed time too.
                boolean isNewTime = (lastShowPageId == pageId);
                show = isNewTime || (Math.abs(System.currentTimeMillis() - lastShowTime) > getAdsInterval());
                if (!show)
                    result = "距离其他广告位展示时间过短. 距离上一次展示时间 ： " + (System.currentTimeMillis() - lastShowTime) + ". " +
                            "AdsInterval : " + getAdsInterval();
                // The daily cap applies only when the maximum is positive; with no policy the
                // maximum defaults to 15.
                if (show && getAdsMaxShowDaily() > 0) {
                    SharedPreferences.Editor editor = sp.edit();
                    long showTimeDaily = sp.getLong(SpConstants.LAST_SHOW_TIME_DAILY, 0);
                    // Rolling 24-hour window. Once more than 24 h have passed since the window
                    // start, the start moves to now and the count resets to 0 before the
                    // comparison below. The start is 0 on first use, so the reset happens at once.
                    if(System.currentTimeMillis() - showTimeDaily > TimeUnit.HOURS.toMillis(24)) {
                        editor.putLong(SpConstants.LAST_SHOW_TIME_DAILY, System.currentTimeMillis());
                        editor.putInt(SpConstants.SHOW_COUNT_DAILY, 0);
                        editor.apply();
                    }
                    // Counts come from recordDailyShow; with a maximum of 15 and 15 shows in this
                    // window, a 16th is refused.
                    int showCountDaily = sp.getInt(SpConstants.SHOW_COUNT_DAILY, 0);
                    show = showCountDaily < getAdsMaxShowDaily();
                    if (!show)
                        result = "达到一天最大展示次数. showCountDaily : " + showCountDaily +
                                ". AdsMaxShowDaily : " + getAdsMaxShowDaily();
                }
            }
            if (show) {
                // The per-page gap reads the time recordShow stored under the page id itself. An
                // unseen page reads 0, so it passes any interval shorter than the current epoch
                // time.
                long lastShowTime = sp.getLong(String.valueOf(pageId), 0);
                show = (Math.abs(System.currentTimeMillis() - lastShowTime) > getInterval2(pageId));
                if (!show)
                    result = "没有达到当前广告位的展示时间. 距离上一次展示时间 ： " + (System.currentTimeMillis() - lastShowTime) +
                            ". interval : " + getInterval2(pageId);
            }

            if (show) {
                // New-user protection compares the time since install against the page's delay,
                // converted from minutes to ms; a null page gives no delay.
                show = Math.abs(System.currentTimeMillis() - AgentUtil.getInstallTime(context)) > getNewUserDelay(pageId);
                if (!show)
                    result = "新用户保护 . 当前时间距离安装时间为 ： " + (System.currentTimeMillis() - AgentUtil.getInstallTime(context)) + ". " +
                            "新用户保护时间 ： " + getNewUserDelay(pageId);
            }

            // getCountInterval returns at least 1, so this gate runs whenever the earlier gates
            // passed.
            if (show && getCountInterval(pageId) > 0) {
                // Passes only on multiples of the interval. With an interval of 3, stored counts
                // 0, 3 and 6 pass while 1, 2, 4 and 5 are refused; recordDisplayCount advances the
                // count.
                show = (sp.getInt(countKey(pageId), 0) % getCountInterval(pageId) == 0);
                if (!show) {
                    result = "没有达到当前广告位展示次数CountInterval. 当前次数 ： " + sp.getInt(countKey(pageId), 0)
                            + " 展示次数为 : " + getCountInterval(pageId);
                }
            }

        Logger.debug(ADSDK, "pageId : " + pageId + ". canShow : " + show);
        if(!show)
            Logger.debug(ADSDK, "pageId : " + pageId + ". canShow : " + show + ". reason : " + result);
        return show;
    }

    /**
     * Record each ad display
     * @param pageId 广告位id
     * @param showTime 展示时间
     */
    public final void recordShow(int pageId, long showTime) {
        // Stores showTime as the page's own last show. For listed pages it also stores the
        // cross-page last show and page id, which the first gate of canShow compares against.
        MultiProcessPreferences mpp = MultiProcessPreferences.getInstance();
        SharedPreferences.Editor editor = mpp.getPreferences(context, SP_NAME).edit();
        if(isInAdsIntervalPage(pageId)) {
            editor.putInt(SpConstants.LAST_SHOW_PID, pageId);
            editor.putLong(SpConstants.LAST_SHOW_TIME, showTime);
        }
        editor.putLong(String.valueOf(pageId), showTime);
        editor.apply();
    }

    public final void recordDailyShow(int pageId) {
        final MultiProcessPreferences mpp = MultiProcessPreferences.getInstance();
        SharedPreferences sp = mpp.getPreferences(context, SP_NAME);
        SharedPreferences.Editor editor = sp.edit();
        // Only listed pages count toward the daily cap; the 24-hour window is reset in canShow,
        // not here.
        if(isInAdsIntervalPage(pageId)) {
            editor.putInt(SpConstants.SHOW_COUNT_DAILY, sp.getInt(
                    SpConstants.SHOW_COUNT_DAILY, 0) + 1);
        }
        editor.apply();
    }

    public final void recordDisplayCount(int pageId) {
        final MultiProcessPreferences mpp = MultiProcessPreferences.getInstance();
        SharedPreferences sp = mpp.getPreferences(context, SP_NAME);

        // Counts every display, for listed and unlisted pages alike; the count-interval gate in
        // canShow reads it.
        int count = sp.getInt(countKey(pageId), 0);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(countKey(pageId), count + 1);
        editor.apply();
    }

    /**
     * get ads interval
     * @return 广告间隔of当前page
     */
    private long getInterval2(int pageId) {
        // This value is the per-page gap, compared against elapsed milliseconds in canShow.
        final AdPolicyManager instance = AdPolicyManager.getInstance(context);
        VPage page = instance.getPageById(pageId);
        return page.getInterval();
    }

    private long getAdsInterval() {
        VPolicy policy = AdPolicyManager.getInstance(context).getPolicy();
        // No policy yields 0, so the cross-page gap passes on any positive elapsed time.
        long interval = policy != null ? policy.getAdsInterval() : 0;
        return interval;
    }

    private long getNewUserDelay(int pageId) {
        VPage page = AdPolicyManager.getInstance(context).getPageById(pageId);
        int delay = page != null ? page.getNewUserNoAdDelay() : 0;
        return TimeUnit.MINUTES.toMillis(delay);
    }

    /**
     * True only when a policy exists and its id list contains the page. Membership turns on the
     * cross-page gap, the daily cap and the shared last-show keys.
     */
    private boolean isInAdsIntervalPage(int pageId) {
        VPolicy policy = AdPolicyManager.getInstance(context).getPolicy();
        if(policy != null) {
            List<Integer> adsIntervalPageIds = policy.getAdsIntervalPageIds();
            if(adsIntervalPageIds != null && adsIntervalPageIds.contains(pageId)) {
                return true;
            }
        }
        return false;
    }

    private int getAdsMaxShowDaily() {
        VPolicy policy = AdPolicyManager.getInstance(context).getPolicy();
        return policy != null ? policy.getAdsMaxShowDaily() : 15;
    }

    private int getCountInterval(int pageId) {
        final AdPolicyManager instance = AdPolicyManager.getInstance(context);
        VPage page = instance.getPageById(pageId);
        // A configured value of zero or less becomes 1, which lets every display through.
        return page.getCountInterval() > 0 ? page.getCountInterval() : 1;
    }

    /**
     * Key for the per-page display counter: page 7 gives "7cnt", distinct from "7", which holds
     * that page's last show time.
     */
    private static String countKey(int pageId) {
        return String.valueOf(pageId) + "cnt";
    }

    /**
     * Keys for the cross-page state; they start with letters, so they cannot clash with keys built
     * from page ids.
     */
    class SpConstants {
        static final String LAST_SHOW_PID = "lp";
        static final String LAST_SHOW_TIME = "st";
        static final String LAST_SHOW_TIME_DAILY = "std";
        static final String SHOW_COUNT_DAILY = "scd";
    }

    private static final String SP_NAME = "interval";

    private static final String ADSDK = "ad_sdk";
}
