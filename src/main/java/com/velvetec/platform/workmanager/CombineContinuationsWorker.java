/*
 * Acts as the joining request created by ContinuationState.combineInternal; it succeeds at once
 * and passes its input data on as its output.
 */
package com.velvetec.platform.workmanager;

import android.content.Context;

import com.velvetec.internal.setUserPhoneNumber;

public class CombineContinuationsWorker extends Worker {


    public CombineContinuationsWorker(Context context, setUserPhoneNumber params) {
        super(context, params);
    }


    @Override
    public Result doWork() {
        return Result.success(getInputData());
    }
}
