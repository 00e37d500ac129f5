/*
 * Supplies the wheel with the integers minValue to maxValue inclusive: 2000 to 2030 gives 31
 * items, item 0 is 2000, and the maximum length is 4.
 */
package com.beldabex.parkingfee.view;

/**
 * 数字滚轮的数据：从minValue到maxValue（含）的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		return Integer.toString(maxValue).length();
	}

}
