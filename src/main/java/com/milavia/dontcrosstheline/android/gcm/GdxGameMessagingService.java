/*
 * Turns Firebase Cloud Messaging data messages into system notifications. onMessageReceived needs
 * both "title" and "message" keys and then branches on "action": "openURL" (any case) builds a
 * view intent for the "url" value, and every other value builds an intent that starts
 * AndroidLauncher. Both branches end in showNotification, which downloads the optional icon and
 * big picture, picks a plain or big-picture layout, and posts the notification under the id it is
 * given. onNewToken hands a refreshed registration token to the running MainGame, if there is one.
 */
package com.milavia.dontcrosstheline.android.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.milavia.dontcrosstheline.R;
import com.milavia.dontcrosstheline.MainGame;
import com.milavia.dontcrosstheline.android.AndroidLauncher;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class GdxGameMessagingService
        extends FirebaseMessagingService {
    /**
     * Opens the connection, decodes the whole response with BitmapFactory and returns it. The
     * result is null when an IOException occurs, which includes a malformed URL, and also when the
     * bytes do not decode as an image.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * notificationId is both the PendingIntent request code and the notify id, so a repeated id
     * replaces the earlier notification and its pending intent.
     */
    public void showNotification(Intent contentIntent, String title, String content, String imageUrl, String bigPictureUrl, int notificationId) {
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.app_name);
        }
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, contentIntent, PendingIntent.FLAG_ONE_SHOT);

        // Both downloads finish before any builder is made, and an empty or null URL skips its
        // download.
        Bitmap bigPictureBitmap = TextUtils.isEmpty(bigPictureUrl) ? null : downloadBitmap(bigPictureUrl);

        Bitmap imageBitmap = TextUtils.isEmpty(imageUrl) ? null : downloadBitmap(imageUrl);
        // The app name is both the channel id and the channel's visible name.
        String channelId = getResources().getString(R.string.app_name);


        // With no big picture, a plain notification is posted, but a downloaded icon still becomes
        // the large icon.
        if (bigPictureBitmap == null) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
                            .setContentText(content).setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setVibrate(new long[]{1000, 1000}).setContentIntent(pendingIntent);
            if (imageBitmap != null) {
                notificationBuilder.setLargeIcon(imageBitmap);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O on, a channel must exist before notify, and creating one that already
            // exists on each call is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(notificationId, notificationBuilder.build());
            return;
        }
        // From here a big picture is known to exist, so the expanded view shows it with the title
        // and uses the content as summary text.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
                        .setContentText(content).setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bigPictureBitmap)
                                .setBigContentTitle(title)
                                .setSummaryText(content))
                        .setSound(defaultSoundUri)//sound
                        .setVibrate(new long[]{1000, 1000}).setContentIntent(pendingIntent);
        if (imageBitmap != null) {
            notificationBuilder.setLargeIcon(imageBitmap);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Map<String, String> data = message.getData();
        if (data == null) return;
        // A message that lacks either key is dropped without any notification.
        if (!data.containsKey("title") || !data.containsKey("message")) return;
        String title = data.get("title");
        String content = data.get("message");
        // Missing keys yield null, which showNotification treats the same as an empty URL.
        String imageUrl = data.get("iconUrl");

        String action = data.get("action");
        String bigPictureUrl = data.get("pictureUrl");
        //show notification
        if ("openURL".equalsIgnoreCase(action)) {
            showOpenUrlNotification(title, content, imageUrl, bigPictureUrl, data);
        } else {
            showLauncherNotification(title, content, imageUrl, bigPictureUrl, data);
        }

    }

    /**
     * open default browser
     */
    public void showOpenUrlNotification(String title, String content, String imageUrl, String bigPictureUrl, Map<String, String> data) {
        try {
            String openUrl = data.get("url");
            Intent contentIntent = new Intent(Intent.ACTION_VIEW);
            contentIntent.setData(Uri.parse(openUrl));
            // A non-empty URL hashes to a fixed id, so a second message with the same URL replaces
            // the first; otherwise the id is the current epoch second.
            int notificationId = TextUtils.isEmpty(openUrl) ?
                    (int) (System.currentTimeMillis() / 1000) : openUrl.hashCode();
            // Any exception here ends the method, and no notification is shown; it is logged.
            showNotification(contentIntent, title, content, imageUrl, bigPictureUrl, notificationId);
        } catch (Exception e) {
            Log.e("GdxGameMessagingService", "open-URL notification failed", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("GdxGameMessagingService", "new token:" + token);
        // The service can run while the game is not running, and then the token is only logged.
        MainGame game = MainGame.getInstance();
        if (game != null) {
            game.logMessage(token);
        }
    }

    /**
     * start app
     */
    public void showLauncherNotification(final String title, final String content, final String imageUrl, final String bigPictureUrl, final Map<String, String> data) {

        Intent contentIntent = new Intent(this, AndroidLauncher.class);
        // The intent is started from outside an activity, so it needs NEW_TASK; MAIN with LAUNCHER
        // matches the way the home screen opens the app.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.setAction(Intent.ACTION_MAIN);
        contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Epoch seconds are cast to int, so two messages in the same second share an id and the
        // second replaces the first.
        int notificationId = (int) (System.currentTimeMillis() / 1000);
        showNotification(contentIntent, title, content, imageUrl, bigPictureUrl, notificationId);
    }
}
