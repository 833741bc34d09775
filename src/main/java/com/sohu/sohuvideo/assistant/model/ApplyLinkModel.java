/*
 * Response whose JSON "data" object maps to ApplyLinkData, which holds a numeric wbId and two
 * token strings.
 */
package com.sohu.sohuvideo.assistant.model;

import com.google.gson.annotations.SerializedName;

public class ApplyLinkModel extends BaseResponseModel {

    @SerializedName("data")
    public ApplyLinkData linkData;

    public class ApplyLinkData {
        public int wbId;
        public String tencentToken;
        public String agoraToken;
    }
}
