/*
 * Sets up the app's notification channels and posts or cancels an ongoing "running" notification
 * that opens OrderFormView2. On Android O and later, createChannel must run before
 * notificationRunAlarm, because that path builds on the STATUS channel, and Android does not show
 * notifications on a channel that was never created. A type code of "A", "B" or anything else
 * picks the matching small icon and accent color. Exceptions in each public method are logged, not
 * rethrown.
 */
package com.lantevik.LogiQ.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lantevik.LogiQ.OrderFormView2;
import com.lantevik.LogiQ.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationManager
{
    /**
     * Used both as the channel group's id and as its visible name.
     */
    private static final String GROUP_LOGI = "LOGIQ";

    private Context mContext;
    private static final int NOTICE_NOTI_ID    = 1003;
    private static int noticnt = 0;
    private static int mNotificationId = 0;

    /**
     * Stores a manager in mManager, though the methods below look the manager up again through
     * getManager.
     */
    public NotificationManager(Context context)
    {
        mContext = context;
        mManager = (android.app.NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createChannel(Context context)
    {

        try
        {
            // Channels exist only from API 26; on older systems this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelGroup group = new NotificationChannelGroup(GROUP_LOGI, GROUP_LOGI);
                android.app.NotificationManager manager = getManager(context);
                manager.createNotificationChannelGroup(group);

                // Only MESSAGE and STATUS get channels here; NOTICE and COMMENT in Channel are
                // never created.
                NotificationChannel channel = new NotificationChannel(Channel.MESSAGE, context.getString(R.string.notification_channel_message_title), android.app.NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(context.getString(R.string.notification_channel_message_description));
                channel.setGroup(GROUP_LOGI);
                channel.setLightColor(ContextCompat.getColor(context, R.color.bg_white));
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                getManager(context).createNotificationChannel(channel);

                NotificationChannel channel2 = new NotificationChannel(Channel.STATUS,
                        context.getString(R.string.notification_channel_status_title), android.app.NotificationManager.IMPORTANCE_DEFAULT);
                channel2.setDescription(context.getString(R.string.notification_channel_status_description));
                channel2.setGroup(GROUP_LOGI);
                // A null sound makes the status channel silent; vibration is also turned off
                // below.
                channel2.setSound(null,null);
                channel2.setLightColor(ContextCompat.getColor(context, R.color.bg_white));
                channel2.enableLights(true);
                channel2.enableVibration(false);
                channel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                getManager(context).createNotificationChannel(channel2);
            }
        }
        catch (Exception e)
        {
            Log.e("Exception", String.valueOf(e));
        }

    }
    private static android.app.NotificationManager getManager(Context context) {
        return (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private android.app.NotificationManager mManager = null;

    /**
     * Posts the ongoing notification under nRunNoticeID and returns it; posting again with the
     * same id replaces the earlier one. Returns null below API 16 or when anything throws,
     * including a null type reaching getSmallIcon.
     */
    public Notification notificationRunAlarm(int nRunNoticeID, String type)
    {
        try
        {
            Notification nRunNotice = null;
            if( Build.VERSION.SDK_INT >= 16) {
                Intent notificationintent = new Intent(mContext, OrderFormView2.class);
                notificationintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every call;
                // FLAG_IMMUTABLE is mandatory from API 31.
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationintent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    NotificationCompat.Builder builder;
                    builder = new NotificationCompat.Builder(mContext, Channel.STATUS);

                    builder.setSmallIcon(getSmallIcon(type))
                            .setContentText("실행중")
                            .setColor(getIconColor(mContext, type))
                            .setContentIntent(contentIntent)
                            .setWhen(System.currentTimeMillis())
                            .setOngoing(true);
                    builder.setShowWhen(true);
                    builder.setAutoCancel(false);

                    nRunNotice = builder.build();

                    getManager(mContext).notify(nRunNoticeID, nRunNotice);
                    Log.i("racoon", "notificationRunAlarm  nRunNoticeID="+nRunNoticeID);
                } else {
                    // Pre-O path: uses the platform builder without a channel, and adds a large
                    // icon, title, ticker and default lights.
                    Notification.Builder builder = new Notification.Builder(mContext);
                    builder.setLargeIcon(((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.icon)).getBitmap());
                    builder.setSmallIcon(getSmallIcon(type));
                    builder.setTicker("실행중");
                    builder.setWhen(System.currentTimeMillis());
                    builder.setContentTitle(mContext.getString(R.string.app_name));
                    builder.setContentText("실행중");
                    builder.setContentIntent(contentIntent);
                    builder.setDefaults(Notification.DEFAULT_LIGHTS);
                    builder.setOngoing(true);
                    builder.setAutoCancel(false);

                    nRunNotice = builder.build();
                    getManager(mContext).notify(nRunNoticeID, nRunNotice);
                    Log.i("racoon", "notificationRunAlarm  2  nRunNoticeID="+nRunNoticeID);
                }

            }


            return nRunNotice;
        }
        catch (Exception e)
        {
            Log.e("Exception", String.valueOf(e));
        }
        return null;
    }

    /**
     * "A" maps to q1, "B" to q2, and any other string to q3.
     */
    private static int getSmallIcon(String type) {
        if (type.equals("A")) {
            return R.drawable.statusbar_icon_q1;
        }else if (type.equals("B")) {
            return R.drawable.statusbar_icon_q2;
        } else {
            return R.drawable.statusbar_icon_q3;
        }
    }

    /**
     * Same mapping as getSmallIcon: "A" is green, "B" is orange, and anything else is blue.
     */
    private static int getIconColor(Context context, String reason) {
        if (reason.equals("A")) {
            return ContextCompat.getColor(context, R.color.android_green);
        }else if (reason.equals("B")) {
            return ContextCompat.getColor(context, R.color.android_orange);
        } else {
            return ContextCompat.getColor(context, R.color.android_blue);
        }
    }

    /**
     * Cancels through the passed context rather than mContext; an unknown id has no effect.
     */
    public void notiCancelRunAlarm(Context context, int _notiId)
    {
        try
        {
            getManager(context).cancel(_notiId);
        }
        catch (Exception e)
        {
            Log.e("Exception", String.valueOf(e));
        }
    }

    /**
     * Source-only constants whose string values serve as the channel ids.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        String MESSAGE = "message";
        String STATUS = "status";
        String NOTICE = "notice";
        String COMMENT = "comment";
    }
}
