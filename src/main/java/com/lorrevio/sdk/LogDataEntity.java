/*
 * A plain record of public String fields, all null until assigned, with no constructor logic or
 * validation; numeric values such as money and coinNum are kept as strings.
 */
package com.lorrevio.sdk;

public class LogDataEntity {

    public String appId;
    public String gameId;
    public String platformId;
    public String sdkVersion;
    public String did;
    public String deviceType;
    public String device;
    public String ip;
    public String mno;
    public String os;
    public String osVersion;
    public String appVersion;
    public String screen;
    public String uid;
    public String areaId;
    public String nm;
    public String serverId;
    public String eventId;
    public String money;
    public String orderId;
    public String coinNum;
    public String eventTime;

}
