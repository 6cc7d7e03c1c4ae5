/*
 * Connects the web game to the HZPlatform SDK through static methods that all share one activity,
 * one product table and one login id. init stores the activity, fills the table that maps
 * game-side in-app ids to store product ids, initialises the SDK, registers a listener and then
 * registers every product id for payments. Login, payment, role reporting, price lookup and the
 * account center all go through this shared state, so init must run before any of them. Login
 * results arrive later through the listener, which saves the token as uid and passes it to
 * MainActivity; a switch-account event clears uid and tells MainActivity.
 */
package com.sytavel.chuanqi;

import android.app.Activity;
import android.text.TextUtils;

import com.sytavel.hzcommon.model.GameRole;
import com.sytavel.hzcommon.model.Payment;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;

import java.util.HashMap;
import java.util.Map;

public class SdkHelper {

    private static final String TAG = "SdkHelper";
    /**
     * Set only by init. It is the context for SDK login and pay, and onLoginSuccess casts it to
     * MainActivity, so init must be given a MainActivity.
     */
    private static Activity _activity;
    /**
     * An empty string means no account is logged in. onLoginSuccess sets it to the SDK auth token
     * and logout clears it.
     */
    private static String uid = "";
    /**
     * Null until initPayments or init fills it. payOrder, initPayments and getPaymentPrice(int)
     * all dereference it, so calling them first throws NullPointerException.
     */
    private static Map<Integer, String> inAppSKUS;

    /**
     * Builds a new map on each call and replaces the previous one. Keys are the inappId values the
     * page sends with SDKPayOrder. They are not contiguous, and the numeric suffixes of the values
     * do not follow key order (60003 maps to suffix 38, for example), so a product must be found
     * by lookup and never derived from its id. All values are distinct, so initPayments registers
     * each product once.
     */
    public static void initInAppList() {
        inAppSKUS = new HashMap<>();
        inAppSKUS.put(80000, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.1");
        inAppSKUS.put(80001, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.2");
        inAppSKUS.put(80002, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.3");
        inAppSKUS.put(80003, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.4");
        inAppSKUS.put(80004, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.5");
        inAppSKUS.put(80005, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.6");
        inAppSKUS.put(60000, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.7");
        inAppSKUS.put(60001, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.8");
        inAppSKUS.put(60002, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.9");
        inAppSKUS.put(60003, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.38");
        inAppSKUS.put(20000, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.10");
        inAppSKUS.put(40000, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.11");
        inAppSKUS.put(30000, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.12");
        inAppSKUS.put(10000, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.13");
        inAppSKUS.put(10001, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.14");
        inAppSKUS.put(10002, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.15");
        inAppSKUS.put(10003, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.16");
        inAppSKUS.put(10004, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.17");
        inAppSKUS.put(10005, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.18");
        inAppSKUS.put(10006, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.19");
        inAppSKUS.put(10007, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.20");
        inAppSKUS.put(10008, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.21");
        inAppSKUS.put(10009, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.40");
        inAppSKUS.put(10010, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.41");
        inAppSKUS.put(10011, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.42");
        inAppSKUS.put(10012, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.43");
        inAppSKUS.put(10013, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.44");
        inAppSKUS.put(10014, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.45");
        inAppSKUS.put(17086, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.22");
        inAppSKUS.put(18706, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.23");
        inAppSKUS.put(18708, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.24");
        inAppSKUS.put(70001, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.25");
        inAppSKUS.put(70002, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.26");
        inAppSKUS.put(70003, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.27");
        inAppSKUS.put(70004, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.28");
        inAppSKUS.put(70005, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.29");
        inAppSKUS.put(70006, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.30");
        inAppSKUS.put(70007, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.31");
        inAppSKUS.put(70008, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.32");
        inAppSKUS.put(70009, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.33");
        inAppSKUS.put(70010, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.34");
        inAppSKUS.put(70011, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.39");
        inAppSKUS.put(70012, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.36");
        inAppSKUS.put(70013, "com.pubg.saga.idle.mobile.legend.glory.blades.heroes.war.aquapark.io.games.37");
    }

    /**
     * The table must be filled before initPayments, which reads it. The SDK is initialised before
     * the listener and the payments are registered with it.
     */
    public static void init(Activity activity)
    {
        _activity = activity;

        // 初始化商品ID列表
        initInAppList();

        // SDK初始化
        HZPlatform.getInstance().init(_activity);

        // 设置监听
        HZPlatform.getInstance().setSDKListener(new IHZSDKListener() {
            @Override
            public void onSwitchAccount() {
                // uid is cleared before MainActivity is told, so getUID already returns "" while
                // MainActivity handles the switch.
                logout();
                MainActivity.getInstance().onSwitchAccount();
            }

            // The callbacks from here through onUpdateLanguage have empty bodies. A failed login,
            // for example, leaves uid as it was.
            @Override
            public void onPaySuccess(String productId) {

            }

            @Override
            public void onPaySuccess2(String productId, int amount) {

            }

            @Override
            public void onLoginFail(int code, String msg) {

            }

            @Override
            public void onInAppQuerySuccess(String productType) {

            }

            @Override
            public void onSdkFail(int code, String msg) {

            }

            @Override
            public void onUpdateLanguage(String language) {

            }

            @Override
            public void onLoginSuccess(String authToken) {
                // The auth token itself is used as the uid. The cast throws ClassCastException if
                // init was given an activity that is not a MainActivity.
                SdkHelper.uid = authToken;
                ((MainActivity)_activity).loginSuccess(SdkHelper.uid);
            }
        });

        // 初始化商品信息
        initPayments();
    }

    /**
     * Returns at once. The outcome arrives only through the listener's onLoginSuccess or
     * onLoginFail.
     */
    public static void login()
    {
        HZPlatform.getInstance().login(_activity);
    }

    /**
     * Only resets the local uid. No SDK call is made here.
     */
    public static void logout()
    {
        uid = "";
    }

    public static String getUID() { return uid; }

    /**
     * isLogin selects the SDK call. A value of 0 reports a role update through updateRole; any
     * other value, such as 1 or -1, reports a role login through loginRole.
     */
    public static void updateRoleInfoWith(long roleID, String serverID, String rolename, int vip, int level, int isLogin) {
        GameRole gameRole = new GameRole();
        gameRole.setRoleId(roleID);
        gameRole.setServer(serverID);
        gameRole.setRolename(rolename);
        gameRole.setVip(vip);
        gameRole.setLevel(level);

        if (isLogin == 0){
            HZPlatform.getInstance().updateRole(gameRole);
        }else {
            HZPlatform.getInstance().loginRole(gameRole);
        }
    }

    public static void initPayments() {
        // The keys come out in HashMap iteration order, not in the order initInAppList added them.
        String[] keys = inAppSKUS.values().toArray(new String[0]);
        HZPlatform.getInstance().initPayments(keys, null);
    }

    /**
     * Looks up the store product for the game's inappId. An unknown id, such as 99999, gives null,
     * and the method returns silently: no payment starts and no callback fires. The amount and
     * order number are passed to the SDK as given and are not checked against the product.
     */
    public static void payOrder(long roleID, String serverID, String rolename, int level, int amount, String outOrderNo,int inappId) {
        String productid = inAppSKUS.get(inappId);
        if (TextUtils.isEmpty(productid)){
            return;
        }
        Payment payment = new Payment();
        payment.setAmount(amount);
        payment.setProductId(productid);
        payment.setRoleId(roleID);
        payment.setServer(serverID);
        payment.setLevel(level);
        payment.setRolename(rolename);
        payment.setOutOrderNo(outOrderNo);

        HZPlatform.getInstance().pay(_activity,payment);
    }

    /**
     * Returns whatever price string the SDK gives for a store product id.
     */
    public static String getPaymentPrice(String product) {
        return HZPlatform.getInstance().getPaymentPrice(product);
    }

    public static String getPaymentPrice(int inappId) {
        // An inappId missing from the table passes null to the SDK lookup.
        return getPaymentPrice(inAppSKUS.get(inappId));
    }

    /**
     * Only the SDK account center is opened. None of the role arguments are passed to the SDK.
     */
    public static void openUserCenter(long roleID, String serverID, String rolename, int vipLevel, int roleLevel)
    {
        HZPlatform.getInstance().showAccountCenter();
    }
}
