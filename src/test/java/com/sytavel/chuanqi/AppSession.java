package com.sytavel.chuanqi;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.StubStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the start command runs it: launched, then driven by the steps in the "app.steps"
 * property (one per line), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Rule
    public TestApp app = new TestApp();

    private int shots = 0;
    private int toastsSeen = 0;
    private int logsSeen = 0;

    @Test
    public void run() throws Exception {
        // A device where the player has allowed the app's storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The store lists each of the app's products, at USD 0.99.
        SdkHelper.initInAppList();
        Field skus = SdkHelper.class.getDeclaredField("inAppSKUS");
        skus.setAccessible(true);
        for (Object productId : ((Map<?, ?>) skus.get(null)).values()) {
            StubStore.addProduct((String) productId, "inapp", 990000, "USD");
        }
        app.launch();
        show("start");
        for (String step : System.getProperty("app.steps", "").split("\n")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            perform(step.trim());
            app.waitFor(500);
            show(step.trim());
        }
    }

    private void perform(String step) {
        String arg = step.substring(step.indexOf(':') + 1);
        if (step.equals("restart")) {
            app.restart();
        } else if (step.startsWith("prompt:")) {
            int eq = arg.indexOf('=');
            String answer = eq < 0 ? app.prompt(arg, "") : app.prompt(arg.substring(0, eq), arg.substring(eq + 1));
            System.out.println("prompt answered: \"" + answer + "\"");
        } else if (step.startsWith("click:")) {
            app.click(arg);
        } else if (step.startsWith("type:")) {
            app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        } else if (step.startsWith("wait:")) {
            app.waitFor(Long.parseLong(arg));
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private void show(String label) throws Exception {
        System.out.println("==== after " + label);
        List<View> windows = TestApp.windows();
        for (View root : windows) {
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
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (!windows.isEmpty()) {
            screenshot(windows.get(windows.size() - 1), label);
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (Exception ignored) {
            }
        }
        if (view instanceof WebView) {
            System.out.println("  " + id + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String checked = view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + id + checked + ((TextView) view).getText());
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
        if (width == 0 || height == 0) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            width = lp != null && lp.width > 0 ? lp.width : 1024;
            height = lp != null && lp.height > 0 ? lp.height : 1024;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%.40s.png", shots++, label.replaceAll("[^A-Za-z0-9_]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen saved to " + file.getPath() + ")");
    }
}
