/*
 * Uploads one file to the upload endpoint and turns the JSON reply into an Attachment. init adds
 * the login credential header and failure listeners; processResponse reads the whole body, records
 * an ApiException for a non-zero ret or for malformed JSON, updates the server clock and parses
 * the data field; generateResult hands back that parsed attachment.
 */
package com.cyvenia.tablet.request;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Attachment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.connectivity.http.HttpUploadTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.StreamUtil;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.request.ApiException;
import com.mirovio.skeleton.util.GsonUtil;
import com.mirovio.skeleton.util.ServerTime;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class UploadAttachmentTask extends HttpUploadTask<Attachment> {

    private Attachment respAttachment;

    public UploadAttachmentTask(File file) {
        super(ServerInfo.getServerUrl() + "/api/upload", file, AbstractApiTask.defaultHttpTaskConfig);
    }

    @Override
    public void init() {
        if (LoginState.getInstance().hasLoggedIn()) {
            // The Basic header is added only for a logged-in session; otherwise the upload is sent
            // without credentials.
            config.headers.put("Authorization", "Basic " + LoginState.getInstance().getCredential());
        }

        addFailedListener(new AbstractApiTask.DefaultTaskFailedListener());
        // Besides the default handling, the underlying cause of a failure is posted to the Bugly
        // crash reporter; failures without a cause are not reported.
        addFailedListener(new TaskListener.TaskFailedListener<Attachment>() {
            @Override
            public void onTaskFailed(Attachment src, TaskException e) {
                if (e != null && e.getCause() != null) {
                    CrashReport.postCatchedException(e.getCause());
                }
            }
        });
    }

    @Override
    protected void processResponse(InputStream inputStream) throws IOException {
        super.processResponse(inputStream);

        StringBuilder respStr = new StringBuilder();
        // The body is decoded as UTF-8 and joined line by line, so line breaks are dropped, which
        // does not change the JSON it holds.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String line = in.readLine();
        while (line != null) {
            respStr.append(line);
            line = in.readLine();
        }
        StreamUtil.closeStream(in);

        try {
            LLog.d("Response :: %s", respStr.toString());
            // A reply that parses but is not an object, such as an array, throws
            // ClassCastException and is handled by the catch below.
            JsonObject jResp = (JsonObject) JsonParser.parseString(respStr.toString());
            int ret = GsonUtil.optInt(jResp, "ret");
            String msg = GsonUtil.optString(jResp, "msg");
            // A non-zero ret records the error, but svrTime and data are still read afterwards.
            if (ret != 0)
                setErrorDetails(new ApiException(ret, msg));
            ServerTime.setServerTime(GsonUtil.optLong(jResp, "svrTime"));
            respAttachment = GsonUtil.fromJson(jResp.get("data"), Attachment.class);
        } catch (JsonSyntaxException | ClassCastException e) {
            LLog.w("JSON format error", e);
            // Malformed or non-object JSON is reported as 7000001 with the generic server-error message.
            setErrorDetails(new ApiException(7000001, RuntimeContext.getString(R.string.msg_http_err_server_error), e));
        }
    }

    @Override
    protected Attachment generateResult() {
        // Null when the reply could not be parsed.
        return respAttachment;
    }
}
