package com.synefen.services.system.netflow;

/**
 * 本类描述的是 单点入口 用于统计流量
 */
public interface FlowTracker {
    /**
     * 初始化
     */
    void init();

    /**
     * 释放资源
     */
    void release();

    /**
     * 刷新获取当前流量
     */
    void refresh();


    /**
     * 返回Wi-Fi 当日总流量
     */
    long getWifiTotal();


    /**
     * 返回移动网络当日总流量
     */
    long getMobileTotal();


    /**
     * 返回Wi-Fi 累计总流量
     */
    long getWifiSum();


    /**
     * 返回移动网络累计总流量
     */
    long getMobileSum();


}
