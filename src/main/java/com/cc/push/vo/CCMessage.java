/*
 * Carries a push message's app, title, content and custom parameters between Android components as
 * a Parcelable; CREATOR rebuilds an instance from the four strings that writeToParcel wrote.
 */
package com.cc.push.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class CCMessage implements Parcelable {
    /**
     * 应用名称
     */
    public String app = "";

    /**
     * 消息标题
     */
    public String messageTitle = "";

    /**
     * 消息内容
     */
    public String messageContent = "";

    /**
     * 开发者定制参数
     */
    public String messageParameters = "";

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls are replaced on this object itself, so after writing, both this instance and the
        // copy read back hold empty strings instead of null.
        if (app == null) {
            app = "";
        }

        if (messageTitle == null) {
            messageTitle = "";
        }

        if (messageContent == null) {
            messageContent = "";
        }

        if (messageParameters == null) {
            messageParameters = "";
        }

        // This write order must match the reads in createFromParcel, because a Parcel is read in
        // sequence; reordering either side puts values into the wrong fields.
        dest.writeString(app);
        dest.writeString(messageTitle);
        dest.writeString(messageContent);
        dest.writeString(messageParameters);
    }

    public static final Creator<CCMessage> CREATOR = new Creator<CCMessage>() {

        @Override
        public CCMessage[] newArray(int size) {
            return new CCMessage[size];
        }

        @Override
        public CCMessage createFromParcel(Parcel source) {
            CCMessage vo = new CCMessage();
            vo.app = source.readString();
            vo.messageTitle = source.readString();
            vo.messageContent = source.readString();
            vo.messageParameters = source.readString();
            return vo;
        }
    };

    @Override
    public String toString() {
        return "CCMessage [app=" + app + ", messageTitle=" + messageTitle + ", messageContent=" + messageContent
                + ", messageParameters=" + messageParameters + "]";
    }

}
