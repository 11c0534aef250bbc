/*
 * Handles broadcasts from the com.igexin push SDK, branching on the integer "action" extra. For
 * 10001 it acknowledges the message, decodes any payload with the platform default charset,
 * appends it to a shared buffer and publishes it on MyApplication.pushData. It then falls through
 * and logs the clientid, as 10002 does.
 */
package com.altevik.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altevik.app.MyApplication;
import com.altevik.util.Logger;
import com.igexin.sdk.PushManager;

/**
 * 功能：第三方推送消息接收器，根据action区分收到的消息类型
 */
public class GeTuiPushReceiver extends BroadcastReceiver {
	/**
	 * Static, so it is shared by every receiver instance for the life of the process; each payload
	 * is added followed by a newline.
	 */
	public static StringBuilder payloadBuffer = new StringBuilder(); //累积收到的payload

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.warn("aaaaa", "b");
		Bundle bundle = intent.getExtras();
		Logger.debug("GeTuiPushReceiver", "GeTuiPushReceiver() action is " + bundle.getInt("action"));
		switch (bundle.getInt("action")) { //根据第三方推送消息参数区分消息的不同情况
			case 10001:
				// 获取透传(payload)数据
				byte[] payload = bundle.getByteArray("payload");
				
				// 回执：通知推送服务已收到消息
				String taskid = bundle.getString("taskid");	
				String messageid = bundle.getString("messageid"); //获取消息messageid
				// Feedback sends action id 90001 for this taskid/messageid pair; the boolean
				// result is only logged.
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				Logger.debug("GeTuiPushReceiver", "第三方回执接口调用 " + (result ? "成功" : "失败"));
				
				//处理用户推送过来的消息
				if (payload != null) {
					String data = new String(payload);
					Logger.debug("GeTuiPushReceiver", "GeTuiPushReceiver() receiver payload : " + data);

					payloadBuffer.append(data); //存放payload
					payloadBuffer.append("\n");
					
					Logger.debug("GeTuiPushReceiver", "data + is  "+data);
					MyApplication.pushData = data;
				}
				// 无 break，继续执行下一分支
			case 10002: //获取设备cid;
				String cid = bundle.getString("clientid");
				Logger.debug("GeTuiPushReceiver", "cid + is  "+cid);
				Logger.debug("push", "b");
				break;
			case 10006:
				Logger.debug("push", "c");
				break;
			default:
				break;
		}
	}

}
