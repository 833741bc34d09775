/*
 * Response whose JSON "data" array becomes a list of AccountInfo, mapped through both Gson and
 * json.Element annotations.
 */
package com.sohu.sohuvideo.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import json.Element;

public class AccountSimpleModel extends BaseResponseModel {
    @SerializedName("data")
    @Element(name = "data")
    public List<AccountInfo> accountList;



}
