package com.seldetia;

/**
 * One day's row for TongJiTuView. The score sets the bar's right edge as a share of the width.
 */
public class TongJiScore {
	public String date;//日期
	public String realValue;//真实值
	public int total;//总支出
	public float score;//分数, 大于0的小于1到代表这一天的支出占比
}
