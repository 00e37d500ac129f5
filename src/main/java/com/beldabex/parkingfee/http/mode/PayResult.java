/*
 * Copies resultStatus and result out of the map returned by the payment call; either field is null
 * when its key is absent.
 */
package com.beldabex.parkingfee.http.mode;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果
 */
public class PayResult {

	// "9000" 表示支付成功
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
