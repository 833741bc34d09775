/*
 * Configuration response whose JSON "data" object becomes a ConfigDataModel.
 */
package com.sohu.sohuvideo.assistant.model;

import com.google.gson.annotations.SerializedName;

public class ConfigModel extends BaseResponseModel {

    @SerializedName("data")
    public ConfigDataModel configDataModel;

}
