/*
 * Holds one group of permissions together with the texts shown when asking for them and when they
 * were denied with never ask again. It travels as Serializable or Parcelable; the parcel form
 * writes fields in a fixed order that both readFromParcel and the Parcel constructor read back
 * identically.
 */
package com.sohu.sohuvideo.assistant.system.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Model of each permission
 * 每项权限的封装
 *
 */
public class PermissionModel implements Serializable, Parcelable {

    /**
     * A fixed id keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 3017822742186641507L;

    /**
     * Parcelled as its ordinal, so reordering PermissionRealType's constants changes what
     * parcelled models read back as.
     */
    public PermissionRealType realType;
    /**
     * which permissions
     * 权限数组
     */
    public String[] permission;
    /**
     * prompt window hint message
     * 权限提示窗提示信息
     */
    public String hint;
    /**
     * prompt window title
     * 权限提示窗title提示信息
     */
    public String title;


    /**
     * title used when the permission was denied with never ask again
     */
    public String neverAskAgainTitle;

    /**
     * tip used when the permission was denied with never ask again
     */
    public String neverAskAgainTip;


    public PermissionModel(PermissionRealType realType, String[] permission, String hint, String title, String neverAskAgainTitle, String neverAskAgainTip) {
        this.realType = realType;
        this.permission = permission;
        this.hint = hint;
        this.title = title;
        this.neverAskAgainTitle = neverAskAgainTitle;
        this.neverAskAgainTip = neverAskAgainTip;
    }

    /**
     * Leaves both never-ask-again texts null.
     */
    public PermissionModel(PermissionRealType realType, String[] permission, String hint, String title) {
        this.realType = realType;
        this.permission = permission;
        this.hint = hint;
        this.title = title;
    }

    public PermissionModel() {

    }

    /**
     * The never-ask-again texts are not included.
     */
    @Override
    public String toString() {
        return "PermissionModel{" +
                "realType=" + realType +
                ", permission=" + Arrays.toString(permission) +
                ", hint='" + hint + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is stored as -1, which no ordinal can take; e.g. the third constant is
        // written as 2.
        dest.writeInt(this.realType == null ? -1 : this.realType.ordinal());
        dest.writeStringArray(this.permission);
        dest.writeString(this.hint);
        dest.writeString(this.title);
        dest.writeString(this.neverAskAgainTitle);
        dest.writeString(this.neverAskAgainTip);
    }

    /**
     * Must read in exactly the write order above; one field out of place shifts every later
     * string.
     */
    public void readFromParcel(Parcel source) {
        int tmpRealType = source.readInt();
        this.realType = tmpRealType == -1 ? null : PermissionRealType.values()[tmpRealType];
        this.permission = source.createStringArray();
        this.hint = source.readString();
        this.title = source.readString();
        this.neverAskAgainTitle = source.readString();
        this.neverAskAgainTip = source.readString();
    }

    /**
     * Same read sequence as readFromParcel, used by CREATOR.
     */
    public PermissionModel(Parcel in) {
        int tmpRealType = in.readInt();
        this.realType = tmpRealType == -1 ? null : PermissionRealType.values()[tmpRealType];
        this.permission = in.createStringArray();
        this.hint = in.readString();
        this.title = in.readString();
        this.neverAskAgainTitle = in.readString();
        this.neverAskAgainTip = in.readString();
    }

    /**
     * Used by Android to rebuild models from a parcel; newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<PermissionModel> CREATOR = new Parcelable.Creator<PermissionModel>() {
        @Override
        public PermissionModel createFromParcel(Parcel source) {
            return new PermissionModel(source);
        }

        @Override
        public PermissionModel[] newArray(int size) {
            return new PermissionModel[size];
        }
    };
}
