/*
 * Queues log writes as background work. createWorkRequest packs a file name, messages and two
 * flags into the request's input data under fixed keys. doWork reads the values back under the
 * same keys and writes them through doWork.ResultCallback(context) when the encrypted flag is set,
 * or through onIntegrationSuggestionUpdates otherwise.
 */
package com.velvetec.platform.logger;

import android.content.Context;

import com.velvetec.internal.bindServiceAsUser;
import com.velvetec.internal.doWork;
import com.velvetec.internal.onIntegrationSuggestionUpdates;
import com.velvetec.internal.onStopUpdating;
import com.velvetec.internal.setAccessibilityHeading;
import com.velvetec.internal.setUserPhoneNumber;
import com.velvetec.platform.workmanager.OneTimeWorkRequest;
import com.velvetec.platform.workmanager.Worker;

public class LoggerWorker extends Worker {


    public LoggerWorker(Context context, setUserPhoneNumber params) {
        super(context, params);
    }

    /**
     * The append flag is always TRUE here; the key strings must stay the same as those read in
     * doWork.
     */
    public static OneTimeWorkRequest createWorkRequest(String fileName, String[] messages, boolean shouldEncrypt) {
        final setAccessibilityHeading.AnyClient builder = new setAccessibilityHeading.AnyClient();
        builder.isMyIpServiceRunning("log_file_name_key", fileName);
        builder.isMyIpServiceRunning("logs_key", messages);
        builder.isMyIpServiceRunning("is_append_key", Boolean.TRUE);
        builder.isMyIpServiceRunning("is_encrypted_key", shouldEncrypt);
        return (OneTimeWorkRequest) new OneTimeWorkRequest.Builder(LoggerWorker.class)
                .setInputData(new setAccessibilityHeading(builder.Api$AnyClient))
                .build();
    }

    /**
     * Reports success even when writing fails: any exception is printed and its message passed to
     * bindServiceAsUser.ResultCallback.
     */
    @Override
    public Result doWork() {
        final setAccessibilityHeading data = getInputData();
        try {
            Object fileNameValue = data.ResultCallback.get("log_file_name_key");
            // A value of the wrong type becomes null rather than throwing; a missing append flag
            // defaults to true and a missing encrypted flag to false.
            String fileName = fileNameValue instanceof String ? (String) fileNameValue : null;
            Object logsValue = data.ResultCallback.get("logs_key");
            String[] logs = logsValue instanceof String[] ? (String[]) logsValue : null;
            boolean isAppend = data.setX("is_append_key", true);
            boolean isEncrypt = data.setX("is_encrypted_key", false);
            // When onStopUpdating.Api$AnyClient is null, a null context is passed to the writers.
            Context context = onStopUpdating.Api$AnyClient != null ? onStopUpdating.Api$AnyClient.get() : null;
            if (isEncrypt) {
                doWork initializer = doWork.ResultCallback(context);
                initializer.isMyIpServiceRunning(context, fileName, isAppend, logs);
            } else {
                onIntegrationSuggestionUpdates.isMyIpServiceRunning(context, fileName, logs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bindServiceAsUser.ResultCallback(e.getMessage());
        }
        return Result.success();
    }
}
