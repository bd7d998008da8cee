/*
 * Holds one order's fields, filled from server JSON by one of two parsers: course orders or
 * invoice bill orders. Fields neither parser touches keep their Java defaults or whatever the
 * caller set.
 */
package com.belrefen.pay.order;

import org.json.JSONObject;

/**
 * 订单详情
 */
public final class OrderInfo {

	/**
	 * index, flag and progress start at 0, and neither parser writes them.
	 */
	public int index = 0, flag = 0, progress = 0;
	/** 订单ID */
	public String orderId;
	/** 课程名称 */
	public String courseName;
	/** 价格 */
	public double payPrice;
	/** 订单状态 */
	public int orderStatus;
	/** 关联ID */
	public String rid;
	/** 关联的图片URL */
	public String picUrl;
	/** 支付类型 */
	public int payType;
	/** 价格 */
	public String price;
	/**
	 * consumeTotal and editPrice are stored as the raw strings read from JSON, with no numeric
	 * parsing.
	 */
	public String consumeTotal;
	public String editPrice;
	/** 订单生成时间 */
	public String orderTime;
	/** 发票抬头 */
	public String billTitle;
	/** 发票姓名 */
	public String billName;
	/** 发票邮编 */
	public String billCode;
	/** 发票联系方式 */
	public String billPhone;
	/** 发票联系地址 */
	public String billAddress;
	/**
	 * No parser in this class fills sourceType, createTime, extra, billEmail, remark or state.
	 */
	public int sourceType;
	public long createTime;
	public String extra;
	public int subjectId;
	/** 邮箱地址 */
	public String billEmail;
	/** 备注 */
	public String remark;
	public int state;

	/**
	 * 解析课程订单
	 * 
	 * @param cinfo
	 */
	public final void parseCourseOrder(JSONObject cinfo) {
		// org.json opt getters never throw on a missing key: optString gives "", optInt gives 0
		// and optDouble gives NaN, so absent fields take those values.
		courseName = cinfo.optString("courseName");
		payPrice = cinfo.optDouble("payprice");
		orderStatus = cinfo.optInt("orderstatus");
		picUrl = cinfo.optString("picUrl");
		orderId = cinfo.optString("orderid");
		payType = cinfo.optInt("paytype");
		rid = cinfo.optString("rid");
		// Only the course parser reads subjectId. A bill order leaves it as before.
		subjectId = cinfo.optInt("subjectId");
	}

	/**
	 * 解析发票账单
	 * 
	 * @param cinfo
	 */
	public final void parseBillOrder(JSONObject cinfo) {
		courseName = cinfo.optString("courseName");
		payPrice = cinfo.optDouble("payprice");
		orderStatus = cinfo.optInt("orderstatus");
		picUrl = cinfo.optString("picUrl");
		orderId = cinfo.optString("orderid");
		payType = cinfo.optInt("paytype");
		rid = cinfo.optString("rid");

		// Beyond the common order fields, the bill parser adds the price strings, the order time
		// and the invoice contact fields, all read under snake_case keys.
		price = cinfo.optString("price");
		consumeTotal = cinfo.optString("consume_total");
		editPrice = cinfo.optString("edit_price");
		payPrice = cinfo.optDouble("payprice");
		orderTime = cinfo.optString("orderTime");
		billTitle = cinfo.optString("bill_title");
		billName = cinfo.optString("bill_name");
		billCode = cinfo.optString("bill_code");
		billPhone = cinfo.optString("bill_phone");
		billAddress = cinfo.optString("bill_address");
	}
}
