/*
 * Loads, caches, shows and reports Google Mobile Ads banner, interstitial, rewarded,
 * rewarded-interstitial and app-open ads for one Activity, using ad unit ids parsed from a JSON
 * string. initUnityAdSdk parses the ids and calls sdkInit, which starts MobileAds and creates the
 * AppOpenManager. When MobileAds finishes starting, autoLoad may fetch Firebase Remote Config,
 * which can replace the id lists and timings, and it starts a loop that preloads the ad formats
 * every repeatTime milliseconds. Loaded rewarded and rewarded-interstitial ads are cached in maps
 * keyed by unit id, and the interstitial is kept in a single field. Most ad events are sent to
 * UnityPlayerBridge through sendMsg, recorded with StatisticsManager and passed to an optional
 * listener, and most work is posted to the main thread.
 */
package com.solnevik.advert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.IronSource;
import com.umeng.analytics.MobclickAgent;
import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.advert.callback.RewardedInterstitialAdListener;
import com.solnevik.api.ApiManager;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.statistics.R;
import com.solnevik.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton whose fields are shared by every ad format. Most reads and writes of
 * those fields happen inside runnables posted to the main looper, so calls from other threads are
 * queued there in posting order.
 */
public class SolneVikAdManager {
    private static final String TAG = "SolneVikAdManager";
    /**
     * The single banner view, created on the first loadAndShowBannerAd call and reused afterwards.
     * Its placement and unit id are fixed when it is created.
     */
    private AdView adView; //Banner
    /**
     * Holds the most recently loaded interstitial. It is null until a load succeeds and is reset
     * after a dismissal or a failed show, and showInterstitialAd uses that null check to decide
     * between showing and loading.
     */
    private InterstitialAd mInterstitialAd;// 聚合的插屏
    /**
     * App-open unit ids. Only the first entry is passed to AppOpenManager.
     */
    private List<String> openIds;
    /**
     * Each id list stays null when neither the init JSON nor Remote Config supplied ids for that
     * format, so every user checks for null as well as empty.
     */
    private List<String> bannerAdUnits;//banner广告单元信息
    private List<String> interstitialAdUnits; //插屏广告单元信息
    private List<String> rewardedVideoAdUnits; //激励视频广告单元信息
    private List<String> rewardedInterstitialAdUnits; //激励插屏广告单元信息
    /**
     * Round-robin position in bannerAdUnits. It advances after each banner request and wraps to 0
     * at the list size, so with three ids the requests use indexes 0, 1, 2, 0, and so on.
     */
    private int bannerIndex = 0; //标记当前轮到banner请求广告的索引
    /**
     * Round-robin position in interstitialAdUnits. It advances after each load request and wraps
     * to 0 in the same way as bannerIndex.
     */
    private int interstitialIndex = 0; //标记当前轮到插屏请求广告的索引
    /**
     * The self-reposting preload task built by autoLoad. Each run schedules the next one
     * repeatTime milliseconds later.
     */
    private Runnable runnable;
    private BannerAdListener mBannerAdListener;//banner加载监听
    private InterstitialAdListener mInterstitialAdListener;//插屏加载和展示的监听
    private RewardedAdListener mRewardedAdListener;//视频加载和播放的监听
    private RewardedInterstitialAdListener mRewardedInterstitialAdListener;//激励插屏的监听
    /**
     * Static so that the static lifecycle methods can reach it. It is set only by initUnityAdSdk,
     * and until then most public methods log an error and return.
     */
    public static Activity mActivity;
    /**
     * Created in sdkInit. fetchAd and showAdIfAvailable dereference it, so they depend on
     * initialization having already run.
     */
    private static AppOpenManager appOpenManager;
    /**
     * Age in milliseconds after which cached rewarded and rewarded-interstitial ads are requested
     * again even if present. The default is 20 × 60 × 1000 = 1,200,000 ms, and Remote Config may
     * replace it.
     */
    private static long maxValidateTime = 20 * 60 * 1000;
    /**
     * Time of the most recent auto-load request. A single clock is shared by
     * autoLoadRewardedVideoAd and loadRewardedInterstitialAd, and it starts at class-load time, so
     * nothing counts as stale during the first maxValidateTime.
     */
    private static long localTime = System.currentTimeMillis();     // 本地记录广告的时间

    /**
     * Throttle timestamp for hasRewardedVideo, so that its status message goes to the bridge at
     * most about once per second.
     */
    private static long hasVideoLocalTime = System.currentTimeMillis();     // 本地记录广告的时间

    /**
     * Delay between preload rounds of autoLoad, 120 × 1000 = 120,000 ms by default. setRepeatTime
     * and Remote Config can change it.
     */
    private static long repeatTime = 120 * 1000;  // 广告缓存的时间间隔-默认120秒

    /**
     * Handler created by autoLoad to run the repeating preload task.
     */
    private Handler mHandler;

    private static SolneVikAdManager instance = null;

    /**
     * Maps a unit id to its loaded ad. A null value or a missing key means no ad is ready.
     * Failures and dismissals store null instead of removing the key, so a non-empty map can still
     * hold no usable ad.
     */
    private HashMap<String, RewardedAd> rewardedAdHashMap;//激励视频的hashMap
    private HashMap<String, RewardedInterstitialAd> rewardedInterstitialAdHashMap;//激励插屏的hashMap

    /**
     * Both cache maps exist from construction, so the has* and show methods can read them before
     * initUnityAdSdk runs.
     */
    private SolneVikAdManager() {
        rewardedAdHashMap = new HashMap<>();
        rewardedInterstitialAdHashMap = new HashMap<>();
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance. The
     * read after the block relies on the field having been set inside it.
     */
    public static SolneVikAdManager getInstance(){
        synchronized (SolneVikAdManager.class) {
            if (instance == null) {
                instance = new SolneVikAdManager();
            }
        }
        return instance;
    }

    // 获取主线程的handler，用于在主线程中执行一些广告操作
    private Handler getMainHandler(){
        // Returns a new handler on the main looper on each call. Runnables posted through any of
        // these handlers still run in posting order on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 开始启动流程
     * 1:读取广告ID配置
     * 2:初始化聚合, sdk初始化完毕后会自动加载广告
     * 3:初始化Firebase
     *
     */

    public void initUnityAdSdk(Activity activity, String ids) {
        // A null activity stops initialization before any state changes.
        if (activity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        mActivity = activity;
        // Replaces the rewarded map, which discards any rewarded ads cached before this call.
        rewardedAdHashMap = new HashMap<>();
        // The rest of initialization is posted to the activity's main looper, so this method
        // returns before the ids are parsed or the SDK is started.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FirebaseApp.initializeApp(activity);
                // 先读取SDK中配置的广告ID信息
                try {
                    // Gson returns null for a null or empty string. The first getter call then
                    // throws, and the catch below logs it, so no list is filled and sdkInit still
                    // runs with an empty id.
                    FireBaseConfigAdsBean bean = new Gson().fromJson(ids, FireBaseConfigAdsBean.class);
                    // A list is replaced only when the JSON supplies a non-empty array, so a
                    // format missing from the JSON keeps any list set earlier.
                    if (bean.getBannerIds() != null && !bean.getBannerIds().isEmpty()) {
                        bannerAdUnits = new ArrayList<>();
                        bannerAdUnits.addAll(bean.getBannerIds());

                    }
                    if (bean.getInterstIds() != null && !bean.getInterstIds().isEmpty()) {
                        interstitialAdUnits = new ArrayList<>();
                        interstitialAdUnits.addAll(bean.getInterstIds());
                    }
                    if (bean.getVideoIds() != null && !bean.getVideoIds().isEmpty()) {
                        rewardedVideoAdUnits = new ArrayList<>();
                        rewardedVideoAdUnits.addAll(bean.getVideoIds());
                    }
                    if (bean.getRewardedInterstitiaIds() != null && !bean.getRewardedInterstitiaIds().isEmpty()) {
                        rewardedInterstitialAdUnits = new ArrayList<>();
                        rewardedInterstitialAdUnits.addAll(bean.getRewardedInterstitiaIds());
                    }
                    if (bean.getOpenIds() != null && !bean.getOpenIds().isEmpty()) {
                        openIds = new ArrayList<>();
                        openIds.addAll(bean.getOpenIds());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.e(TAG, "广告ID的json字符串错误");
                }
                // Picks the argument for sdkInit in this order: the first rewarded id, then the
                // first banner id, then the first interstitial id, then an empty string.
                if(rewardedVideoAdUnits != null && !rewardedVideoAdUnits.isEmpty()){
                    sdkInit(activity,rewardedVideoAdUnits.get(0));
                }else if(bannerAdUnits  != null && !bannerAdUnits.isEmpty()){
                    sdkInit(activity,bannerAdUnits.get(0));
                }else if(interstitialAdUnits  != null && !interstitialAdUnits.isEmpty()){
                    sdkInit(activity,interstitialAdUnits.get(0));
                }else{
                    sdkInit(activity,"");
                }
            }
        });
    }

    /**
     * 设置广告刷新的时长
     * @param refreshTime 时间秒
     */
    public static void setRepeatTime(int refreshTime){
        // Converts seconds to milliseconds, so 30 becomes 30,000. The product is computed as an
        // int before it is widened to long, so inputs above 2,147,483 overflow. The next autoLoad
        // round reads the new value.
        repeatTime = refreshTime * 1000;
    }

    /**
     * SDK初始化
     * @param activity activity
     * @param advertId 广告的id
     */
    private void sdkInit(Activity activity, String advertId){
        if (activity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        // MobileAds.initialize completes asynchronously. Its callback starts the preload loop
        // through the singleton, so no ads are requested before the SDK reports that it is ready.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                //sdk初始化完毕后加载广告
                LogUtils.d(TAG,"SDK initialized");
                // Logs the start-up state of each mediation adapter.
                LogUtils.d(TAG,"MobileAds.getInitializationStatus--" + MobileAds.getInitializationStatus().getAdapterStatusMap().toString());
                getInstance().autoLoad();
            }
        });
        // The app-open manager is created right after the initialize call, without waiting for its
        // callback.
        appOpenManager = new AppOpenManager(activity.getApplication());
    }

    //开屏广告相关
    public void fetchAd(){
        // Without app-open ids there is nothing to fetch. The method returns before posting, so
        // appOpenManager is not touched.
        if(openIds == null || openIds.isEmpty()){
            LogUtils.e("openIds isEmpty ");
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Always fetches the first configured app-open id.
                appOpenManager.fetchAd(openIds.get(0));
            }
        });
    }

    /**
     * Shows through AppOpenManager on the main thread. There is no guard here, so sdkInit must
     * already have created appOpenManager.
     */
    public void showAdIfAvailable() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                appOpenManager.showAdIfAvailable();
            }
        });
    }



    /**
     * 创建和加载视频广告
     * @param adUnitId 广告单元id
     */
    public void createAndLoadRewardedAd(String adUnitId) {
        // Issues one asynchronous load through the static mActivity. The result lands in
        // rewardedAdHashMap under adUnitId, where hasRewardedVideo and showRewardedVideoAd look
        // for it.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(mActivity, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.getMessage());
                // Stores null rather than removing the key, so this unit reads as not ready and
                // the next auto-load round requests it again.
                rewardedAdHashMap.put(adUnitId,null);
                Log.d(TAG,"onRewardedVideoLoadFailure" + loadAdError.toString());
                sendMsg("onRewardedVideoLoadFailure" , loadAdError.toString());
                // The statistics payload is built by string concatenation, and adUnitId is
                // inserted without escaping.
                StatisticsManager.customEvent("onRewardedVideoLoadFailure" , "{\"adUnitId\":\""+adUnitId+"\"}");
                if(mRewardedAdListener != null){
                    mRewardedAdListener.onRewardedVideoLoadFailure(loadAdError.toString());
                }
            }

            @Override
            public void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                // Caching the ad under its own id lets several units be loaded at once, with each
                // one shown independently.
                rewardedAdHashMap.put(adUnitId,rewardedAd);
                sendMsg("onRewardedVideoLoadSuccess" , adUnitId);
                StatisticsManager.customEvent("onRewardedVideoLoadSuccess" , "{\"adUnitId\":\""+adUnitId+"\"}");
                if(mRewardedAdListener != null){
                    mRewardedAdListener.onRewardedVideoLoadSuccess();
                }
                LogUtils.d("onRewardedVideoLoadSuccess",adUnitId);
                // This paid-event listener only logs. showRewardedVideoAd installs a
                // revenue-reporting listener on the same ad just before showing it, which replaces
                // this one.
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Log.d("MyApp",
                                String.format(
                                        "Paid event of value %d microcents in currency %s of precision %s%n occurred"
                                                + " for ad unit %s from ad network %s.",
                                        adValue.getValueMicros(),
                                        adValue.getCurrencyCode(),
                                        adValue.getPrecisionType(),
                                        rewardedAd.getAdUnitId(),
                                        rewardedAd.getResponseInfo().getMediationAdapterClassName()));
                    }
                });
            }
        });
    }

    /**
     * 加载banner广告，并展示广告
     * @param position banner的位置信息
     *                 0表示在屏幕左上侧 <br>
     *                 1表示在屏幕正上侧 <br>
     *                 2表示在屏幕右上侧 <br>
     *                 3表示在屏幕正中间 <br>
     *                 4表示在屏幕左下侧 <br>
     *                 5表示在屏幕正下侧 <br>
     *                 6表示在屏幕右下侧 <br>
     * @param isRefresh 未使用
     */
    public void loadAndShowBannerAd(final int position, int isRefresh){
        // Requires both initUnityAdSdk, which sets mActivity, and at least one banner id. In
        // either missing case the method only logs.
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if(bannerAdUnits == null || bannerAdUnits.isEmpty()){
            LogUtils.e(TAG, "banner Id不能为空");
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Size, placement and unit id are set only here, when the view is first created.
                // Later calls keep the first position and only reload the existing view.
                if(adView == null) {
                    adView = new AdView(mActivity);
                    FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // A position outside 0–6 leaves the gravity unset, so the content frame's
                    // default placement applies.
                    if (position == 0) {
                        adViewLayoutParams.gravity = Gravity.START | Gravity.TOP;
                    } else if (position == 1) {
                        adViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    } else if (position == 2) {
                        adViewLayoutParams.gravity = Gravity.END | Gravity.TOP;
                    } else if (position == 3) {
                        adViewLayoutParams.gravity = Gravity.CENTER;
                    } else if (position == 4) {
                        adViewLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                    } else if (position == 5) {
                        adViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    } else if (position == 6) {
                        adViewLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    }
                    // Adds the view over the activity's existing content, without replacing that
                    // content.
                    mActivity.addContentView(adView, adViewLayoutParams);
                    adView.setAdSize(AdSize.BANNER);
                    // The view's unit id is assigned once, from whatever bannerIndex is at
                    // creation time.
                    adView.setAdUnitId(bannerAdUnits.get(bannerIndex));
                }
                adView.setVisibility(View.VISIBLE);
                // Captured before the index advances, so the listener events below report the id
                // chosen for this request.
                final String adUnitId = bannerAdUnits.get(bannerIndex);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // Advances the rotation. With two ids, successive calls read indexes 0, 1, 0, 1.
                bannerIndex++;
                if(bannerIndex == bannerAdUnits.size()){
                    bannerIndex = 0;
                }
                // The paid-event and ad listeners are replaced on every call, so only the ones
                // from the latest request fire.
                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        /**
                         * adValue for callback.说明
                         * 描述此付费事件的价值，精度（估计或准确）以及效价单位（人民币或美元）
                         *
                         * Precision types值说明
                         * PRECISION_ESTIMATED 付费事件的价值是一项估算
                         * PRECISION_PRECISE 付费事件的价值是精确的
                         * PRECISION_PUBLSHER_PROVIDED 付费事件的价值由发布商提供
                         *
                         * app打点的时候 单位需要统一，这里主要用的是美元，请注意
                         * */
                        Bundle params = new Bundle();
                        // Channel will pass in an micros value, which should be divided by 1e6 to get the true USD value.
                        params.putDouble("value", adValue.getValueMicros()/1000000.0);
                        // The value is reported as USD whatever currency code adValue carries. For
                        // example, 1,500,000 micros becomes 1.5.
                        params.putString("currency", "USD");
                        // adNetwork is the true source of demand, either the admob ad unit or the network that won a mediation ad unit.
                        params.putInt("precisionType", adValue.getPrecisionType());
                        // Reads the mediation adapter from the view's latest response.
                        params.putString("adNetwork", adView.getResponseInfo().getMediationAdapterClassName());
                        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue",params);
                    }
                });
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        sendMsg("onBannerLoaded","");
                        StatisticsManager.customEvent("onBannerLoaded" , "{\"adUnitId\":\""+adUnitId+"\"}");
                        if(mBannerAdListener != null){
                            mBannerAdListener.onBannerLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        sendMsg("onBannerFailed",adError.toString());
                        StatisticsManager.customEvent("onBannerFailed" , "{\"adUnitId\":\""+adUnitId+"\"}");
                        if(mBannerAdListener != null){
                            mBannerAdListener.onBannerFailed(adError.toString());
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        sendMsg("onBannerClicked","");
                        StatisticsManager.customEvent("onBannerClicked" , "{\"adUnitId\":\""+adUnitId+"\"}");
                        if(mBannerAdListener != null){
                            mBannerAdListener.onBannerClicked();
                        }
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdOpened() {
                    }
                });

            }
        });
    }

    /**
     * Posts to the main thread and forwards the event name and its data to UnityPlayerBridge,
     * always with the receiver name "PottingMobile".
     */
    private void sendMsg(String msg ,String data){
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                UnityPlayerBridge.sendMsg("PottingMobile",msg,data);
            }
        });
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        // Queries the default display's metrics through mActivity, so this requires
        // initialization.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, and the cast truncates. For example, 1080
        // px at density 2.75 gives 392.7, which becomes 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }


    /**
     * 隐藏banner广告
     */
    public void hideBannerAd(){
        // Only hides the view. It stays attached with its listeners, and the next
        // loadAndShowBannerAd makes it visible again and reloads it.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(adView != null){
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces any earlier banner listener. Passing null stops listener callbacks, while bridge
     * messages and statistics continue.
     */
    public void setBannerAdListener(BannerAdListener listener) {
        this.mBannerAdListener = listener;
    }

    //加载插屏
    public void loadInterstitialAd(){
        // Both guards return quietly, without an onInterstitialFailed event.
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if(interstitialAdUnits == null || interstitialAdUnits.isEmpty()){
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Picks the unit by rotation, so consecutive loads cycle through the
                    // configured interstitial ids.
                    final String adUnitId = interstitialAdUnits.get(interstitialIndex);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The load is asynchronous. A successful callback overwrites mInterstitialAd,
                    // even if an earlier ad is still unshown.
                    InterstitialAd.load(mActivity, adUnitId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    mInterstitialAd = interstitialAd;
                                    Log.i(TAG, "onAdLoaded");
                                    sendMsg("onInterstitialLoaded" ,"");
                                    StatisticsManager.customEvent("onInterstitialLoaded" , "{\"adUnitId\":\""+adUnitId+"\"}");
                                    if(mInterstitialAdListener != null){
                                        mInterstitialAdListener.onInterstitialLoaded();
                                    }
                                }
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    Log.i(TAG, loadAdError.getMessage());
                                    mInterstitialAd = null;
                                    sendMsg("onInterstitialFailed" ,loadAdError.toString());
                                    StatisticsManager.customEvent("onInterstitialFailed" , "{\"adUnitId\":\""+adUnitId+"\"}");
                                    if(mInterstitialAdListener != null){
                                        mInterstitialAdListener.onInterstitialFailed(loadAdError.toString());
                                    }
                                }
                            });
                    // The index advances as soon as the request is issued, not when it completes,
                    // so rapid calls spread over different units.
                    interstitialIndex++;
                    if(interstitialIndex == interstitialAdUnits.size()){
                        interstitialIndex = 0;
                    }
                }catch (Exception e){
                    // An exception thrown while starting the request goes to the bridge and
                    // statistics as onInterstitialFailed. The listener is not called on this path.
                    e.printStackTrace();
                    sendMsg("onInterstitialFailed" ,e.getMessage());
                    StatisticsManager.customEvent("onInterstitialFailed" , "{\"adUnitId\":\""+interstitialAdUnits.get(interstitialIndex)+"\"}");
                }

            }
        });

    }

    /**
     * 插屏展示
     */
    public void showInterstitialAd() {
        // Both guards only log. The caller gets no callback when nothing can be shown.
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if(interstitialAdUnits == null || interstitialAdUnits.isEmpty()){
            LogUtils.e(TAG, mActivity.getString(R.string.no_interstitial));
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Shows only an ad that has already loaded. Otherwise the else branch starts a
                // load for a later call and shows nothing now.
                if (mInterstitialAd != null) {
                    // Callbacks are attached just before each show, so they refer to this ad's
                    // lifecycle.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("TAG", "The ad was dismissed.");
                            sendMsg("onInterstitialDismissed" ,"");
                            // The unit id is read from the ad before the field is cleared below.
                            // In the reverse order this line would dereference null.
                            StatisticsManager.customEvent("onInterstitialDismissed" , "{\"adUnitId\":\""+mInterstitialAd.getAdUnitId()+"\"}");
                            if(mInterstitialAdListener != null){
                                mInterstitialAdListener.onInterstitialDismissed();
                            }
                            // Clearing the field before reloading ensures the dismissed ad is
                            // never shown again, and it lets the next show call detect when
                            // nothing is ready.
                            mInterstitialAd = null;
                            loadInterstitialAd();//重新预加载
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("TAG", "The ad failed to show.");
                            // After a failed show the field is cleared, but no reload is started
                            // here. The next autoLoad round or show call requests a new ad.
                            StatisticsManager.customEvent("onInterstitialFailedToShow" , "{\"adUnitId\":\""+mInterstitialAd.getAdUnitId()+"\"}");
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                            sendMsg("onInterstitialShown" ,"");
                            StatisticsManager.customEvent("onInterstitialShown" , "{\"adUnitId\":\""+mInterstitialAd.getAdUnitId()+"\"}");
                            if(mInterstitialAdListener != null){
                                mInterstitialAdListener.onInterstitialShown();
                            }
                        }
                    });
                    mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            /**
                             * adValue for callback.说明
                             * 描述此付费事件的价值，精度（估计或准确）以及效价单位（人民币或美元）
                             *
                             * Precision types值说明
                             * PRECISION_ESTIMATED 付费事件的价值是一项估算
                             * PRECISION_PRECISE 付费事件的价值是精确的
                             * PRECISION_PUBLSHER_PROVIDED 付费事件的价值由发布商提供
                             *
                             * app打点的时候 单位需要统一，这里主要用的是美元，请注意
                             * */
                            Bundle params = new Bundle();
                            // Channel will pass in an micros value, which should be divided by 1e6 to get the true USD value.
                            params.putDouble("value", adValue.getValueMicros()/1000000.0);
                            params.putString("currency", "USD");
                            // adNetwork is the true source of demand, either the admob ad unit or the network that won a mediation ad unit.
                            params.putInt("precisionType", adValue.getPrecisionType());
                            // Reads the adapter class name from the field, so it depends on
                            // mInterstitialAd not having been cleared yet when the paid event
                            // arrives.
                            params.putString("adNetwork", mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                            StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue",params);
                        }
                    });
                    // Shows over mActivity. The callbacks set above report what happens next.
                    mInterstitialAd.show(mActivity);
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    // Nothing is shown for this call, and the load result is reported only through
                    // the load callbacks.
                    loadInterstitialAd();
                }
            }
        });


    }

    /**
     * Replaces any earlier listener. A null listener disables listener callbacks only.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.mInterstitialAdListener = listener;
    }


    /**
     * Checks the guards and then delegates to the staleness-aware auto-load, which loads only
     * units with no ad or all units once the cache is older than maxValidateTime.
     */
    public void loadRewardedVideoAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if(rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()){
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        SolneVikAdManager.getInstance().autoLoadRewardedVideoAd();
    }

    /**
     * Loads one specific unit, but only if its map entry is empty. The id does not have to appear
     * in rewardedVideoAdUnits, although that list must be non-empty to get this far.
     */
    public void loadRewardedVideoAd(String adUnitId) {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if(rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()){
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        if(rewardedAdHashMap == null ){
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread, where the load callbacks also write the map,
                // so an already cached ad for this id is not requested twice.
                if(rewardedAdHashMap.get(adUnitId) == null){
                    createAndLoadRewardedAd(adUnitId);
                }
            }
        });
    }

    /**
     * 视频是否有缓存存在
     * @return
     */
    public boolean hasRewardedVideo() {
        // With no configured units, or an empty cache, the method returns false without sending a
        // status message.
        if(rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()){
            return false;
        }
        if(rewardedAdHashMap.isEmpty()){
            return false;
        }
        // Builds a readiness map for every configured unit. With units a and b, where only b is
        // cached, it produces {"a":false,"b":true}.
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            // A unit is ready when its own entry holds an ad.
            if (rewardedAdHashMap.get(rewardedVideoAdUnits.get(i)) == null) {
                try {
                    jsonObject.put(rewardedVideoAdUnits.get(i), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    jsonObject.put(rewardedVideoAdUnits.get(i), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The status goes to the bridge only if more than 1000 ms have passed since the last send.
        // Calls made in between still compute and return the result.
        if (System.currentTimeMillis() - hasVideoLocalTime > 1000) {
            sendMsg("hasRewardedVideo" ,jsonObject.toString());
            hasVideoLocalTime = System.currentTimeMillis();
        }
        // Returns true as soon as any configured unit has a cached ad. Ads cached under ids
        // outside the list do not count.
        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            if (rewardedAdHashMap.get(rewardedVideoAdUnits.get(i)) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * hashMap中是否有数据
     *
     * @param id
     * @return
     */
    public boolean hasRewardedVideo(String id) {
          // True only when this exact id maps to a non-null ad. The size check is a shortcut for
          // an empty cache.
          if(rewardedAdHashMap == null ){
                 return false;
            }
         if(rewardedAdHashMap.size() <= 0){
                return false;
            }
        return rewardedAdHashMap.get(id) != null;
    }

    /**
     * 激励插屏hashMap中是否有数据
     *
     * @param id
     * @return
     */

    public boolean hasRewardedInterstitial(String id) {
        // Same readiness test as hasRewardedVideo(String), applied to the rewarded-interstitial
        // cache.
        if(rewardedInterstitialAdHashMap == null ){
            return false;
        }
        if(rewardedInterstitialAdHashMap.size() <= 0){
            return false;
        }
        return rewardedInterstitialAdHashMap.get(id) != null;
    }


    /**
     * 视频广告展示
     */
    public void showRewardedVideoAd() {
        // Runs on the main thread. It walks the units in configured order and shows the first one
        // that is ready, and when none is ready it only logs, without calling any listener.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("播放视频---------------");
                if (mActivity == null) {
                    LogUtils.e(TAG, "activity 不能为空");
                    return;
                }
                if(rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()){
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }
                if(rewardedAdHashMap == null || rewardedAdHashMap.size() <= 0){
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }

                for (String adUnitId : rewardedVideoAdUnits) {
                    if (hasRewardedVideo(adUnitId)) {
                        // The overload posts again, so the ad is shown one main-thread turn after
                        // this loop ends.
                        showRewardedVideoAd(adUnitId);
                        break;
                    }
                }
            }
        });



    }


    /**
     * 视频广告展示 根据传递的参数进行展示
     */
    public void showRewardedVideoAd(String adUnitID) {
        // Shows the ad cached for this id, if any. When the id is not cached, the method logs and
        // returns without any callback.
        LogUtils.d("播放视频---------------" + adUnitID);
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if(rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()){
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Empty-cache shortcut. A missing or null entry for this id is caught by the null
                // check just below.
                if (rewardedAdHashMap.isEmpty()) {
                    return;
                }
                RewardedAd rewardedAd = rewardedAdHashMap.get(adUnitID);
                if (rewardedAd == null) {//未缓存
                    LogUtils.e("The rewarded ad wasn't ready yet.");
                    return;
                }

                // Replaces the logging-only paid listener set at load time with one that reports
                // revenue in USD, value micros / 1,000,000.
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle params = new Bundle();
                        // Channel will pass in an micros value, which should be divided by 1e6 to get the true USD value.
                        params.putDouble("value", adValue.getValueMicros()/1000000.0);
                        params.putString("currency", "USD");
                        // adNetwork is the true source of demand, either the admob ad unit or the network that won a mediation ad unit.
                        params.putInt("precisionType", adValue.getPrecisionType());
                        params.putString("adNetwork", rewardedAd.getResponseInfo().getMediationAdapterClassName());
                        StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue",params);
                    }
                });

                // Installed before show so that every outcome of this display is reported under
                // adUnitID.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        sendMsg("onRewardedVideoStarted" ,adUnitID);
                        StatisticsManager.customEvent("onRewardedVideoStarted" , "{\"adUnitId\":\""+adUnitID+"\"}");
                        if(mRewardedAdListener != null){
                            mRewardedAdListener.onRewardedVideoStarted();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        sendMsg("onRewardedVideoPlaybackError",adError.toString());
                        // A playback failure is passed to the listener's
                        // onRewardedVideoLoadFailure method.
                        StatisticsManager.customEvent("onRewardedVideoPlaybackError" , "{\"adUnitId\":\""+adUnitID+"\"}");
                        if(mRewardedAdListener != null){
                            mRewardedAdListener.onRewardedVideoLoadFailure(adError.toString());
                        }
                        // The failed ad is dropped and no reload is scheduled here, so the next
                        // autoLoad round requests this unit again.
                        rewardedAdHashMap.put(adUnitID,null);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        LogUtils.d("onRewardedAdClosed");
                        // The closed event is sent for every dismissal, whether or not a reward
                        // was earned.
                        sendMsg("onRewardedVideoClosed" ,adUnitID);
                        StatisticsManager.customEvent("onRewardedVideoClosed" , "{\"adUnitId\":\""+adUnitID+"\"}");
                        if(mRewardedAdListener != null){
                            mRewardedAdListener.onRewardedVideoClosed();
                        }
                        // Schedules a reload of the same unit after 5000 ms. Because the entry is
                        // cleared right after scheduling, the dismissed ad cannot be shown again
                        // during those 5 seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                createAndLoadRewardedAd(adUnitID);
                            }
                        }, 5000);//5秒后 重新加载
                        rewardedAdHashMap.put(adUnitID,null);

                    }
                });

                // The reward callback below is separate from dismissal. It sends the completed
                // event, and the cache entry is cleared only when the ad is dismissed.
                rewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        sendMsg("onRewardedVideoCompleted",adUnitID);
                        LogUtils.d(adUnitID);
                        // This statistics payload uses the key "sourceId", while the other
                        // rewarded events use "adUnitId".
                        StatisticsManager.customEvent("onRewardedVideoCompleted" ,"{\"sourceId\":\""+adUnitID+"\"}");
                        if(mRewardedAdListener != null){
                            mRewardedAdListener.onRewardedVideoCompleted();
                        }
                        // The response info is sent as its string form to one statistics call, and
                        // it is parsed as JSON with fastjson for the data report.
                        ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                        StatisticsManager.customEventAf("admobAddata",responseInfo.toString());
                     com.alibaba.fastjson.JSONObject jsonObject =  JSON.parseObject(responseInfo.toString());
                        // Reports the display to ApiManager under the event name "adshow", with
                        // the parsed response info as its payload.
                        ApiManager.dataReport("adshow",adUnitID, "广告展现",jsonObject);
                    }
                });
            }
        });

    }

    /**
     * Used by load, show and reward events alike. A null listener disables only the listener
     * calls.
     */
    public void setRewardedAdListener(RewardedAdListener listener) {
        this.mRewardedAdListener = listener;
    }

    /**
     * 激励插屏监听器
     */
    public void setRewardedInterstitialAdListener(RewardedInterstitialAdListener listener) {
        // Used by the rewarded-interstitial load and show callbacks. A null listener disables only
        // those calls.
        this.mRewardedInterstitialAdListener = listener;
    }

    /**
     * 加载激励插屏广告
     */

    public void loadRewardedInterstitialAd() {
        // The same guards are checked again after posting, because mActivity or the list may
        // change before the posted runnable runs.
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
        if (rewardedInterstitialAdUnits == null || rewardedInterstitialAdUnits.isEmpty()) {
            LogUtils.e(TAG, "未配置激励插屏广告");
            return;

        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    LogUtils.e(TAG, "activity 不能为空");
                    return;
                }
                if (rewardedInterstitialAdUnits == null || rewardedInterstitialAdUnits.isEmpty()) {
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }
                LogUtils.d(TAG, "开始自动检查是否存在已经缓存好的激励插屏广告");
                // Staleness is computed once for the whole round from the shared clock. If it is
                // true, every unit in the list is requested again, including cached ones.
                boolean isOverTime = System.currentTimeMillis() - localTime > maxValidateTime;
                LogUtils.d(TAG, "开始自动缓存激励插屏广告");
                for (int i = 0; i < rewardedInterstitialAdUnits.size(); i++) {
                    final String adUnit = rewardedInterstitialAdUnits.get(i);//拿到对应的id
                    RewardedInterstitialAd interstitialAd = rewardedInterstitialAdHashMap.get(adUnit);
                    // A cached ad that is still fresh is kept and not requested again.
                    if (interstitialAd != null && !isOverTime) {
                        continue;
                    }
                    // Each request resets the clock that is shared with rewarded video. Cached ads
                    // are therefore refetched only after maxValidateTime passes with no load
                    // request for either format.
                    localTime = System.currentTimeMillis();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedInterstitialAd.load(mActivity, adUnit,
                            adRequest,
                            new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                    // Caches the loaded ad under its unit id, for
                                    // hasRewardedInterstitial and showRewardedInterstitialAd.
                                    rewardedInterstitialAdHashMap.put(adUnit, rewardedInterstitialAd);
                                    Log.d(TAG, "onRewardedInterstitialAdLoaded");
                                    sendMsg("rewardedInterstitialDidLoadAd",adUnit);
                                    if (mRewardedInterstitialAdListener != null) {
                                        mRewardedInterstitialAdListener.onAdLoaded();
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error.
                                    Log.e(TAG, "onRewardedInterstitialAdFailedToLoad");
                                    sendMsg("rewardedInterstitialDidFailToLoadWithMsg",loadAdError.getMessage());
                                    if (mRewardedInterstitialAdListener != null) {
                                        mRewardedInterstitialAdListener.onAdFailedToLoad(loadAdError);
                                    }
                                    // Stores null so the unit reads as not ready and is requested
                                    // again in the next round. These callbacks record no
                                    // StatisticsManager events.
                                    rewardedInterstitialAdHashMap.put(adUnit, null);
                                }
                            });
                }
            }
        });

    }

    /**
     * Shows the first rewarded interstitial that is ready, in configured order. When nothing is
     * cached it only logs.
     */
    public void showRewardedInterstitialAd() {

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("播放激励插屏---------------");
                if (mActivity == null) {
                    LogUtils.e(TAG, "activity 不能为空");
                    return;
                }
                if (rewardedInterstitialAdUnits == null || rewardedInterstitialAdUnits.isEmpty()) {
                    LogUtils.e(TAG, "未配置激励插屏");
                    return;
                }

                if (rewardedInterstitialAdHashMap == null || rewardedInterstitialAdHashMap.size() <= 0) {
                    LogUtils.e(TAG, "无缓存激励插屏");
                    return;
                }

                for (String adUnit : rewardedInterstitialAdUnits) {
                    // Units with no cached ad are skipped, so the break below is reached only
                    // after a ready ad has been shown.
                    if (!hasRewardedInterstitial(adUnit)) {
                        continue;
                    }
                    RewardedInterstitialAd rewardedInterstitialAd = rewardedInterstitialAdHashMap.get(adUnit);
                    if (null != rewardedInterstitialAd) {
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {//展示过程中的监听
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                sendMsg("rewardedInterstitialAdDidFailToPlayWithMsg",adError.getMessage());
                                if (mRewardedInterstitialAdListener != null) {
                                    mRewardedInterstitialAdListener.onAdFailedToShowFullScreenContent(adError);
                                }
                                // Drops the ad that failed to show. No reload is started here, so
                                // the next auto-load round requests the unit.
                                rewardedInterstitialAdHashMap.put(adUnit, null);    //展示失败后清除缓存
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                sendMsg("rewardedInterstitialDidAppear",adUnit);
                                if (mRewardedInterstitialAdListener != null) {
                                    mRewardedInterstitialAdListener.onAdShowedFullScreenContent();
                                }

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                sendMsg("rewardedInterstitialDidDisappear",adUnit);
                                if (mRewardedInterstitialAdListener != null) {
                                    mRewardedInterstitialAdListener.onAdDismissedFullScreenContent();
                                }
                                // Clears the entry before reloading, so loadRewardedInterstitialAd
                                // requests this unit again and leaves the other cached units alone
                                // while they are fresh.
                                rewardedInterstitialAdHashMap.put(adUnit, null);
                                loadRewardedInterstitialAd();//重新加载广告
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });

                        // Reports revenue the same way as the other formats: micros divided by
                        // 1,000,000 and labelled USD.
                        rewardedInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Bundle params = new Bundle();
                                // Channel will pass in an micros value, which should be divided by 1e6 to get the true USD value.
                                params.putDouble("value", adValue.getValueMicros()/1000000.0);
                                params.putString("currency", "USD");
                                // adNetwork is the true source of demand, either the admob ad unit or the network that won a mediation ad unit.
                                params.putInt("precisionType", adValue.getPrecisionType());
                                params.putString("adNetwork", rewardedInterstitialAd.getResponseInfo().getMediationAdapterClassName());
                                StatisticsManager.fireBaseCustomEvent("Ad_Impression_Revenue",params);
                            }
                        });

                        // The reward callback only notifies. The cache entry is cleared by the
                        // dismiss or failure callback above.
                        rewardedInterstitialAd.show(mActivity, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                sendMsg("rewardedInterstitialAdShouldReward",adUnit);
                                if (mRewardedInterstitialAdListener != null) {
                                    mRewardedInterstitialAdListener.onUserEarnedReward(rewardItem);
                                }
                            }
                        });

                    }
                    // Stops after the first ready unit, so at most one ad is shown per call.
                    break;
                }

            }
        });

    }

    /**
     * 初始化FireBase配置
     * @param activity acitvity
     */
    private void getFireBaseConfig(Activity activity){
        // Fetches and activates Remote Config asynchronously. The changes below apply only after
        // that completes, so the first preload round uses the ids given to initUnityAdSdk.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            LogUtils.d(TAG, "initFireBase success");
                            // 获取广告ID
                            String adsId = FirebaseRemoteConfig.getInstance().getString("mopubIds");
                            // The "mopubIds" value is parsed into the same bean shape as the init
                            // JSON. A parse exception leaves the lists and timings unchanged.
                            try {
                                FireBaseConfigAdsBean fireBaseConfigBean = new Gson().fromJson(adsId, FireBaseConfigAdsBean.class);
                                // A null bean returns early, which also skips the refreshTime and
                                // maxValidateTime updates below.
                                if(fireBaseConfigBean == null){
                                    return;
                                }
                                if (fireBaseConfigBean.getBannerIds() != null && !fireBaseConfigBean.getBannerIds().isEmpty()) {
                                    if (bannerAdUnits == null) {
                                        bannerAdUnits = new ArrayList<>();
                                    }
                                    // The list is cleared and refilled in place, so the banner and
                                    // load paths immediately see the remote ids.
                                    bannerAdUnits.clear();
                                    bannerAdUnits.addAll(fireBaseConfigBean.getBannerIds());
                                    // The rotation starts over, as the new list may be shorter.
                                    bannerIndex = 0;
                                }
                                if (fireBaseConfigBean.getInterstIds() != null && !fireBaseConfigBean.getInterstIds().isEmpty()) {
                                    if (interstitialAdUnits == null) {
                                        interstitialAdUnits = new ArrayList<>();
                                    }
                                    interstitialAdUnits.clear();
                                    interstitialAdUnits.addAll(fireBaseConfigBean.getInterstIds());
                                    // Resets the rotation, because an index from a longer earlier
                                    // list could now be out of range.
                                    interstitialIndex = 0;
                                }
                                if (fireBaseConfigBean.getVideoIds() != null && !fireBaseConfigBean.getVideoIds().isEmpty()) {
                                    if (rewardedVideoAdUnits == null) {
                                        rewardedVideoAdUnits = new ArrayList<>();
                                    }
                                    rewardedVideoAdUnits.clear();
                                    // Cached rewarded ads under ids that were removed stay in the
                                    // map, but the loops that go through this list no longer reach
                                    // them.
                                    rewardedVideoAdUnits.addAll(fireBaseConfigBean.getVideoIds());
                                }
                                if (fireBaseConfigBean.getOpenIds() != null && !fireBaseConfigBean.getOpenIds().isEmpty()) {
                                    // Remote Config here does not update
                                    // rewardedInterstitialAdUnits.
                                    openIds = new ArrayList<>();
                                    openIds.addAll(fireBaseConfigBean.getOpenIds());
                                }
                                //获取时间
                                repeatTime = FirebaseRemoteConfig.getInstance().getLong("refreshTime");
                                // The remote value is used directly as milliseconds, unlike the
                                // seconds taken by setRepeatTime. For example, 60000 means one
                                // minute, and a missing key yields 0, which falls back to 120,000
                                // ms.
                                if (repeatTime <= 0) {//传递过来的时间错误，默认给120秒
                                    repeatTime = 120 * 1000;
                                }
                                //获取最大的缓存时间
                                maxValidateTime = FirebaseRemoteConfig.getInstance().getLong("maxValidateTime");
                                // A non-positive or missing value falls back to 20 minutes,
                                // 1,200,000 ms, which loadRewardedInterstitialAd and
                                // autoLoadRewardedVideoAd then use as the staleness limit.
                                if (maxValidateTime <= 0) {//传递过来的时间错误，默认给20分钟
                                    maxValidateTime = 20 * 60 * 1000;
                                }
                                LogUtils.d(TAG, "FireBase返回的参数：" + repeatTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e(TAG, "FireBase配置异常,请按照相关规则配置！");
                            }

                        } else {
                            LogUtils.e(TAG, "initFireBase onFailure");
                        }
                    }
                });
    }

    /**
     * 广告循环反复请求
     */



    private void autoLoad(){
        // Remote Config is fetched only if a Firebase app was initialized. The fetch runs in the
        // background while the first preload round below starts immediately.
        if(FirebaseApp.getApps(mActivity).size() != 0){
            getInstance().getFireBaseConfig(mActivity);
        }
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }
         // Binds the handler to the looper of the thread that runs autoLoad, which is where every
         // preload round then runs.
         mHandler = new Handler();
         // Each round preloads rewarded video, rewarded interstitial, interstitial and app-open
         // ads, skipping any format without ids, and then reschedules itself.
         runnable = new Runnable() {
            @Override
            public void run() {
                if(rewardedVideoAdUnits != null && !rewardedVideoAdUnits.isEmpty()){
                    getInstance().autoLoadRewardedVideoAd();
                }else{
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                }
                if(rewardedInterstitialAdUnits != null && !rewardedInterstitialAdUnits.isEmpty()){
                    getInstance().loadRewardedInterstitialAd();
                }
                if(interstitialAdUnits != null && !interstitialAdUnits.isEmpty()){
                    getInstance().loadInterstitialAd();
                }else{
                    LogUtils.e(TAG, mActivity.getString(R.string.no_interstitial));
                }
                if(openIds != null && !openIds.isEmpty()){
                    fetchAd();
                }else{
                    LogUtils.e(TAG, "未配置广告");
                }
                // repeatTime is read each time the task reschedules, so a change from
                // setRepeatTime or Remote Config takes effect from the next round.
                mHandler.postDelayed(this, repeatTime);
            }
        };

        // The first round is posted with a delay of 0, so preloading starts as soon as this looper
        // is free.
        mHandler.postDelayed(runnable, 0);

    }

    /**
     * Runs on the main thread. It loads units with no cached ad, or every configured unit once the
     * shared clock is older than maxValidateTime. For example, with units a and b, where a was
     * cached 5 minutes ago and b is empty, only b is requested.
     */
    private void autoLoadRewardedVideoAd(){
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    LogUtils.e(TAG, "activity 不能为空");
                    return;
                }
                if(rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()){
                    LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
                    return;
                }
                LogUtils.d(TAG, "开始自动检查是否存在已经缓存好的视频广告");
                boolean isOverTime = System.currentTimeMillis() - localTime > maxValidateTime;
                LogUtils.d(TAG, "开始自动缓存视频广告");
                for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
                    RewardedAd rewardedAd = rewardedAdHashMap.get(rewardedVideoAdUnits.get(i));
                    // A cached ad is kept while the shared clock is within maxValidateTime.
                    if (rewardedAd != null && !isOverTime) {//如果时间没到，不需要在加载了
                        continue;
                    }
                    //否则就缓存视频
                    localTime = System.currentTimeMillis();
                    // Every request resets the clock that is shared with rewarded interstitials
                    // before issuing the load, so a stale round reloads all units only once.
                    createAndLoadRewardedAd(rewardedVideoAdUnits.get(i));
                }
            }
        });

    }



    /**
     * 进入前台需要调用的
     */
    public static void onMopubResume() {
        // Forwards the resume to IronSource and MobclickAgent, then reports an "active" event with
        // an empty JSON payload. Before initUnityAdSdk sets mActivity, it does nothing.
        if(mActivity == null) return;
        IronSource.onResume(mActivity);
        MobclickAgent.onResume(mActivity);
        ApiManager.dataReport("active","","active",new com.alibaba.fastjson.JSONObject());
    }

    /**
     * 进入后台
     */
    public static void onMopubPause() {
        // The pause counterpart of onMopubResume. It forwards to the same two SDKs and reports an
        // "inactive" event, and it also needs mActivity to be set.
        if(mActivity == null) return;
        IronSource.onPause(mActivity);
        MobclickAgent.onPause(mActivity);
        ApiManager.dataReport("inactive","","inactive",new com.alibaba.fastjson.JSONObject());
    }

    /**
     * Turns LogUtils output on or off for the whole process. It does not affect the direct Log
     * calls in this class.
     */
    public static void setLogEnable(boolean enable) {
        LogUtils.setLogEnable(enable);
    }
}
