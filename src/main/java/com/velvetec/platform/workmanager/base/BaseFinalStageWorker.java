/*
 * A work-manager worker that logs its job ID and input data, then succeeds with that same input
 * data as its output, passing it through unchanged.
 */
package com.velvetec.platform.workmanager.base;

import android.content.Context;

import com.velvetec.internal.InternalLog;
import com.velvetec.internal.PlatformWorkerParameters;
import com.velvetec.platform.workmanager.Worker;

public class BaseFinalStageWorker extends Worker {

    public BaseFinalStageWorker(Context context, PlatformWorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        InternalLog.log("BaseFinalStageWorker with jobID : " + getId() + " and Data :" + getInputData());
        return Result.success(getInputData());
    }

}
