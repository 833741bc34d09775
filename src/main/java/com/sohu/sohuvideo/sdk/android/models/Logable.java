/*
 * Base for one statistic event. Subclasses supply the parameters, the test and formal addresses
 * and a context. This class turns the parameters into a query string or a POST map and picks the
 * address by the test switch. It also records two pieces of send state that StatisticItem copies
 * into its row: the mode for this send and the cause that holds the event back. It is Serializable
 * so the whole object can be stored and rebuilt.
 */
package com.sohu.sohuvideo.sdk.android.models;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.sohuvideo.sdk.android.statistic.StatisticManager;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计点基类：子类给出参数和地址，发送模式 1 立即、2 普通批量、3 高频批量。
 * Stored whole (serialized) in the statistic database until it is sent.
 */
public abstract class Logable implements Serializable {

    /** cause 0: nothing lacking; 1: the uid is still empty, the item waits in the database. */
    private int cause;
    /**
     * Starts at 1, immediate sending.
     */
    private int sendMode = 1;
    /**
     * Zero until checkSendModeBeforeSend or setCurrentSendMode sets it.
     */
    private int currentSendMode;

    /**
     * Each method here calls this again and nothing is cached, so results reflect the subclass's
     * state at the time of the call.
     */
    protected abstract Map<String, String> buildParams();

    protected abstract String buildTestUrl();

    protected abstract String buildFormalUrl();

    public abstract Context getContext();

    public abstract void fillGlobleAppParams(Context context);

    public abstract String getCV(Context context);

    public abstract Map<String, String> getBatchSendCommonParams();

    public abstract Map<String, String> getBatchSendSpecificParams();

    public boolean isGetMethod() {
        return false;
    }

    public boolean isEncrypt() {
        return true;
    }

    public boolean isEncryptConsiderTestSwitcher() {
        // Encryption applies only when the subclass asks for it and the test encryption switch is
        // on.
        return isEncrypt() && StatisticManager.isTestEncryption();
    }

    public boolean needSendByHeartbeat() {
        return true;
    }

    public boolean isOnlySendOnce() {
        return false;
    }

    public boolean needSign() {
        return false;
    }

    public void checkifLackParams() {
        // A missing or empty uid gives cause 1; anything else gives 0.
        cause = TextUtils.isEmpty(buildParams().get("uid")) ? 1 : 0;
    }

    public void resetLeakOfParam() {
        cause = 0;
    }

    public int getCause() {
        return cause;
    }

    public int getSendMode() {
        return sendMode;
    }

    public int getCurrentSendMode() {
        return currentSendMode;
    }

    public void setCurrentSendMode(int currentSendMode) {
        this.currentSendMode = currentSendMode;
    }

    /** Batch modes are kept only while batch sending is on. */
    public void checkSendModeBeforeSend() {
        // With batch sending off, every event is sent at once, whatever mode the subclass
        // declares.
        currentSendMode = StatisticManager.isEnableBatchSend() ? getSendMode() : 1;
    }

    public Map<String, String> getPostParams() {
        // A LinkedHashMap copy, so callers can add entries without touching the subclass's map,
        // and the order buildParams gave is kept.
        return new LinkedHashMap<>(buildParams());
    }

    public String params2KeyValues() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : buildParams().entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are written as they are and values are URL-encoded, with null as empty: {a=x y,
            // b=null} becomes "a=x+y&b=".
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public String toUrl(Context context) {
        return toUrl(context, true);
    }

    /** The test or formal address; a GET carries the parameters when withParams is set. */
    public String toUrl(Context context, boolean withParams) {
        String url = StatisticManager.isTestEnvironment() ? buildTestUrl() : buildFormalUrl();
        // The query string is appended directly, so a GET address from buildTestUrl or
        // buildFormalUrl must already end in "?" or "&"; POST addresses never get parameters.
        return withParams && isGetMethod() ? url + params2KeyValues() : url;
    }

    public String getLogDesc() {
        // For a subclass named X sent at once with no uid, this gives "X[mode=1, cause=1]".
        return getClass().getSimpleName() + "[mode=" + currentSendMode + ", cause=" + cause + "]";
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch exists only to satisfy the checked
            // exception.
            return value;
        }
    }
}
