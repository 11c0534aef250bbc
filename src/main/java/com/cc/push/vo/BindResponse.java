/*
 * Reports the outcome of a binding request: whether it succeeded, when the binding was made, and
 * any error text.
 */
package com.cc.push.vo;

/**
 * Token绑定关系的响应结果
 * 
 */
public class BindResponse {
	/**
	 * 是否绑定成功
	 */
	public boolean status;
	/**
	 * 绑定时间
	 */
	public long bindTime;
	/**
	 * 错误信息
	 */
	public String error;

	@Override
	public String toString() {
		return "BindResponse [status=" + status + ", bindTime=" + bindTime
				+ ", error=" + error + "]";
	}

}
