package com.sytavel.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sytavel.hzcommon.log.HZSDKLog;

public class HZFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both payload checks below run independently, so a message carrying data and a
        // notification logs both.
        HZSDKLog.d( "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data branch runs only when the data map has at least one entry.
            HZSDKLog.d("MyFirebaseMsgServiceMessage data payload: " + remoteMessage.getData());

            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // getNotification() is null for data-only messages, so the body is read only after the
            // null check.
            HZSDKLog.d( "MyFirebaseMsgServiceMessage Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        // A new token is passed on to sendRegistrationToServer every time it is refreshed.
        HZSDKLog.d( "MyFirebaseMsgServiceRefreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        HZSDKLog.d( "MyFirebaseMsgServiceShort lived task is done." );
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody) {
    }

}
