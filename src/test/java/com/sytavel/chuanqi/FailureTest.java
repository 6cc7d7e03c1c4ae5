/*
 * Drives the login and register screens into failures, then checks which codes the SDK listener
 * receives, in order, and which failures become analytics events. Recorded Firebase and Adjust
 * events are cleared after launch, so only events from this test remain. A second listener is
 * added as a dynamic proxy, a user is created directly on the test server so that the in-app
 * register collides, and a proxy port nothing listens on forces a request failure; pay failures
 * are then raised straight through SDKAgent.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.hzplatform.IHZSDKListener;
import com.sytavel.hzplatform.base.SDKAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

/** SDK failures reach the listener and the failure events are tracked; config answers. */
@RunWith(RobolectricTestRunner.class)
public class FailureTest {

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void failuresReachTheListenerAndLoginRegisterPayFailuresAreTracked() throws Exception {
        // The language is empty before launch and en_US after it, so launch is what sets it.
        assertEquals("", HZPlatform.getInstance().getAppLanguage());
        app.launch();
        assertEquals("en_US", HZPlatform.getInstance().getAppLanguage());
        assertEquals(1001, HZPlatform.getInstance().getGameID());
        assertEquals(1, HZPlatform.getInstance().getChannel());
        assertEquals("", HZPlatform.getCpsAdminId());
        FirebaseAnalytics.clearLoggedEvents();
        Adjust.clearRecorded();

        // A second listener joins the app's: both keep hearing.
        HZPlatform.getInstance().setSDKListener((IHZSDKListener) Proxy.newProxyInstance(IHZSDKListener.class.getClassLoader(),
                new Class<?>[]{IHZSDKListener.class}, (proxy, method, args) -> "equals".equals(method.getName()) ? proxy == args[0] : null));
        HZPlatform.getInstance().showFloatBall();
        // Creating taken01 on the server first makes the in-app register below fail with -201
        // Username already exists.
        registerOnServer("taken01");
        app.prompt("SDKLogin", "");
        app.type("et_username", "taken01");
        app.type("et_password", "secret12");
        app.click("private_checkBox");
        app.click("btn_register");
        app.waitUntil(() -> app.fails().size() == 2);

        app.click("btn_login");
        app.type("et_username", "taken01");
        app.type("et_password", "wrong-pw");
        app.click("btn_login");
        app.waitUntil(() -> app.fails().size() == 3);

        // With the proxy port set to 1, the next login request fails and is recorded as -2;
        // useAsProxy runs only after that fourth failure is seen.
        System.setProperty("http.proxyPort", "1");
        app.click("btn_login");
        app.waitUntil(() -> app.fails().size() == 4);
        app.server.useAsProxy();

        SDKAgent.getInstance().onSdkFail(-400, "order refused");
        SDKAgent.getInstance().onSdkFail(-401, "receipt refused");
        assertEquals(List.of(-301, -201, -3, -2, -400, -401), app.fails());
        // Only events ending in _fail are kept, each as its name, code and msg joined and trimmed;
        // -301 and -2 reach the listener but leave no such event.
        assertEquals(List.of("hz_regis_fail -201 Username already exists", "hz_login_fail -3 Wrong username or password",
                "hz_pay_fail -400 order refused", "hz_pay_fail -401 receipt refused"),
                FirebaseAnalytics.getLoggedEvents().stream().filter(e -> e.name().endsWith("_fail"))
                        .map(e -> (e.name() + " " + e.params().getString("code", "") + " " + e.params().getString("msg", "")).trim())
                        .collect(Collectors.toList()));
        assertEquals(List.of("lgf0sb"), Adjust.getRecordedEvents().stream().map(e -> e.getEventToken())
                .filter(t -> t.startsWith("lg")).collect(Collectors.toList()));
    }

    /**
     * Posts a form body straight to /api/register on the test server; getInputStream sends it and
     * throws on an error status, so a refused registration fails the test.
     */
    private void registerOnServer(String name) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + app.server.port() + "/api/register").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("username=" + name + "&password=secret12&passwordConfirmation=secret12").getBytes());
        post.getInputStream().close();
    }

}
