/*
 * Event kinds that DataReportManager.reportEvent logs alongside a data string.
 */
package com.game.usdk.model;

/**
 * 数据上报事件
 */
public enum TrackEventEnum {
    SDK_INVOKE_PERMISSION,
    SDK_REPORT_ROLE_INFO
}
