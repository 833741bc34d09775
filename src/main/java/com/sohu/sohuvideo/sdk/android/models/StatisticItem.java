/*
 * Database row for one Logable event. The constructor that takes a Logable assigns a new random
 * id, the current time in milliseconds as text, a type from the class name's hash and status 1,
 * then serializes the event. The DAO uses the eight-value constructor to rebuild a row.
 * refreshLogData copies the event's current mode and cause into the row and serializes the event
 * again. getLogableEntity deserializes it lazily.
 */
package com.sohu.sohuvideo.sdk.android.models;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * A row of the statistic database: one Logable, serialized, with its send state.
 * sendStatus 1 waits to be sent, 2 is being sent, 0 waits after a failed batch send.
 */
public class StatisticItem {
    private String id;
    private String createTime;
    private int failTimes;
    /**
     * The hash of the event subclass's full name, so every event of one class shares a type.
     */
    private int logType;
    private int sendStatus = 1;
    private int sendMode;
    private int cause;
    private byte[] logData;
    /**
     * transient and not stored in the row; rebuilt from logData on demand.
     */
    private transient Logable logableEntity;

    public StatisticItem(Logable logable) {
        this(UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis()), 0,
                logable.getClass().getName().hashCode(), 1, 0, 0, null);
        logableEntity = logable;
        refreshLogData();
    }

    public StatisticItem(String id, String createTime, int failTimes, int logType, int sendStatus, int sendMode,
                         int cause, byte[] logData) {
        this.id = id;
        this.createTime = createTime;
        this.failTimes = failTimes;
        this.logType = logType;
        this.sendStatus = sendStatus;
        this.sendMode = sendMode;
        this.cause = cause;
        this.logData = logData;
    }

    /** Writes the entity's current state (mode, cause, params) back into the row. */
    public void refreshLogData() {
        // Must be called again after changing the entity's mode or cause, or the row keeps the old
        // values.
        sendMode = logableEntity.getCurrentSendMode();
        cause = logableEntity.getCause();
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(logableEntity);
            // Closing flushes the object stream into the byte buffer before the bytes are taken.
            oo.close();
            logData = bo.toByteArray();
        } catch (IOException e) {
            // Writing to memory fails only on a non-serializable field inside the entity, and that
            // failure surfaces here as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public Logable getLogableEntity() {
        // Deserialized at most once; an unreadable blob or one of another type gives null and
        // leaves the field empty, so a later call tries again.
        if (logableEntity == null && logData != null) {
            try (ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(logData))) {
                logableEntity = (Logable) oi.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                return null;
            }
        }
        return logableEntity;
    }

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getFailTimes() {
        return failTimes;
    }

    public void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }

    public int getLogType() {
        return logType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getSendMode() {
        return sendMode;
    }

    public int getCause() {
        return cause;
    }

    public byte[] getLogData() {
        return logData;
    }
}
