/*
 * Holds one account's profile as public string fields, with value equality and a readable string
 * form. equals compares the first twelve fields, id through isLive; address, birthday, gender,
 * label and werid do not affect it. hashCode uses id alone, which stays consistent with equals
 * because two equal objects always share the same id.
 */
package com.sohu.sohuvideo.assistant.model;

import java.util.Objects;

public class AccountInfo {

    public String id;
    public String passport;
    public String nickName;//用户昵称
    public String smallPhoto;//头像
    public String sign;//用户签名
    public String createTime;
    public String lastLogin;  //最近登录时间
    public String comeFrom;
    public String status;
    public String enterprise; //公司
    public String nickNamePinyin; //昵称拼音
    public String isLive;
    public String address; //地址
    public String birthday; //生日
    public String gender;  //性别
    public String label;  //标签
    public String werid;



    /**
     * Each field is compared with Objects.equals, so two nulls count as equal and a null never
     * matches a non-null value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccountInfo that = (AccountInfo) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(passport, that.passport) &&
                Objects.equals(nickName, that.nickName) &&
                Objects.equals(smallPhoto, that.smallPhoto) &&
                Objects.equals(sign, that.sign) &&
                Objects.equals(createTime, that.createTime) &&
                Objects.equals(lastLogin, that.lastLogin) &&
                Objects.equals(comeFrom, that.comeFrom) &&
                Objects.equals(status, that.status) &&
                Objects.equals(enterprise, that.enterprise) &&
                Objects.equals(nickNamePinyin, that.nickNamePinyin) &&
                Objects.equals(isLive, that.isLive);
    }

    @Override
    public int hashCode() {

        // Accounts with the same id but different names share a hash bucket, and equals still
        // separates them.
        return Objects.hash(id);
    }


    @Override
    public String toString() {
        // Prints all seventeen fields, including those equals ignores; a null field prints as
        // 'null'.
        return "AccountInfo{" +
                "id='" + id + '\'' +
                ", passport='" + passport + '\'' +
                ", nickName='" + nickName + '\'' +
                ", smallPhoto='" + smallPhoto + '\'' +
                ", sign='" + sign + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastLogin='" + lastLogin + '\'' +
                ", comeFrom='" + comeFrom + '\'' +
                ", status='" + status + '\'' +
                ", enterprise='" + enterprise + '\'' +
                ", nickNamePinyin='" + nickNamePinyin + '\'' +
                ", isLive='" + isLive + '\'' +
                ", address='" + address + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", label='" + label + '\'' +
                ", werid='" + werid + '\'' +
                '}';
    }
}
