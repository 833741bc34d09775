/*
 * Wraps one HttpInfoProto record kept on the device, together with a creation time and an id, and
 * reports the record's serialized size in bytes.
 */
package com.sohu.cronet.monitor.model;

import proto.HttpInfoProto;

/**
 * 获取的本地监控数据
 */
public class LocalHttpInfoModel {
    private long createTime;//本地创建时间
    private HttpInfoProto httpInfo;//本地保存的流量数据
    /**
     * Stays -1 until setId or the three-argument constructor gives it a value.
     */
    private int id = -1;//网络数据的ID

    /**
     * createTime is copied from the proto's own time, so httpInfo must be non-null here; id keeps
     * its default.
     */
    public LocalHttpInfoModel(HttpInfoProto httpInfo) {
        this.createTime = httpInfo.getTime();
        this.httpInfo = httpInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public HttpInfoProto getHttpInfo() {
        return httpInfo;
    }

    /**
     * 占用空间大小
     */
    public long getHttpInfoSize(){
        // A null proto, which the setter or the other constructor can leave, counts as zero bytes.
        if(httpInfo == null){
            return 0;
        }
        return httpInfo.getSerializedSize();
    }

    public int getId() {
        return id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHttpInfo(HttpInfoProto httpInfo) {
        this.httpInfo = httpInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public LocalHttpInfoModel(int id, long createTime, HttpInfoProto httpInfo) {
        this.id = id;
        this.createTime = createTime;
        this.httpInfo = httpInfo;
    }
}
