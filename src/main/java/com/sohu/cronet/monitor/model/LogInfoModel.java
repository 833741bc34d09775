/*
 * Mutable holder for three strings, backup, uid and passport, with a toString that prints each
 * value in single quotes.
 */
package com.sohu.cronet.monitor.model;

public class LogInfoModel {
    private String backup;
    private String uid;
    private String passport;

    public String getBackup() {
        return backup;
    }

    public String getPassport() {
        return passport;
    }

    public String getUid() {
        return uid;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, for example uid='null'.
        return "LogInfoModel{" +
                "backup='" + backup + '\'' +
                ", uid='" + uid + '\'' +
                ", passport='" + passport + '\'' +
                '}';
    }
}
