/*
 * Immutable result of a request: a code where 0 means success, a message and the JSON body, each
 * returned exactly as passed to the constructor.
 */
package com.mitetix.admixer.common.core;

import org.json.JSONObject;

/**
 * 요청 결과. 결과 코드 0 이 성공입니다.
 */
public class CommandResult {
    private final int resultCode;
    private final String message;
    private final JSONObject json;

    public CommandResult(int resultCode, String message, JSONObject json) {
        this.resultCode = resultCode;
        this.message = message;
        this.json = json;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }
}
