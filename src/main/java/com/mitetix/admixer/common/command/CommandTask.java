/*
 * Runs one HTTP request per execute call on a new thread, then posts the CommandResult to the main
 * looper, where it is stored and passed to the listener given at construction. Call the url,
 * method, body and priority setters before execute, because the worker thread reads those fields
 * when it runs. The Context argument is not kept.
 */
package com.mitetix.admixer.common.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mitetix.admixer.common.AdMixerLog;
import com.mitetix.admixer.common.Constants;
import com.mitetix.admixer.common.core.CommandResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 요청 명령. 별도 스레드에서 요청하고, 결과(CommandResult)는 메인 스레드에서 전달합니다.
 * JSON 이 아닌 응답 본문은 "data" 키에 담깁니다. 응답의 "code" 가 결과 코드이고, 통신 실패는 -1 입니다.
 */
public class CommandTask extends Command {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 요청 주소 */
    private String url;
    /** 요청 방식 */
    private String method = "GET";
    /** 요청 본문 */
    private String body;
    /** 요청 스레드 우선순위 */
    private int threadPriority = Thread.MIN_PRIORITY;

    public CommandTask(Context context, OnCommandCompletedListener listener) {
        super(listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    @Override
    public void execute() {
        // Each call starts its own thread, so calling execute twice sends the request twice and
        // completes twice.
        Thread thread = new Thread(() -> {
            CommandResult result = request();
            handler.post(() -> deliver(result));
        });
        thread.setPriority(threadPriority);
        thread.start();
    }

    /**
     * Stores the result before completing so the listener can read it through getData; a cancelled
     * command still stores it but does not notify.
     */
    private void deliver(CommandResult result) {
        setData(result);
        complete();
    }

    /**
     * 요청을 보내고 응답을 결과로 만듭니다.
     */
    private CommandResult request() {
        HttpURLConnection connection = null;
        try {
            AdMixerLog.d("Request : " + method + " " + url);
            // A null or malformed url throws here, and the catch below turns it into code -1.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Constants.DEFAULT_LOADTIMEOUT);
            connection.setReadTimeout(Constants.DEFAULT_LOADTIMEOUT);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, even another 2xx, returns that status as the result code with an
            // empty JSON object, leaving the body unread.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                return new CommandResult(status, "HTTP " + status, new JSONObject());
            }
            String text = read(connection.getInputStream());
            JSONObject json;
            // A body that is not a JSON object, such as plain ok, becomes {"data":"ok"} with code
            // 0 and an empty message.
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                json = new JSONObject();
                json.put("data", text);
            }
            // A missing "code" field defaults to 0, which AdMixer.init treats as success.
            return new CommandResult(json.optInt("code", 0), json.optString("message", ""), json);
        } catch (Exception e) {
            AdMixerLog.e("Request failed : " + e);
            // getMessage may be null, so String.valueOf turns it into the text "null".
            return new CommandResult(-1, String.valueOf(e.getMessage()), new JSONObject());
        } finally {
            // Runs on every path, including the early non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are collected, so a multibyte character split across
            // two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        }
    }
}
