/*
 * Defines the one-character command codes of the push protocol for connect, message, heartbeat and
 * error.
 */
package com.cc.push.vo;

public class PushMessageProtocol {
    /**
     * 连接认证命令
     */
    public static final String CONN_CID = "0";
    /**
     * 推送消息命令
     */
    public static final String MESSAGE = "1";
    /**
     * 心跳包命令
     */
    public static final String HeartBeat = "2";
    /**
     * 命令异常
     */
    public static final String BAD = "3";
    /**
     * Equals 1, the length shared by every command code.
     */
    public static final int CMD_LEN = CONN_CID.length();
}
