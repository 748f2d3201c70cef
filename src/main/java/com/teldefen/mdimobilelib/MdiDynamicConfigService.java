/*
 * Downloads a config.xml into a cache temp folder and compares it with the installed copy. If it
 * changed, the service downloads every image the config names and then copies the temp folder into
 * the app's files folder. updateConfigData starts the process, and AQuery calls back
 * _configDataLoaded, which parses the file, refreshes basic-auth credentials and queues the
 * images. Each finished image reaches _imageLoaded, which counts successes and calls
 * _updateCompleted on the last one. _isUpdating blocks overlapping updates, status holds readable
 * progress text, and the delegate hears of start, success and failure.
 */
package com.teldefen.mdimobilelib;

import android.app.Activity;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.auth.BasicHandle;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.XmlDom;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import org.xml.sax.SAXException;

public class MdiDynamicConfigService {

    /**
     * Set by updateConfigData before credentials are chosen, because setAuthCredentials matches
     * each domain's loginBaseUri against it.
     */
    private String _configUri;
    /**
     * Successful image downloads in the current update, compared with _numImagesToDownload to
     * detect the last one.
     */
    private int _downloadedImageCount;
    /**
     * Number of distinct, non-empty image names queued for download in the current update.
     */
    private int _numImagesToDownload;

    private IMdiDynamicConfigServiceDelegate _delegate;
    /**
     * True from a started update until it completes, fails, is found unchanged or is cancelled;
     * any updateConfigData call in that time is ignored.
     */
    private boolean _isUpdating;

    /**
     * Staging area under the cache directory. Downloads land here and are copied to _destFolder
     * only after all of them succeed.
     */
    private File _tempFolder;
    private File _destFolder;

    private AQuery _aq;
    private Activity _activity;
    /**
     * Readable progress text, rewritten at each stage and at each end of an update.
     */
    public String status;

    /**
     * Credentials applied to every download. They are kept across updates and replaced only when a
     * domain entry matches the config URI.
     */
    private BasicHandle _basicAuthHandle;
    private long _currentConfigModifiedDate;

    public MdiDynamicConfigService(Activity activity, IMdiDynamicConfigServiceDelegate delegate) {
        _delegate = delegate;
        _activity = activity;
        _isUpdating = false;
        _downloadedImageCount = 0;
        _numImagesToDownload = 0;

        _tempFolder = new File(_activity.getCacheDir().getAbsolutePath() + "/temp");
        _destFolder = new File(_activity.getFilesDir().getAbsolutePath() + "/mdiDynamicConfig");

        _aq = new AQuery(activity);
        status = "Idle";
    }

    /**
     * Checks only that the destination folder exists, not that any particular file is in it.
     */
    public boolean isConfigDataReady() {
        return _destFolder.exists();
    }

    public boolean isUpdating() {
        return _isUpdating;
    }

    /**
     * Returns null when no config is installed or when the named file is absent from it.
     */
    public File getDownloadedFile(String fileName) {
        File downloadedFile = null;
        if (!this.isConfigDataReady())
            return downloadedFile;

        File file = new File(_destFolder.getAbsolutePath() + "/" + fileName);
        if (!file.exists())
            return downloadedFile;
        downloadedFile = file;
        return downloadedFile;
    }

    public void updateConfigData(String configUri, List<XmlDom> domains) {
        MdiUtils.log(this, "updateConfigData");

        if (_isUpdating) {
            Log.d("", "Update already in progress...");
            return;
        }

        if (configUri == null) {
            MdiUtils.log(this, "no config url defined - skipping update.");
            return;
        }

        // Must be set before setAuthCredentials runs, since that method returns early while
        // _configUri is null.
        _configUri = configUri;
        _isUpdating = true;

        _downloadedImageCount = 0;

        setAuthCredentials(domains);

        String userAgentString = _delegate.getUserAgentString(this);
        Log.d("debug", "ajax calls useragent==" + userAgentString);
        // setAgent is static on both callback classes, so this agent also applies to later AQuery
        // requests made outside this service.
        AjaxCallback.setAgent(userAgentString);
        BitmapAjaxCallback.setAgent(userAgentString);

        if (!_tempFolder.exists())
            _tempFolder.mkdir();

        // First update the config.xml file, see what the image manifest says...
        MdiUtils.getFileNameFromPath(_configUri, false);
        String configFileName = "config.xml";
        String configPath = _tempFolder.getAbsolutePath() + "/" + configFileName;
        File configFile = new File(configPath);

        status = "Updating: downloading config.xml...";

        _aq.auth(_basicAuthHandle);
        // AQuery calls the named method by reflection when the download ends, so _configDataLoaded
        // must stay public with this (String, File, AjaxStatus) signature.
        _aq.download(_configUri, configFile, this, "_configDataLoaded");

        // Let the delegate know the update has started...
        _delegate.configUpdateInitiated();
    }

    /**
     * Called by AQuery when the config download ends. Each failure exit clears _isUpdating and
     * notifies the delegate before returning.
     */
    public void _configDataLoaded(String url, File file, AjaxStatus status) {
        MdiUtils.log(this, "_configDataLoaded");

        if (!_checkStatus(status)) {
            this.status = "Config xml download failed: " + url + ", Error: " + status.getError();
            _isUpdating = false;
            _delegate.configUpdateFailed();
            return;
        }

        MdiUtils.log("Successfully downloaded config file:");

        String configText = MdiUtils.readFileText(file);

        // An unchanged config clears _isUpdating without any delegate call, so neither success nor
        // failure is reported.
        if (!_isConfigFileNew(file, status)) {
            // We determined that the server version is the same so we will NOT update anything..
            // This will also keep us from unnecessarily downloading images...
            this.status = "Idle (last check revealed no modifications, skipping update.)";
            _isUpdating = false;
            return;
        }

        XmlDom dom = null;
        try {
            dom = new XmlDom(configText);
        } catch (SAXException e) {
            e.printStackTrace();
        }

        if (dom == null) {
            this.status = "Config xml parsing failed: " + url;
            _isUpdating = false;
            _delegate.configUpdateFailed();
            return;
        }

        List<XmlDom> domains = dom.tags("domain");
        // Credentials from the new config's domain tags replace the earlier ones before images are
        // requested, so the image downloads use them.
        setAuthCredentials(domains);

        // The downloaded config.xml stays in the temp folder and is only copied over
        // together with the images once _all_ images have downloaded correctly.
        _updateImages(dom);
    }

    /**
     * Compares the downloaded text with the installed config.xml text, so any difference, even in
     * whitespace alone, counts as new.
     */
    private boolean _isConfigFileNew(File file, AjaxStatus status) {

        String configFileName = "config.xml";
        String configPath = _destFolder.getAbsolutePath() + "/" + configFileName;
        File configFile = new File(configPath);
        String destConfigFileText = MdiUtils.readFileText(configFile);

        String fileText = MdiUtils.readFileText(file);

        boolean fileMatches = fileText.equals(destConfigFileText);
        return !fileMatches;
    }

    /**
     * Accepts codes 1 through 299: 200 passes, 304 and 404 fail, and zero or negative codes also
     * fail.
     */
    private boolean _checkStatus(AjaxStatus status) {
        return (status.getCode() > 0) && (status.getCode() < 300);
    }

    private void _updateImages(XmlDom dom) {
        status = "Updating Images..";

        MdiUtils.log(this, "_updateImages");

        // Run the manifest and download the referenced images...

        List<XmlDom> imagePaths = dom.tags("imagePath");
        // Names from imagePath, touchedImagePath and icon tags share one list, so a file named by
        // two tags is downloaded only once.
        imagePaths.addAll(dom.tags("touchedImagePath"));
        imagePaths.addAll(dom.tags("icon"));

        // If we don't have any images to download...
        if (imagePaths.size() == 0)
            this._updateCompleted();

        HashSet<String> uniqueNamesSet = new HashSet<String>();

        // Starts from the raw entry count and subtracts each skipped entry. For example, five
        // entries with one empty and one repeated leave 3, and the third successful callback
        // completes the update.
        _numImagesToDownload = imagePaths.size();
        String folderUri = dom.text("imagesFolderUri");

        for (XmlDom domImage : imagePaths) {

            String image = domImage.text();
            if (uniqueNamesSet.contains(image) || image.equals("")) {
                _numImagesToDownload--;
                continue;
            }

            uniqueNamesSet.add(image);

            // Images are fetched from an android subfolder of imagesFolderUri and passed through
            // MdiUtils.transformImageUri before the local file name is taken from the result.
            String imageUri = folderUri + "/android/" + image;
            imageUri = MdiUtils.transformImageUri(imageUri, _activity.getApplicationContext());

            if (!_tempFolder.exists())
                _tempFolder.mkdir();

            String filename = MdiUtils.getFileNameFromPath(imageUri, false);
            String destFilePath = _tempFolder.getAbsolutePath() + "/" + filename;
            File destFile = new File(destFilePath);

            _aq.auth(_basicAuthHandle);
            // Each download ends in _imageLoaded, which AQuery invokes by name, so that method's
            // signature must match as well.
            _aq.download(imageUri, destFile, this, "_imageLoaded");
        }

        // Every entry was empty or a duplicate: nothing left to download...
        if (imagePaths.size() > 0 && _numImagesToDownload == 0)
            this._updateCompleted();
    }

    /**
     * The first failed image cancels the remaining requests and discards the temp folder, so the
     * partial image set is not copied into _destFolder.
     */
    public void _imageLoaded(String url, File file, AjaxStatus status) {

        if (!_checkStatus(status)) {
            MdiUtils.log(this, "Image download failed: " + url + ", Error: " + status.getError());
            this.status = "Idle (last update failed - Image download failed: " + url + ", Error Code: " + status.getCode();
            cancelUpdate();
            _delegate.configUpdateFailed();
            return;
        }

        _downloadedImageCount++;
        // An equality test rather than a greater-or-equal one fires completion once, on the
        // success that brings the count up to the expected total.
        if (_downloadedImageCount == _numImagesToDownload)
            _updateCompleted();
    }

    /**
     * Copies the temp folder into the destination, then deletes it and notifies the delegate. A
     * failed copy removes the partly copied config, so the next update installs it whole.
     */
    private void _updateCompleted() {
        MdiUtils.log(this, "_updateCompleted");

        try {
            MdiUtils.copyFileOrFolder(_tempFolder, this._destFolder);
        } catch (IOException e) {
            e.printStackTrace();
            status = "Idle (last update failed - " + e + ")";
            removeActiveConfig();
            _delegate.configUpdateFailed();
            return;
        }

        // Cleared only after a successful copy. On the failure path, removeActiveConfig clears it
        // through cancelUpdate.
        _isUpdating = false;
        MdiUtils.deleteFolder(_tempFolder);

        status = "Idle (last update succeeded).";

        _delegate.configDataUpdated();

    }

    /**
     * Also used on image failure. Deleting the temp folder drops any partly downloaded files, so
     * the next update starts empty.
     */
    public void cancelUpdate() {
        _aq.ajaxCancel();
        _isUpdating = false;
        MdiUtils.deleteFolder(_tempFolder);
    }

    /**
     * Deleting _destFolder makes isConfigDataReady false, and getDownloadedFile returns null until
     * the next successful update.
     */
    public void removeActiveConfig() {
        cancelUpdate();
        MdiUtils.deleteFolder(_destFolder);
    }

    /**
     * Uses the first basicauth-type domain whose loginBaseUri occurs, ignoring case, within the
     * config URI; if none matches, the previous handle stays. For example, a loginBaseUri of
     * "cfg.host/app" matches a config URI containing "CFG.Host/App/config.xml".
     */
    public void setAuthCredentials(List<XmlDom> domains) {

        if (_configUri == null)
            return;

        // Run the domains and fill in _basicAuthHandle

        for (XmlDom domDomain : domains) {
            String type = domDomain.attr("type").toLowerCase();

            if (type.contains("basicauth")) {

                String loginBaseUri = domDomain.text("loginBaseUri").toLowerCase();
                if (_configUri.toLowerCase().contains(loginBaseUri)) {
                    String userName = domDomain.text("userName");
                    String password = domDomain.text("password");
                    _basicAuthHandle = new BasicHandle(userName, password);
                    break;
                }
            }
        }

    }

}
