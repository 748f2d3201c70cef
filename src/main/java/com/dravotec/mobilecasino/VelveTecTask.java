/*
 * Configures a geolocation client with user, reason, optional phone, license and session key, then
 * starts a request. Callers obtain the task from newInstance, chain setListener and
 * setDeviceConfigEventListener, then call triggerGeolocation. The isRunning flag is set true
 * before the request and reset only when the request throws, so after a successful start it stays
 * true until setRunning(false) is called.
 */
package com.dravotec.mobilecasino;

import android.content.Context;
import android.util.Log;

import com.velvetec.client.DependenciesNotFoundException;
import com.velvetec.client.VelveTecClient;
import com.velvetec.client.VelveTecClientDeviceConfigListener;
import com.velvetec.client.VelveTecClientException;
import com.velvetec.client.VelveTecClientListener;
import com.velvetec.client.InvalidLicenseFormatException;
import com.velvetec.client.NetworkConnectionException;

/**
 * Wraps a single static VelveTecClient, and newInstance returns one shared VelveTecTask.
 */
public class VelveTecTask
{
    private static VelveTecClient              velveTecClient;
    private VelveTecClientListener             mClientListener;
    private VelveTecClientDeviceConfigListener velveTecClientDeviceConfigListener;
    private boolean                             isRunning = false;

    private static VelveTecTask velveTecTask;

    private VelveTecTask() {}

    /**
     * While the static client is null, every call builds a fresh task, dropping the previous
     * task's listeners and flag, and retries getInstance. Once a client exists, the same task is
     * returned each time. A failed getInstance is only printed, so the returned task then has no
     * client.
     */
    public static VelveTecTask newInstance(Context applicationContext)
    {
        if(velveTecClient == null)
        {
            velveTecTask = new VelveTecTask();

            if(velveTecClient == null)
            try
            {
                velveTecClient = VelveTecClient.getInstance(applicationContext);
            }
            catch (SecurityException | DependenciesNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return velveTecTask;
    }

    public VelveTecTask setListener(VelveTecClientListener listener)
    {
        this.mClientListener = listener;
        return this;
    }

    public VelveTecTask setDeviceConfigEventListener(VelveTecClientDeviceConfigListener listener)
    {
        this.velveTecClientDeviceConfigListener = listener;
        return this;
    }

    /**
     * Both listeners must be set first. Otherwise a RuntimeException is thrown before any client
     * setting is changed. Without a client, DependenciesNotFoundException is thrown. phone is
     * optional, and session_key travels as a custom field.
     */
    public void triggerGeolocation(String urlForSendingGeo,
                                   String username,
                                   String phone,
                                   String reason,
                                   String session_key) throws VelveTecClientException
    {
        // This check comes first, so a missing client throws before any listener check.
        if (velveTecClient == null) {
            throw new DependenciesNotFoundException("VelveTecClient is not available");
        }

        // Attach your event listener
        if (mClientListener != null) {
            velveTecClient.setEventListener(mClientListener);
        } else {
            throw new RuntimeException("VelveTecClientListener hasn't been set");
        }

        // Attach your device config listener
        if (velveTecClientDeviceConfigListener != null) {
            velveTecClient.setDeviceConfigEventListener(velveTecClientDeviceConfigListener);
        } else {
            throw new RuntimeException("VelveTecClientDeviceConfigListener hasn't been set");
        }

        // These setters run in order before the request, so the client holds this user, reason and
        // license when requestGeolocation starts.
        velveTecClient.setUserId(username);

        velveTecClient.setGeolocationReason(reason);

        if(phone != null) {
            velveTecClient.setUserPhoneNumber(phone);
        }

        velveTecClient.setLicense(urlForSendingGeo);

        // Added to the client's custom field map under the key session_key.
        velveTecClient
                .getCustomFields()
                .put("session_key", session_key);

        try
        {
            // Set before the call, so isRunning is already true while requestGeolocation runs.
            setRunning(true);
            velveTecClient.requestGeolocation();
        }
        catch (NetworkConnectionException e)
        {
            Log.d("debug", "triggerGeolocation exception NetworkConnectionException", e);
            setRunning(false);
        }
        catch (InvalidLicenseFormatException e)
        {
            Log.d("debug", "triggerGeolocation exception InvalidLicenseFormatException", e);
            setRunning(false);
        } catch (Exception e) {
            Log.d("debug", "triggerGeolocation exception unknown", e);
            setRunning(false);
        }
    }

    public boolean isRunning()
    {
        return isRunning;
    }

    public void setRunning(boolean running)
    {
        this.isRunning = running;
    }
}
