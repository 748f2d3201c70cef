/*
 * Queues an APK download with Android's DownloadManager. downloadApk only accepts URLs ending in
 * ".apk". It takes the file name from the text after the last slash and URL-decodes the address.
 * It then enqueues a request that saves into the public Downloads folder, shows a notification on
 * completion and sends a Basic Authorization header built from build-config credentials. Other
 * URLs are ignored without any message.
 */
package com.dravotec.mobilecasino.helpers.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dravotec.mobilecasino.Constants;
import com.dravotec.mobilecasino.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadHelper {

    public static DownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void downloadApk(Context context, String url) {
        // The check runs on the raw, still-encoded URL, so a URL with a query string after ".apk"
        // fails it.
        if (url.endsWith(".apk")) {
            String decodedUrl = getDecodeUrl(url);
            String fileName = getFileName(url);
            if (!TextUtils.isEmpty(fileName)) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(decodedUrl));
                request.setDescription(context.getString(R.string.casino_apk_description));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(url));
                // The user name and password are joined as "user:password" before Base64 encoding,
                // which is the form Basic auth expects.
                String base = String.format("%s:%s", Constants.BuildConfigVar.USER_NAME, Constants.BuildConfigVar.USER_PASSWORD);
                // NO_WRAP keeps line breaks out of the header value
                String userBasicAuth = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);
                request.addRequestHeader("Authorization", userBasicAuth);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }
        }
    }

    private String getDecodeUrl(String encodedUrl) {
        String url = null;
        try {
            // Decoding turns "+" into a space as well as resolving %XX escapes; on failure the
            // method returns null.
            url = URLDecoder.decode(encodedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("debug", "Cant decode url: " + encodedUrl);
            e.printStackTrace();
        }
        return url;
    }

    private String getFileName(String url) {

        String fileName = null;
        try {
            // lastIndexOf gives -1 when there is no slash, so adding 1 makes the whole string the
            // name.
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        } catch (Exception e) {
            Log.d("debug", "Cant extract apk name from url: " + url);
        }
        return fileName;
    }

    private static class SingletonHolder {
        private static final DownloadHelper instance = new DownloadHelper();
    }
}
