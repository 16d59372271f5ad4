/*
 * Base class for every request task in this package. It sets shared timeouts once, adds the login
 * credential and failure listeners in init, and then reads a common response envelope. In that
 * envelope a nonzero "ret" is turned into an ApiException, and "svrTime" updates ServerTime.
 * Subclasses supply the URL and arguments, and turn the parsed JSON into their result.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.google.gson.JsonObject;
import com.mirovio.lib.connectivity.http.HttpTaskConfig;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.request.ApiException;
import com.mirovio.skeleton.util.GsonUtil;
import com.mirovio.skeleton.util.ServerTime;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;

public abstract class ApiTask<Result> extends AbstractApiTask<Result> {
    static {
        // Runs once when the class loads and changes the shared default config. Tasks built
        // without their own HttpTaskConfig therefore get a 10 s connect timeout and a 60 s socket
        // timeout.
        defaultHttpTaskConfig.connectionTimeout = 10 * 1000;
        defaultHttpTaskConfig.socketTimeout = 60 * 1000;
    }

    public ApiTask(String requestUrl) { super(requestUrl); }

    public ApiTask(String requestUrl, HttpTaskConfig httpConfig) {
        super(requestUrl, httpConfig);
    }

    @Override
    public void init() {
        // The credential is read when init runs, so a task initialised before login carries no
        // Authorization header.
        if (LoginState.getInstance().hasLoggedIn()) {
            config.headers.put("Authorization",
                   "Basic " + LoginState.getInstance().getCredential());
        }

        addFailedListener(defaultTaskFailedListener);

        // CrashReport
        addFailedListener(new TaskListener.TaskFailedListener<Result>() {
            @Override
            public void onTaskFailed(Result result, TaskException exception) {
                // Only failures that wrap a cause are reported; an exception without a cause is
                // not posted.
                if (exception != null && exception.getCause() != null)
                    CrashReport.postCatchedException(exception.getCause());
            }
        });
    }

    @Override
    protected void processResponse(InputStream is) throws IOException
    {
        super.processResponse(is);

        // If the superclass parsed no JSON, there is no envelope to check, and server time is left
        // unchanged.
        if (getResultJson() == null) return;

        // Common Responding Data
        JsonObject response = getResultJson();
        int ret = GsonUtil.optInt(response, "ret");
        String msg = GsonUtil.optString(response, "msg");
        // Any nonzero ret, with msg as its text, is handed to setErrorDetails.
        if (ret != 0) {
            ApiException ae = new ApiException(ret, msg);
            setErrorDetails(ae);
        }

        // Server time is updated even when ret signals an error.
        ServerTime.setServerTime(GsonUtil.optLong(response, "svrTime"));
    }
}
