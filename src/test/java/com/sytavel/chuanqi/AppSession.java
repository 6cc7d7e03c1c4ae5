/*
 * Launches the app under Robolectric with native graphics and replays the steps given in the
 * app.steps system property. run splits the property into steps, perform dispatches each one by
 * its kind, and a 500 ms wait follows every step. show then prints the visible windows plus only
 * the new SDK log lines, started activities, server requests, listener calls and latest toast, and
 * saves a PNG of the top window. The seen counters and lastStarted carry over between show calls,
 * so each printout lists only what happened since the previous step. A result: step answers the
 * activity that show recorded last.
 */
package com.sytavel.chuanqi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.StubStore;
import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytavel.chuanqi.wxapi.WXEntryActivity;
import com.sytavel.hzplatform.HZPlatform;
import com.sytavel.push.HZFirebaseMessagingService;
import com.sytavel.sdkserver.SdkServer;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the start command runs it: launched, then driven by the steps in the "app.steps"
 * property, printing the screen after each (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Rule
    public TestApp app = new TestApp();

    /**
     * shots numbers the screenshot files; the other counters record how far each log was printed
     * last time.
     */
    private int shots = 0;
    private int toastsSeen = 0;
    private int logsSeen = 0;
    private int toldSeen = 0;
    private int requestsSeen = 0;
    /** The screen (activity) that the app started last: the one a result: step answers. */
    private Intent lastStarted;

    @Test
    public void run() throws Exception {
        // A device where the player has allowed the app's storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The store lists each of the app's products, at USD 0.99.
        SdkHelper.initInAppList();
        // inAppSKUS is private, so reflection reads its map. Each product id is stocked in the
        // stub store at 990000 micros.
        Field skus = SdkHelper.class.getDeclaredField("inAppSKUS");
        skus.setAccessible(true);
        for (Object productId : ((Map<?, ?>) skus.get(null)).values()) {
            StubStore.addProduct((String) productId, "inapp", 990000, "USD");
        }
        app.launch();
        show("start");
        // A step ends where a space starts the next one: a word and a colon, or restart/offline/online.
        for (String step : System.getProperty("app.steps", "").split("\\s+(?=[a-z]+:|(restart|offline|online)(\\s|$))")) {
            // An empty property, or one starting with spaces, leaves an empty piece, and that
            // piece is skipped.
            if (step.trim().isEmpty()) {
                continue;
            }
            perform(step.trim());
            // Lets posted UI work and network replies settle before the screen is printed.
            app.waitFor(500);
            show(step.trim());
        }
    }

    private void perform(String step) throws Exception {
        // kind is the text before the first colon, or the whole step when there is no colon. arg
        // is everything after the colon; with no colon, indexOf gives -1 and arg is the whole
        // step. Example: "type:et_username=hero" gives kind type and arg "et_username=hero".
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(step.indexOf(':') + 1);
        WebView game = app.activity.findViewById(R.id.game_web_view);
        switch (kind) {
            case "restart" -> app.restart();
            case "prompt" -> {
                int eq = arg.indexOf('=');
                // prompt:cmd=value sends value as the prompt's text, and without = the text is
                // empty; for example prompt:updateLang=zh_TW.
                String answer = eq < 0 ? app.prompt(arg, "") : app.prompt(arg.substring(0, eq), arg.substring(eq + 1));
                System.out.println("prompt answered: \"" + answer + "\"");
            }
            case "click" -> click(arg);
            // Splits at the first =, so the typed text may itself contain =.
            case "type" -> app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            case "wait" -> app.waitFor(Long.parseLong(arg));
            case "scroll" -> {
                View view = app.find(arg);
                // Asks the parents to scroll the whole view into sight at once.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            }
            case "result" -> answer(arg);
            case "install" -> {
                PackageInfo info = new PackageInfo();
                info.packageName = arg;
                shadowOf(app.activity.getPackageManager()).installPackage(info);
            }
            case "call" -> System.out.println("call returned: " + call(arg));
            case "alert" -> shadowOf(game).getWebChromeClient().onJsAlert(game, game.getUrl(), arg, new JsResult(r -> { }));
            case "loadfail" -> shadowOf(game).getWebViewClient().onReceivedError(game, TestApp.request(arg), null);
            case "request" -> {
                WebResourceResponse served = shadowOf(game).getWebViewClient().shouldInterceptRequest(game, TestApp.request(arg));
                System.out.println(served == null ? "request goes to the network" : "request served from the app's assets as " + served.getMimeType());
            }
            case "progress" -> shadowOf(game).getWebChromeClient().onProgressChanged(game, Integer.parseInt(arg));
            case "paymode" -> app.server.setPayMode(arg);
            case "referrer" -> InstallReferrerClient.setReferrer(arg);
            // A deep link: the app is restarted with a view intent for the given URI.
            case "open" -> app.restart(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
            // Port 1 as the proxy makes HTTP requests fail until an online step.
            case "offline" -> System.setProperty("http.proxyPort", "1");
            case "online" -> app.server.useAsProxy();
            case "push" -> {
                JsonObject message = JsonParser.parseString(arg).getAsJsonObject();
                // The JSON gives an optional from and body, plus a data object turned into the
                // message's map. A freshly built service instance handles each push and each token
                // step.
                messaging().onMessageReceived(new RemoteMessage(message.has("from") ? message.get("from").getAsString() : null,
                        new Gson().fromJson(message.get("data"), Map.class),
                        message.has("body") ? message.get("body").getAsString() : null));
            }
            case "token" -> messaging().onNewToken(arg);
            default -> throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private static HZFirebaseMessagingService messaging() {
        return Robolectric.buildService(HZFirebaseMessagingService.class).create().get();
    }

    /** A view by id name, else the top-most visible one that shows that text or description (its clickable row). */
    private void click(String name) {
        // An id name wins. Only when no id matches are the windows searched by text, top window
        // first, and the search stops at the first window with a hit.
        View view = app.findOrNull(name);
        List<View> windows = TestApp.windows();
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            List<View> all = new ArrayList<>();
            TestApp.collect(windows.get(i), View.class, all);
            for (View v : all) {
                CharSequence text = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
                if (v.isShown() && text != null && name.equals(text.toString())) { // the last drawn is on top
                    view = v;
                }
            }
        }
        if (view == null) {
            throw new AssertionError("no view " + name);
        }
        // Climbs to the nearest clickable ancestor, so clicking a label's text presses its row.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs whatever the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * result:&lt;ok|cancel|error&gt;[:&lt;extra&gt;=&lt;value&gt;,...] the other app answers the screen that the
     * SDK started last, the way that app answers. Values: 77 an int, 77L a long, else text.
     */
    private void answer(String arg) {
        String[] parts = arg.split(":", 2);
        // ok and cancel map to the standard codes; any other word gives RESULT_FIRST_USER, which
        // the branches below treat as an error.
        int code = parts[0].equals("ok") ? Activity.RESULT_OK
                : parts[0].equals("cancel") ? Activity.RESULT_CANCELED : Activity.RESULT_FIRST_USER;
        // data stays null when no extras follow the code, and the loop then has nothing to put.
        Intent data = parts.length < 2 ? null : new Intent();
        for (String pair : parts.length < 2 ? new String[0] : parts[1].split(",")) {
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            // A digit string beyond int range makes parseInt throw, so such a value needs the L
            // suffix to be read as a long.
            if (value.matches("-?\\d+")) {
                data.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d+L")) {
                data.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else {
                data.putExtra(key, value);
            }
        }
        // Each other app answers its own way. WeChat answers through a new WXEntryActivity built
        // from its result intent, a tweet through the composer's upload result, and Play Games
        // sign-in through its own delivery. Anything else answers as an ordinary activity result.
        if (WXAPIFactory.WECHAT_PACKAGE.equals(lastStarted.getPackage())) {
            // The result code becomes WeChat's error code: OK, user cancel, or a common error for
            // anything else.
            int errCode = code == Activity.RESULT_OK ? BaseResp.ErrCode.ERR_OK
                    : code == Activity.RESULT_CANCELED ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_COMM;
            Robolectric.buildActivity(WXEntryActivity.class, WXAPIFactory.buildResultIntent(app.activity, errCode, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)).setup();
        } else if (Intent.ACTION_SEND.equals(lastStarted.getAction()) && TweetComposer.TWITTER_PACKAGE.equals(lastStarted.getPackage())) {
            TweetComposer.sendUploadResult(app.activity, code == Activity.RESULT_OK);
        } else if (PlayGames.ACTION_SIGN_IN.equals(lastStarted.getAction())) {
            PlayGames.deliverSignInResult(code, data);
        } else {
            shadowOf(app.activity).receiveResult(lastStarted, code, data);
        }
    }

    /**
     * call:&lt;HZPlatform|SdkHelper|GameWebView&gt;.&lt;method&gt;[=&lt;JSON array of its arguments&gt;] a call of
     * the game's code: numbers, strings and the SDK's models as JSON; the running activity where
     * the method asks for one.
     */
    private Object call(String arg) throws Exception {
        int eq = arg.indexOf('=');
        String target = eq < 0 ? arg : arg.substring(0, eq);
        // Arguments are the JSON array after the first =. With no = the array is empty, so only
        // methods needing no JSON arguments fit.
        JsonArray given = eq < 0 ? new JsonArray() : JsonParser.parseString(arg.substring(eq + 1)).getAsJsonArray();
        String type = target.substring(0, target.indexOf('.'));
        Object receiver = type.equals("HZPlatform") ? HZPlatform.getInstance()
                : type.equals("GameWebView") ? app.activity.findViewById(R.id.game_web_view) : null;
        for (Method method : (receiver != null ? receiver.getClass() : SdkHelper.class).getMethods()) {
            // Overloads are tried in getMethods order, and the first whose parameters fit the
            // arguments is invoked.
            Object[] args = method.getName().equals(target.substring(target.indexOf('.') + 1)) ? arguments(method, given) : null;
            if (args != null) {
                Object result = method.invoke(receiver, args);
                // A void method prints as (void), which reads differently from a null return.
                return method.getReturnType() == void.class ? "(void)" : result;
            }
        }
        throw new IllegalArgumentException("no such call: " + arg);
    }

    /** The method's arguments from the given JSON ones, or null when they don't fit its parameters. */
    private Object[] arguments(Method method, JsonArray given) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // A parameter that the running activity fits, such as Activity or Context, is filled
            // with it and uses up no JSON argument.
            if (types[i].isInstance(app.activity)) {
                args[i] = app.activity;
                continue;
            }
            JsonElement e = next < given.size() ? given.get(next++) : null;
            boolean number = e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
            boolean text = e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
            // A primitive parameter needs a JSON number and a String needs a JSON string. Any
            // other type needs a JSON object, which Gson maps onto that type. A missing argument
            // fails every case.
            if (types[i].isPrimitive() ? !number : types[i] == String.class ? !text : e == null || !e.isJsonObject()) {
                return null;
            }
            args[i] = new Gson().fromJson(e, types[i]);
        }
        // Leftover JSON arguments also reject the method. Example:
        // HZPlatform.showFloatBall=[10,200] fits showFloatBall(int,int) but not the no-argument
        // overload.
        return next == given.size() ? args : null;
    }

    private void show(String label) throws Exception {
        System.out.println("==== after " + label);
        List<View> windows = TestApp.windows();
        for (View root : windows) {
            // Hidden root windows are left out of the printout, though the screenshot below still
            // takes the last window.
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            System.out.println("[window " + root.getClass().getSimpleName() + "]");
            print(root);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            if ("HZSDK".equals(logs.get(logsSeen).tag)) {
                System.out.println("[sdk log] " + logs.get(logsSeen).msg);
            }
        }
        // Drains every activity started since the last show, and the last one drained stays in
        // lastStarted for a later result: step.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; lastStarted = started) {
            System.out.println("[started] action=" + started.getAction() + " data=" + started.getDataString()
                    + " package=" + started.getPackage() + " component=" + started.getComponent() + " extras=" + started.getExtras());
        }
        List<SdkServer.Request> requests = app.server.requests();
        for (; requestsSeen < requests.size(); requestsSeen++) {
            System.out.println("[server] " + requests.get(requestsSeen) + " -> " + requests.get(requestsSeen).answer);
        }
        synchronized (app.told) {
            for (; toldSeen < app.told.size(); toldSeen++) {
                System.out.println("[sdk listener] " + app.told.get(toldSeen));
            }
        }
        // Only the latest toast is printed, once, when the shown count has grown; several toasts
        // in one step show only as the last one.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (!windows.isEmpty()) {
            // The last window in the list is the one drawn on top.
            screenshot(windows.get(windows.size() - 1), label);
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Ids that are not resource entries throw on lookup and are printed without a name.
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (Exception ignored) {
            }
        }
        // A web view prints its last URL and its children are not walked. A text view prints its
        // text, with [x] or [ ] for checkboxes. Other views print their content description in
        // parentheses.
        if (view instanceof WebView) {
            System.out.println("  " + id + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String checked = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + id + checked + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  " + id + "(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private void screenshot(View root, String label) throws Exception {
        int width = root.getWidth();
        int height = root.getHeight();
        // A window that was never laid out is measured and laid out at its fixed layout size,
        // using 1024 for any side that isn't fixed. For example, a 300 x WRAP_CONTENT window comes
        // out 300 by 1024.
        if (width == 0 || height == 0) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            width = lp != null && lp.width > 0 ? lp.width : 1024;
            height = lp != null && lp.height > 0 ? lp.height : 1024;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-root.getScrollX(), -root.getScrollY()); // a scrolled root window shows its scrolled part
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names count up from 00 in step order. Runs of other characters in the label become
        // _ and the label is cut to 40 characters, so the fourth screen of step click:btn_login is
        // 03-click_btn_login.png.
        File file = new File(dir, String.format("%02d-%.40s.png", shots++, label.replaceAll("[^A-Za-z0-9_]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen saved to " + file.getPath() + ")");
    }
}
