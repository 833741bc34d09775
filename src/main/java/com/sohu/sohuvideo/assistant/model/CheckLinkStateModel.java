/*
 * Response whose data object holds one integer link-state flag.
 */
package com.sohu.sohuvideo.assistant.model;

public class CheckLinkStateModel extends BaseResponseModel {

    public State data;

    public class State {
        //连线状态
        public int flag;
    }
}
