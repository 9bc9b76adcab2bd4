package com.lanvevik.imobile.javalib.jsapi;

/**
 * @des 友盟分析集成网页监控接口
 */
public interface MonitorInterface {
    /**
     * 手动初始化统计
     *
     * @param appId   应用id
     * @param channel 应用发布渠道
     */
    void initMonitor(String appId, String channel);

    /**
     * 记录事件，友盟统计
     *
     * @param eventID 事件id
     */
    void recordEvent(String eventID);
}
