/*
 * Carries one push message for a given app and device, with a delivery id and two flags: whether a
 * delivery callback is wanted and whether it has already been sent. It has no logic besides
 * toString, which prints every field.
 */
package com.cc.push.vo;

public class MessagePush {
    /**
     * 消息下发的唯一标识
     */
    public long statusId;

    /**
     * APPID
     */
    public String app;

    /**
     * 设备标识
     */
    public String device;

    /**
     * 消息标题
     */
    public String messageTitle;

    /**
     *  消息内容
     */
    public String messageContent;

    /**
     *  消息传递参数
     */
    public String messageParameters;

    /**
     * 是否已送达回调
     */
    public boolean isBackSend;

    /**
     * 是否需要送达回调
     */
    public boolean toBackSend;

    @Override
    public String toString() {
        return "MessagePush [statusId=" + statusId + ", app=" + app + ", device=" + device + ", messageTitle="
                + messageTitle + ", messageContent=" + messageContent + ", messageParameters=" + messageParameters
                + ", isBackSend=" + isBackSend + ", toBackSend=" + toBackSend + "]";
    }

}
