/*
 * Payload of the configuration response; the JSON key "livetools" fills a LiveTools object.
 */
package com.sohu.sohuvideo.assistant.model;

import com.google.gson.annotations.SerializedName;

public class ConfigDataModel {

    @SerializedName("livetools")
    public LiveTools livetools;



}
