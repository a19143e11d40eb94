/*
 * Holds parking statistics read from JSON: an average fee, two percentages, vehicle in and out
 * counts, and payment, rent, coupon and discount amounts, each mapped by Gson onto a boxed number
 * field.
 */
package com.lanvalor.busineeslib.network.bean;

import com.google.gson.annotations.SerializedName;

public class BaseIndexBean {

    //零售费均值
    @SerializedName("retailFeeAvg")
    public Double retailFeeAvg = 0.0;

    //结算率
    @SerializedName("settlementPercent")
    public Double settlementPercent;

    //使用率
    @SerializedName("usagePercent")
    public Double usagePercent=0.0;

    //入场车辆
    @SerializedName("inBerthCount")
    public Long inBerthCount;

    //出场车辆
    @SerializedName("outBerthCount")
    public Long outBerthCount;

    //订单收入金额
    @SerializedName("incomeAmount")
    public Double incomeAmount;

    //订单收费总数
    @SerializedName("totalOrderCount")
    public Long totalOrderCount;

    //线上支付
    @SerializedName("orderOnlinePayment")
    public Double orderOnlinePayment;

    //线下支付
    @SerializedName("orderOfflinePayment")
    public Double orderOfflinePayment;

    //租金
    @SerializedName("rentChargePayment")
    public Double rentChargePayment;

    //优惠券
    @SerializedName("orderCouponSettlement")
    public Double orderCouponSettlement;

    //减免
    @SerializedName("orderTotalDiscount")
    public Double orderTotalDiscount;

    //车场减免
    @SerializedName("parkTotalDiscount")
    public Double parkTotalDiscount;

}
