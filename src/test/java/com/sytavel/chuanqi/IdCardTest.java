/*
 * Drives the real-name form through TestApp: a newly signed-up account is shown the form.
 * IdCardUtil refuses a bad number on the device before any request is sent. The idcard/check
 * status returned by SdkServer then decides whether the form closes and whether a pi is stored.
 * The first test follows a valid number through to a later login that shows no form. The second
 * covers empty fields, a failed status (the form stays and controller callbacks get onFaild) and a
 * pending status (the form closes and pi stays empty). The third calls IdCardUtil directly, one
 * result code per input.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sytavel.hzcommon.HZData;
import com.sytavel.hzcommon.utils.IdCardUtil;
import com.sytavel.sdk.controller.BaseController;
import com.sytavel.sdk.controller.IdCardController;
import com.sytavel.sdkserver.SdkServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The real-name (ID-card) form a login with an empty pi opens. */
@RunWith(RobolectricTestRunner.class)
public class IdCardTest {

    /**
     * Used for the form and for the direct controller calls; idCardRules shows that the lower-case
     * x form of this number is accepted as well.
     */
    private static final String VALID = "11010519491231002X";

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void loginWithoutPiAsksForIdCardUntilAValidOnePasses() {
        app.launch();
        app.signUp(); // a new account has no pi
        app.type("et_name", "张三");
        app.type("et_idcard", "110105194912310021"); // mistake: wrong check digit
        app.click("btn_ok");
        assertEquals("身份证号码校验位错误，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // No idcard/check request was recorded, so the check-digit error was caught on the device.
        assertNull(app.server.last("idcard/check"));

        app.type("et_idcard", VALID);
        app.click("btn_ok");
        // The form closes only after the server's reply, so the test waits for et_idcard to
        // disappear instead of asserting at once.
        app.waitUntil(() -> app.findOrNull("et_idcard") == null);
        SdkServer.Request check = app.server.last("idcard/check");
        assertEquals("张三", check.param("name"));
        assertEquals(VALID, check.param("idNum"));
        // The check carries the signed-up account's token, and the stored user info now holds a
        // non-empty pi.
        assertNotNull(check.token);
        assertFalse(HZData.getInstance().getUserInfo().pi.isEmpty());

        app.prompt("SDKLogin", ""); // the account now has a pi: no form after login
        app.click("btn_login");
        app.waitUntil(() -> app.findOrNull("btn_login") == null);
        // The form's absence cannot be waited for, so a fixed pause gives it time to appear before
        // asserting that it did not.
        app.waitFor(200);
        assertNull(app.findOrNull("et_idcard"));
    }

    @Test
    public void formRefusesEmptyFieldsAndFollowsTheServerStatus() {
        app.launch();
        app.signUp();
        // Submitting with both fields empty is refused with a toast.
        app.click("btn_ok");
        assertEquals("请输入真实信息", ShadowToast.getTextOfLatestToast());

        app.type("et_name", "张三");
        app.type("et_idcard", VALID);
        app.server.setIdCardStatus(2); // failed: the form stays
        app.click("btn_ok");
        app.waitUntil(() -> "身份认证失败,请输入真实有效信息!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(app.findOrNull("et_idcard"));
        // Synchronized because the callbacks can add to the list while waitUntil polls its size
        // from the test thread.
        List<String> told = Collections.synchronizedList(new ArrayList<>()); // the caller hears of it, both forms
        IdCardController.getInstance().requestIdCard(app.activity, "张三", VALID, told(told));
        IdCardController.getInstance().requestIdCardVN(app.activity, "Nguyen Van A", "1990-01-02", "Ha Noi", "VN",
                "1 Pho Hue", "1", "001090000001", "Ha Noi", "2015-05-05", told(told));
        app.waitUntil(() -> told.size() == 2);
        assertEquals(List.of("onFaild", "onFaild"), told);

        // Status 1 closes the form with the pending toast, but the stored pi stays the empty
        // string.
        app.server.setIdCardStatus(1); // pending: play on this time, no pi kept
        app.click("btn_ok");
        app.waitUntil(() -> app.findOrNull("et_idcard") == null);
        assertEquals("身份认证中,本次可继续游玩!", ShadowToast.getTextOfLatestToast());
        assertEquals("", HZData.getInstance().getUserInfo().pi);
    }

    @Test
    public void idCardRules() {
        // The check code is accepted in lower case.
        assertEquals(IdCardUtil.CORRECT, new IdCardUtil("11010519491231002x").isCorrect());
        // Seventeen characters, one short of the eighteen VALID has.
        assertEquals(IdCardUtil.ERROR_LENGTH, new IdCardUtil("11010519491231002").isCorrect());
        // The X sits second to last instead of last, which gives ERROR_FORMAT.
        assertEquals(IdCardUtil.ERROR_FORMAT, new IdCardUtil("1101051949123100X2").isCorrect());
        assertEquals(IdCardUtil.ERROR_REGION, new IdCardUtil("99010519491231002X").isCorrect());
        assertEquals(IdCardUtil.ERROR_BIRTHDAY, new IdCardUtil("110105194902300021").isCorrect());
        assertEquals(IdCardUtil.ERROR_BIRTHDAY, new IdCardUtil("110105209912310021").isCorrect());
        // The same number the form refused in the first test.
        assertEquals(IdCardUtil.ERROR_CHECK_CODE, new IdCardUtil("110105194912310021").isCorrect());
    }

    /** A controller's callback that adds what it is told ("onSuccess", "onFaild") to the list. */
    static BaseController.RequestCallback told(List<String> into) {
        // Each callback appends its own name, so a test can assert both how many results arrived
        // and their order.
        return new BaseController.RequestCallback() {
            @Override
            public void onSuccess() {
                into.add("onSuccess");
            }

            @Override
            public void onFaild() {
                into.add("onFaild");
            }
        };
    }
}
