package com.beldabex.parkingfee.http.mode;

import java.io.Serializable;

/**
 * 服务器返回的统一格式 {status, msg, data}，data 与子类同类型。
 * 子类不能再映射 status、msg、data 这三个键。
 */
public class ResBase<T> implements Serializable {

	// "1" 表示成功
	public String status;
	public String msg;
	public T data;
}
