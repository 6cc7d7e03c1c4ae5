/*
 * Builds HZFirebaseMessagingService under Robolectric and feeds it a data message, a notification
 * message and a new token. It then reads the HZSDK log tag to check that each was written in
 * order: a From line for each message, then its data map or notification body, then the refreshed
 * token.
 */
package com.sytavel.chuanqi;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.RemoteMessage;
import com.sytavel.push.HZFirebaseMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The push service logs data and notification messages and new tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void pushServiceLogsMessagesAndNewTokens() {
        HZFirebaseMessagingService service = Robolectric.buildService(HZFirebaseMessagingService.class).create().get();
        // RemoteMessage takes sender, data map and notification body; the first message has only
        // data and the second only a body.
        service.onMessageReceived(new RemoteMessage("sender-1", Map.of("gift", "g1"), null));
        service.onMessageReceived(new RemoteMessage("sender-2", null, "Your gift is ready"));
        service.onNewToken("token-123");
        assertEquals(List.of("From: sender-1", "MyFirebaseMsgServiceMessage data payload: {gift=g1}",
                "From: sender-2", "MyFirebaseMsgServiceMessage Notification Body: Your gift is ready",
                "MyFirebaseMsgServiceRefreshed token: token-123"),
                ShadowLog.getLogsForTag("HZSDK").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
