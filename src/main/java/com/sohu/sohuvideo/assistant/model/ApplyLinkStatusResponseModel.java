/*
 * Response carrying a link-status flag inside a nested data object. getFlag reads through that
 * object and returns 0 when data is null, so a missing data object and a flag of 0 look the same
 * to callers.
 */
package com.sohu.sohuvideo.assistant.model;

/**
 * 申请连线状态response
 *
 */
public class ApplyLinkStatusResponseModel extends MessageModel {

    private ApplyLinkStatusFlag data;

    public ApplyLinkStatusFlag getData() {
        return data;
    }

    public void setData(ApplyLinkStatusFlag data) {
        this.data = data;
    }

    public int getFlag() {
        return data == null ? 0 : data.getFlag();
    }

    @Override
    public String toString() {
        return "ApplyLinkStatusResponse{" +
                "flag=" + getFlag() +
                "} " + super.toString();
    }

    public static class ApplyLinkStatusFlag {

        private int flag;

        /**
         * Being private, this constructor leaves no way to create an instance outside the
         * enclosing class except reflection.
         */
        private ApplyLinkStatusFlag() {
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
