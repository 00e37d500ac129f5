package com.beldabex.parkingfee.http.mode;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果
 */
public class PayResult {

	// "9000" 表示支付成功
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			String key = entry.getKey();
			if ("resultStatus".equals(key)) {
				resultStatus = entry.getValue();
			} else if ("result".equals(key)) {
				result = entry.getValue();
			} else if ("memo".equals(key)) {
				memo = entry.getValue();
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
