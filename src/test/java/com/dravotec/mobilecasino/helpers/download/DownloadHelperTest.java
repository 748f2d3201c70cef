/*
 * Tests that DownloadHelper enqueues only .apk URLs with the DownloadManager. It also checks that
 * each request carries an HTTP Basic Authorization header built from the build's user name and
 * password.
 */
package com.dravotec.mobilecasino.helpers.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.util.Pair;

import com.dravotec.mobilecasino.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    @After
    public void tearDown() {
        // The credentials are static, so they are cleared to keep later tests from sending them.
        Constants.BuildConfigVar.USER_NAME = null;
        Constants.BuildConfigVar.USER_PASSWORD = null;
    }

    @Test
    public void onlyApkUrlsAreDownloadedWithTheSitesBasicCredentials() {
        Context app = RuntimeEnvironment.getApplication();
        Constants.BuildConfigVar.USER_NAME = "ops";
        Constants.BuildConfigVar.USER_PASSWORD = "s3cret";
        DownloadHelper.getInstance().downloadApk(app, "http://casino.test/apps/casino%20app.apk");
        // A URL that is not an .apk is ignored, so only one request reaches the download manager.
        DownloadHelper.getInstance().downloadApk(app, "http://casino.test/apps/casino.html");

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The request holds the decoded URI, with %20 turned into a space.
        assertEquals("http://casino.test/apps/casino app.apk", request.getUri().toString());
        // The header value is "Basic " followed by the Base64 of the user name and password joined
        // as user:password, as Basic authentication defines.
        assertEquals(List.of(Pair.create("Authorization", "Basic b3BzOnMzY3JldA==")), request.getRequestHeaders());
    }
}
