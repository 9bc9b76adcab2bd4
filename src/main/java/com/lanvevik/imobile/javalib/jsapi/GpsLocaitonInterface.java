package com.lanvevik.imobile.javalib.jsapi;

import com.amap.api.location.AMapLocation;

import org.json.JSONObject;

/**
 * @des 终端定位管理类抽象接口，定义了终端系统定位的统一操作
 */
public interface GpsLocaitonInterface {
    /**
     * 恢复Gps定位管理器
     */
    void resume();

    /**
     * 暂停Gps定位管理器
     */
    void pause();

    /**
     * 销毁Gps定位管理器
     */
    void destory();

    /**
     * 获取当前定位
     *
     * @return
     */
    public JSONObject getGps();

    /**
     * 根据终端系统设置当前地理位置至全局对象中
     *
     * @param loc
     */
    public void setLocation(AMapLocation loc);
}
