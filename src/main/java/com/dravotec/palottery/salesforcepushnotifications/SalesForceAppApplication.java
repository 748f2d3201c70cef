/*
 * Application class that sets up the app's services when the process starts and receives callbacks
 * from the native shell activity. Android calls attachBaseContext first, which installs MultiDex,
 * and then onCreate, which starts an asynchronous Firebase instance ID request and initializes
 * VelveTecClient with this application. shouldEnableDebugView ties the shell's debug view to debug
 * builds. The ready, resume and pause callbacks only write log lines under TAG.
 */
package com.dravotec.palottery.salesforcepushnotifications;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.velvetec.client.VelveTecClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dravotec.palottery.BuildConfig;
import com.dravotec.palottery.R;
import com.teldefen.mdinativeshelllib.INativeShellAppDelegate;
import com.teldefen.mdinativeshelllib.NativeShellActivity;


public class SalesForceAppApplication extends Application implements INativeShellAppDelegate
{
    private static final String TAG = "PALotteryApp";
    public static final boolean PI_ENABLED = true;

    public static final boolean PROXIMITY_ENABLED = false;
    public static final boolean ANALYTICS_ENABLED = true;
    public static final boolean LOCATION_ENABLED = false;
    public static final boolean INBOX_ENABLED = true;
    public static final boolean MarkMessageReadOnInboxNotificationOpen = true;
    String notifi_Title;
    String notifi_Msg;
    Bitmap image;
    String cloudPage_Url;
    String mediaUrl;
    Context ctx;
    private static int value = 0;
    int notification_Id;
    int kochava_log_level;
    String kochava_guid;
    /**
     * Uses the silhouette drawable on Lollipop (API 21) and newer, and the launcher icon on older
     * versions; for example, SDK_INT 19 yields ic_launcher.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_silhouette : R.drawable.ic_launcher;
    }
    NotificationCompat.Builder builder;


    String salesforce_app_id;
    String salesforce_access_token;


    @Override
    public void onCreate()
    {
        super.onCreate();
        ctx = this;

        // The token arrives later through the listener, so onCreate does not wait for it. The log
        // records only whether the token is non-null, never its value.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        Log.d("newToken", "received: " + (newToken != null));
                    }
                });

        // Receives the application itself, so the client is bound to the process-wide context
        // rather than to an activity.
        VelveTecClient.init(this);

        Log.d("debug","salesforce_app_id =="+salesforce_app_id);
        Log.d("debug","salesforce_access_token set =="+(salesforce_access_token != null));
        Log.d("debug","kochava_guid =="+kochava_guid);



    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so that classes in secondary dex files can be loaded once
        // app code starts.
        MultiDex.install(this);
    }

    @Override
    public boolean shouldEnableDebugView() {
        // Returns false in release builds, so the debug view depends only on the build type.
        return BuildConfig.DEBUG;
    }

    @Override
    public void onNativeShellReady(NativeShellActivity activity) {
        // These shell callbacks only log, so they leave the activity's lifecycle unchanged.
        Log.d(TAG, "native shell ready");
    }

    @Override
    public void onNativeShellResume(NativeShellActivity activity) {
        Log.d(TAG, "native shell resumed");
    }

    @Override
    public void onNativeShellPause(NativeShellActivity activity) {
        Log.d(TAG, "native shell paused");
    }
}
