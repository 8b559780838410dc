/*
 * Computes payment figures for an instalment order paid partly from a huabai quota, taking and
 * returning amounts as decimal strings with most arithmetic done through BigDecimalUtils. Nearly
 * every calculation first grows the order amount by the fee, as 1 + rate or, in the UserBear
 * methods, as fl = (1 + rate)/(1 + isv), and compares the result with the quota. At or under the
 * quota, the quota covers the whole grown amount. Above it, only the quota's principal share of
 * the order is financed and the rest is paid directly. Several methods choose their branch by
 * calling getTotalAmountTemp or getTotalAmountZeroRate first. A last group converts between fen
 * and yuan strings.
 */
package com.example.am.util;

import com.example.am.model.HuabaiStageDetail;

import java.math.BigDecimal;

/**
 * 金额工具类
 */
public class AmountUtils {

    private static final int DEF_DIV_SCALE = 10;

    /**
     * Scale of the returned amounts. Intermediate values such as quota / (1 + rate) keep
     * CALCULATE_SCALE (4) places, so the final results are not built on values already cut to 2
     * places.
     */
    public static final int RESULT_SCALE = 2;
    public static final int CALCULATE_SCALE = 4;

    // 货币：分的正则表达式
    public static final String CURRENCY_FEN_REGEX = "\\-?[0-9]+";


    /**
     * 计算花呗支付金额
     * @param orderAmount    订单金额
     * @param huabaiQuota    消费者花呗额度
     * @param huabaiStageDetail 花呗分期信息
     * @return 花呗支付金额
     */
    public static String getHuabaiPayAmount(String orderAmount, String huabaiQuota, HuabaiStageDetail huabaiStageDetail) {
        // Worked numbers used for this and the next five methods: order 100, rate 0.05, quota 84,
        // fqNum 4. They give rateAddOne 1.05 and an expected amount of 105, which exceeds 84. With
        // quota 200 instead, the expected amount fits inside the quota.
        String rateAddOne = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());  // 1+花呗服务费率
        String expectedHuabaiPayAmount = BigDecimalUtils.mul(orderAmount, rateAddOne);  // 期望花呗支付金额 = 订单金额 * (1+花呗服务费率)
        String huabaiPayAmount;
        // 期望花呗支付金额 > 消费者花呗额度
        if (BigDecimalUtils.compareTo(expectedHuabaiPayAmount, huabaiQuota) > 0) {
            // Over quota, the quota string is returned exactly as passed, without rescaling, so
            // "84" stays "84". The other branch returns the expected amount set to RESULT_SCALE,
            // e.g. 105.00.
            huabaiPayAmount = huabaiQuota;
        } else {
            huabaiPayAmount = BigDecimalUtils.setScale(expectedHuabaiPayAmount, RESULT_SCALE);  // 花呗支付金额 = 期望花呗支付金额
        }
        return huabaiPayAmount;
    }

    /**
     * 计算差价
     * @param orderAmount    订单金额
     * @param huabaiQuota    消费者花呗额度
     * @param huabaiStageDetail 花呗分期信息
     * @return 差价
     */
    public static String differenceAmount(String orderAmount, String huabaiQuota, HuabaiStageDetail huabaiStageDetail) {
        String rateAddOne = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());  // 1+花呗服务费率
        String expectedHuabaiPayAmount = BigDecimalUtils.mul(orderAmount, rateAddOne);  // 期望花呗支付金额 = 订单金额 * (1+花呗服务费率)
        // The principal the quota can finance, quota / (1 + rate), is computed in both branches
        // but used only over quota: 84 / 1.05 = 80.0000.
        String huabaiPrincipal = BigDecimalUtils.div(huabaiQuota, rateAddOne, CALCULATE_SCALE);
        String differenceAmount;
        // 期望花呗支付金额 > 消费者花呗额度
        if (BigDecimalUtils.compareTo(expectedHuabaiPayAmount, huabaiQuota) > 0) {
            // The part of the order the quota does not finance: 100 − 80 = 20. The within-quota
            // branch returns a plain "0" with no scale.
            differenceAmount = BigDecimalUtils.sub(orderAmount, huabaiPrincipal, RESULT_SCALE);
        } else {
            differenceAmount = "0";
        }
        return differenceAmount;
    }

    /**
     * 计算用户最终支付金额(现金 + 花呗)
     * @param orderAmount    订单金额
     * @param huabaiQuota    消费者花呗额度
     * @param huabaiStageDetail 花呗分期信息
     * @return 用户最终支付金额
     */
    public static String customerTotalAmount(String orderAmount, String huabaiQuota, HuabaiStageDetail huabaiStageDetail) {
        String rateAddOne = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());  // 1+花呗服务费率
        String expectedHuabaiPayAmount = BigDecimalUtils.mul(orderAmount, rateAddOne);  // 期望花呗支付金额 = 订单金额 * (1+花呗服务费率)
        String customerTotalAmount;
        // 期望花呗支付金额 > 消费者花呗额度
        if (BigDecimalUtils.compareTo(expectedHuabaiPayAmount, huabaiQuota) > 0) {
            String huabaiPrincipal = BigDecimalUtils.div(huabaiQuota, rateAddOne, CALCULATE_SCALE);  // 花呗本金
            // Total = order + quota − principal, i.e. the whole quota plus the uncovered order
            // part: 100 + 84 − 80 = 104.
            customerTotalAmount = BigDecimalUtils.sub(BigDecimalUtils.add(orderAmount, huabaiQuota), huabaiPrincipal, RESULT_SCALE);
        } else {
            // Within quota, the customer pays the grown order, e.g. 105.00.
            customerTotalAmount = BigDecimalUtils.setScale(expectedHuabaiPayAmount, RESULT_SCALE);
        }
        return customerTotalAmount;
    }

    /**
     * 计算商家花呗收益
     * @param orderAmount    订单金额
     * @param huabaiQuota    消费者花呗额度
     * @param huabaiStageDetail 花呗分期信息
     * @return 商家花呗收益
     */
    public static String sellerHuabaiProfit(String orderAmount, String huabaiQuota, HuabaiStageDetail huabaiStageDetail) {
        String rateAddOne = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());  // 1+花呗服务费率
        String expectedHuabaiPayAmount = BigDecimalUtils.mul(orderAmount, rateAddOne);  // 期望花呗支付金额 = 订单金额 * (1+花呗服务费率)
        String sellerHuabaiProfit;
        // 期望花呗支付金额 > 消费者花呗额度
        if (BigDecimalUtils.compareTo(expectedHuabaiPayAmount, huabaiQuota) > 0) {
            // Over quota, the seller receives only the financed principal, 84 / 1.05 = 80.00.
            // Within quota (next branch) it receives the order itself, 100.00.
            sellerHuabaiProfit = BigDecimalUtils.div(huabaiQuota, rateAddOne, RESULT_SCALE);
        } else {
            sellerHuabaiProfit = BigDecimalUtils.setScale(orderAmount, RESULT_SCALE);
        }
        return sellerHuabaiProfit;
    }

    /**
     * 计算花呗每期金额
     * @param orderAmount    订单金额
     * @param huabaiQuota    消费者花呗额度
     * @param huabaiStageDetail 花呗分期信息
     * @return 花呗每期金额
     */
    public static String amountPerPeriod(String orderAmount, String huabaiQuota, HuabaiStageDetail huabaiStageDetail) {
        String rateAddOne = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());  // 1+花呗服务费率
        String expectedHuabaiPayAmount = BigDecimalUtils.mul(orderAmount, rateAddOne);  // 期望花呗支付金额 = 订单金额 * (1+花呗服务费率)
        String amountPerPeriod;
        // 期望花呗支付金额 > 消费者花呗额度
        if (BigDecimalUtils.compareTo(expectedHuabaiPayAmount, huabaiQuota) > 0) {
            // The quota is split evenly over the instalments: 84 / 4 = 21.00.
            amountPerPeriod = BigDecimalUtils.div(huabaiQuota, huabaiStageDetail.getFqNum(), RESULT_SCALE);
        } else {
            // Within quota, the grown order is split instead: 105 / 4 = 26.25.
            amountPerPeriod = BigDecimalUtils.div(expectedHuabaiPayAmount, huabaiStageDetail.getFqNum(), RESULT_SCALE);
        }
        return amountPerPeriod;
    }

    /**
     * 计算花呗每期手续费
     * @param orderAmount    订单金额
     * @param huabaiQuota    消费者花呗额度
     * @param huabaiStageDetail 花呗分期信息
     * @return 花呗每期手续费
     */
    public static String poundagePerPeriod(String orderAmount, String huabaiQuota, HuabaiStageDetail huabaiStageDetail) {
        String rateAddOne = BigDecimalUtils.add("1", huabaiStageDetail.getRate().toString());  // 1+花呗服务费率
        String expectedHuabaiPayAmount = BigDecimalUtils.mul(orderAmount, rateAddOne);  // 期望花呗支付金额 = 订单金额 * (1+花呗服务费率)
        String poundage;
        // 期望花呗支付金额 > 消费者花呗额度
        if (BigDecimalUtils.compareTo(expectedHuabaiPayAmount, huabaiQuota) > 0) {
            String huabaiPrincipal = BigDecimalUtils.div(huabaiQuota, rateAddOne, CALCULATE_SCALE);  // 花呗本金
            // Over quota, the fee is charged only on the principal: 80 × 0.05 = 4.0000.
            poundage = BigDecimalUtils.mul(huabaiPrincipal, huabaiStageDetail.getRate().toString(), CALCULATE_SCALE);
        } else {
            // Within quota, the fee is charged on the whole order: 100 × 0.05 = 5.0000.
            poundage = BigDecimalUtils.mul(orderAmount, huabaiStageDetail.getRate().toString(), CALCULATE_SCALE);
        }
        // The total fee is spread over fqNum instalments: 4 / 4 = 1.00, or 5 / 4 = 1.25.
        return BigDecimalUtils.div(poundage, huabaiStageDetail.getFqNum(), RESULT_SCALE);
    }

    /**
     * 商家承担手续费：用户最终支付金额
     */
    public static String getTotalPrice(String goodsPrice, String huabaiQuota, String rate) {
        // Same calculation as getTotalAmount, with 1 + rate kept at 4 places.
        String totalAmount = "";
        String hbRateTemp = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        //订单总额+手续费
        String goodsPricerTemp = BigDecimalUtils.mul(goodsPrice, hbRateTemp, CALCULATE_SCALE);
        // Compared as BigDecimal values, so "84" and "84.00" count as equal. A quota string that
        // does not parse as a number throws NumberFormatException.
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(huabaiQuota)) > 0) {
            String hbBenjin = BigDecimalUtils.div(huabaiQuota, hbRateTemp, CALCULATE_SCALE);
            //保本下的总额
            String amountTemp = BigDecimalUtils.add(huabaiQuota, goodsPrice, CALCULATE_SCALE);
            // Over quota: quota + order − principal = 84 + 100 − 80 = 104.00.
            totalAmount = BigDecimalUtils.sub(amountTemp, hbBenjin, RESULT_SCALE);
        } else {
            // Within quota: 100 × 1.05 = 105.00.
            totalAmount = BigDecimalUtils.mul(goodsPrice, hbRateTemp, RESULT_SCALE);
        }
        return totalAmount;
    }

    /**
     * 商家承担手续费：花呗成本(本金)
     */
    public static String getPrincipal(String goodsPrice, String huabaiQuota, String rate) {
        getTotalPrice(goodsPrice, huabaiQuota, rate);

        return "";
    }

    /**
     * 商家承担手续费：手续费【花呗服务费率】（宝币）
     *
     * @param orderFee 订单金额
     * @param hbFee    额度
     * @param rate     手续费
     */
    public static String getServiceFee(String orderFee, String hbFee, String rate) {
        String hbServiceFeeTemp = "";
        // The branch is taken from getTotalAmountTemp. Over quota that method returns hbFee +
        // orderFee − hbFee/(1 + rate), which is above hbFee exactly when orderFee × (1 + rate) is,
        // rounding aside. So this test repeats the quota test made inside it.
        String totalAmount = getTotalAmountTemp(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            String hbBenjin = BigDecimalUtils.div(hbFee, hbRate, CALCULATE_SCALE);
            // Fee on the financed principal only: 84 / 1.05 = 80, then 80 × 0.05 = 4.00.
            hbServiceFeeTemp = BigDecimalUtils.mul(hbBenjin, rate, RESULT_SCALE);
        } else {
            // Fee on the whole order: 100 × 0.05 = 5.00.
            hbServiceFeeTemp = BigDecimalUtils.mul(orderFee, rate, RESULT_SCALE);
        }
        return hbServiceFeeTemp;
    }

    /**
     * 用户承担手续费：手续费【花呗服务费率】（支付宝）
     *
     * @param orderFee 订单金额
     * @param hbFee    额度
     * @param rate     手续费
     */
    public static String getServiceFeeUserBear(String orderFee, String hbFee, String rate, String isv) {
        String hbServiceFeeTemp = "";
        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        String hbIsv = BigDecimalUtils.add("1", isv, CALCULATE_SCALE);
        // fl = (1 + rate)/(1 + isv), computed with orderFee.length() + 4 places, so "100" gives 7
        // places and a longer amount string gives more. With rate 0.05 and isv 0, fl is 1.05. With
        // rate and isv both 0.05, fl is 1.
        String fl = BigDecimalUtils.div(hbRate, hbIsv, orderFee.length() + CALCULATE_SCALE);
        getTotalAmountUserBear(orderFee, hbFee, rate, isv);
        // The order grown by fl, at 2 places, is what gets tested against the quota.
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            // Principal = hbFee / fl, e.g. 84 / 1.05 = 80.0000, so the fee is 80 × 0.05 = 4.00.
            String hbBenjin = BigDecimalUtils.div(hbFee, fl, CALCULATE_SCALE);
            hbServiceFeeTemp = BigDecimalUtils.mul(hbBenjin, rate, RESULT_SCALE);
        } else {
            hbServiceFeeTemp = BigDecimalUtils.mul(orderFee, rate, RESULT_SCALE);
        }
        return hbServiceFeeTemp;
    }

    /**
     * 商家贴息
     * 商家承担手续费：手续费【花呗服务费率】 0期
     *
     * @param orderFee 订单金额
     * @param hbFee    额度
     * @param rate     手续费
     */
    public static String getServiceFeeZeroRate(String orderFee, String hbFee, String rate) {
        String hbServiceFeeTemp = "";
        // getTotalAmountZeroRate returns the order at 2 places, so this test is simply order >
        // quota, with no fee growth.
        String totalAmount = getTotalAmountZeroRate(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            String hbBenjin = hbFee;
            // The whole quota counts as principal here, so the fee is quota × rate, e.g. 84 × 0.03
            // = 2.52.
            hbServiceFeeTemp = BigDecimalUtils.mul(hbBenjin, rate, RESULT_SCALE);
        } else {
            // Fee on the whole order, e.g. 100 × 0.03 = 3.00.
            hbServiceFeeTemp = BigDecimalUtils.mul(orderFee, rate, RESULT_SCALE);
        }
        return hbServiceFeeTemp;
    }

    /**
     * 商家承担手续费：返现每期金额/数量（1,3,6,12期）
     *
     * @param orderFee 订单总额
     * @param hbFee    额度
     * @param rate     手续费
     * @param number   期数 保存1,3,6,12
     * @return 每期返现金额
     */
    public static String getEachReturn(String orderFee, String hbFee, String rate, String number) {
        String hbEachReturnTemp = "";
        String totalAmount = getTotalAmountTemp(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            // Over quota, the quota is split into number parts: 84 / "3" = 28.00.
            hbEachReturnTemp = BigDecimalUtils.div(hbFee, number, RESULT_SCALE);
        } else {
            String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            // Within quota, the order grown by 1 + rate is split: 105.0000 / 3 = 35.00.
            hbEachReturnTemp = BigDecimalUtils.div(BigDecimalUtils.mul(orderFee, hbRate, CALCULATE_SCALE), number, RESULT_SCALE);
        }
        return hbEachReturnTemp;
    }

    /**
     * 用户承担手续费：返现每期金额/数量（1,3,6,12期）
     *
     * @param orderFee 订单总额
     * @param hbFee    额度
     * @param rate     手续费
     * @param number   期数 保存1,3,6,12
     * @return 每期返现金额
     */
    public static String getEachReturnUserBear(String orderFee, String hbFee, String rate, String isv, String number) {
        String hbEachReturnTemp = "";

        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        String hbIsv = BigDecimalUtils.add("1", isv, CALCULATE_SCALE);
        String fl = BigDecimalUtils.div(hbRate, hbIsv, orderFee.length() + CALCULATE_SCALE);
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        // The quota test uses the order grown by fl, as in getTotalAmountUserBear.
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            hbEachReturnTemp = BigDecimalUtils.div(hbFee, number, RESULT_SCALE);
        } else {

            // Within quota, the split amount is order × (1 + rate) at 4 places, e.g. 100 × 1.05 /
            // 3 = 35.00.
            hbEachReturnTemp = BigDecimalUtils.div(BigDecimalUtils.mul(orderFee, hbRate, CALCULATE_SCALE), number, RESULT_SCALE);
        }
        return hbEachReturnTemp;
    }

    /**
     * 贴息优惠活动 0期
     * 商家承担手续费：返现每期金额/数量（1,3,6,12期）
     *
     * @param orderFee 订单总额
     * @param hbFee    额度
     * @param rate     手续费
     * @param number   期数 保存1,3,6,12
     * @return 每期返现
     */
    public static String getEachReturnZeroRate(String orderFee, String hbFee, String rate, String number) {
        String hbEachReturnTemp = "";
        String totalAmount = getTotalAmountZeroRate(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            hbEachReturnTemp = BigDecimalUtils.div(hbFee, number, RESULT_SCALE);
        } else {
            // In the zero-rate case, the order itself is split with no fee: 100 / 4 = 25.00.
            hbEachReturnTemp = BigDecimalUtils.div(orderFee, number, RESULT_SCALE);
        }
        return hbEachReturnTemp;
    }

    /**
     * 商家承担手续费：差价
     */

    public static String getCompensationPrice(String orderFee, String hbFee, String rate) {
        String compensationPrice = "";
        String totalAmount = getTotalAmountTemp(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            String hbBenjin = BigDecimalUtils.div(hbFee, hbRate, CALCULATE_SCALE);
            // Over quota: 100 − 84 / 1.05 = 100 − 80 = 20.00.
            compensationPrice = BigDecimalUtils.sub(orderFee, hbBenjin, RESULT_SCALE);
        } else {
            // Within quota there is no difference. Subtracting the order from itself yields zero
            // at RESULT_SCALE.
            compensationPrice = BigDecimalUtils.sub(orderFee, orderFee, RESULT_SCALE);
        }
        return compensationPrice;
    }

    /**
     * 用户承担手续费：差价
     */

    public static String getCompensationPriceUserBear(String orderFee, String hbFee, String rate, String isv) {
        String compensationPrice = "";
        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        String hbIsv = BigDecimalUtils.add("1", isv, CALCULATE_SCALE);
        String fl = BigDecimalUtils.div(hbRate, hbIsv, orderFee.length() + CALCULATE_SCALE);
        getTotalAmountUserBear(orderFee, hbFee, rate, isv);
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            // The principal is divided by fl rather than 1 + rate. With isv 0 this is the same: 84
            // / 1.05 = 80, giving a difference of 20.00.
            String hbBenjin = BigDecimalUtils.div(hbFee, fl, CALCULATE_SCALE);
            compensationPrice = BigDecimalUtils.sub(orderFee, hbBenjin, RESULT_SCALE);
        } else {
            compensationPrice = BigDecimalUtils.sub(orderFee, orderFee, RESULT_SCALE);
        }
        return compensationPrice;
    }

    /**
     * 贴息优惠活动 0期
     * 商家承担手续费：差价
     */
    public static String getCompensationPriceZeroRate(String orderFee, String hbFee, String rate) {
        String totalAmount = getTotalAmountZeroRate(orderFee, hbFee, rate);

        String compensationPrice = "";
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbBenjin = hbFee;
            // The zero-rate principal is the whole quota, so the difference is 100 − 84 = 16.00.
            compensationPrice = BigDecimalUtils.sub(orderFee, hbBenjin, RESULT_SCALE);
        } else {
            compensationPrice = BigDecimalUtils.sub(orderFee, orderFee, RESULT_SCALE);
        }
        return compensationPrice;
    }

    /**
     * 商家承担手续费：花呗支付金额
     */

    public static String getHbAmount(String orderFee, String hbFee, String rate) {
        String hbAmoungFee = "0";
        String totalAmount = getTotalAmountTemp(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            // The quota is rounded half-up to 2 places: "84" becomes "84.00".
            hbAmoungFee = new BigDecimal(hbFee).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            // Within quota: 100 × 1.05 = 105.00.
            hbAmoungFee = BigDecimalUtils.mul(orderFee, hbRate, RESULT_SCALE);
        }
        return hbAmoungFee;
    }

    /**
     * 用户承担手续费：花呗支付金额
     */

    public static String getHbAmountUserBear(String orderFee, String hbFee, String rate, String isv) {
        String hbAmoungFee = "0";
        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        String hbIsv = BigDecimalUtils.add("1", isv, CALCULATE_SCALE);
        String fl = BigDecimalUtils.div(hbRate, hbIsv, orderFee.length() + CALCULATE_SCALE);
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            hbAmoungFee = new BigDecimal(hbFee).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            // Within quota, the order is grown by fl, e.g. 100 × 1 = 100.00 when rate equals isv.
            hbAmoungFee = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        }
        return hbAmoungFee;
    }

    /**
     * 贴息优惠活动 0期 花呗支付金额
     */
    public static String getHbAmountZeroRate(String orderFee, String hbFee, String rate) {
        String totalAmount = getTotalAmountZeroRate(orderFee, hbFee, rate);

        String hbAmoungFee = "0";
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            hbAmoungFee = new BigDecimal(hbFee).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            // totalAmount is the order at 2 places, so within quota the pay amount is the order
            // itself.
            hbAmoungFee = new BigDecimal(totalAmount).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        }
        return hbAmoungFee;
    }

    /**
     * 商家承担手续费：花呗本金
     */

    public static String getHbBenjin(String orderFee, String hbFee, String rate) {
        String hbBenjinFee = "0";
        String totalAmount = getTotalAmountTemp(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            // 84 / 1.05 = 80.00. Within quota, the principal is the order rounded half-up to 2
            // places.
            hbBenjinFee = BigDecimalUtils.div(hbFee, hbRate, RESULT_SCALE);
        } else {
            hbBenjinFee = new BigDecimal(orderFee).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        }
        return hbBenjinFee;

    }

    /**
     * 商家承担手续费：花呗本金（保留4位小数）
     */

    public static String getHbBenjinTemp(String orderFee, String hbFee, String rate) {
        String hbBenjinFee = "0";
        String totalAmount = getTotalAmountTemp(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
            // Same as getHbBenjin but kept at 4 places (80.0000, 100.0000), so it can feed further
            // calculations.
            hbBenjinFee = BigDecimalUtils.div(hbFee, hbRate, CALCULATE_SCALE);
        } else {
            hbBenjinFee = new BigDecimal(orderFee).setScale(CALCULATE_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        }
        return hbBenjinFee;

    }

    /**
     * 用户承担手续费：花呗本金
     */

    public static String getHbBenjinTempUserBear(String orderFee, String hbFee, String rate, String isv) {
        getTotalAmountUserBear(orderFee, hbFee, rate, isv);
        String hbBenjinFee = "0";
        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        String hbIsv = BigDecimalUtils.add("1", isv, CALCULATE_SCALE);
        String fl = BigDecimalUtils.div(hbRate, hbIsv, orderFee.length() + CALCULATE_SCALE);
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            // Principal = hbFee / fl at 2 places. Within quota, it is the order rounded half-up.
            hbBenjinFee = BigDecimalUtils.div(hbFee, fl, RESULT_SCALE);
        } else {
            hbBenjinFee = new BigDecimal(orderFee).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();
        }
        return hbBenjinFee;

    }

    /**
     * 贴息优惠活动 0期
     * 商家承担手续费：花呗本金
     */

    public static String getHbBenjinZeroRate(String orderFee, String hbFee, String rate) {
        String hbBenjinFee = "0";
        String totalAmount = getTotalAmountZeroRate(orderFee, hbFee, rate);
        if (new BigDecimal(totalAmount).compareTo(new BigDecimal(hbFee)) > 0) {
            // Zero-rate principal is the amount net of the rate: 84 × (1 − 0.03) = 81.48.
            hbBenjinFee = BigDecimalUtils.mul(hbFee, BigDecimalUtils.sub("1", rate, CALCULATE_SCALE), RESULT_SCALE);
        } else {
            // Within quota, the net amount is taken on the order: 100 × 0.97 = 97.00.
            hbBenjinFee = BigDecimalUtils.mul(orderFee, BigDecimalUtils.sub("1", rate, CALCULATE_SCALE), RESULT_SCALE);
        }
        return hbBenjinFee;
    }

    /**
     * 商家承担手续费：用户最终支付金额
     *
     * @param orderFee 订单金额
     * @param hbFee    额度
     * @param rate     手续费
     */
    public static String getTotalAmount(String orderFee, String hbFee, String rate) {

        String totalAmountFee = "";

        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        //订单总额+手续费
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, hbRate, CALCULATE_SCALE);
        // orderFee × (1 + rate) at 4 places is tested against the quota, e.g. 105.0000 > 84.
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbBenjin = BigDecimalUtils.div(hbFee, hbRate, CALCULATE_SCALE);
            //保本下的总额
            String amountTemp = BigDecimalUtils.add(hbFee, orderFee, CALCULATE_SCALE);

            // 84 + 100 − 80 = 104.00. This matches customerTotalAmount, but here 1 + rate is kept
            // at 4 places.
            totalAmountFee = BigDecimalUtils.sub(amountTemp, hbBenjin, RESULT_SCALE);
        } else {
            totalAmountFee = BigDecimalUtils.mul(orderFee, hbRate, RESULT_SCALE);
        }
        return totalAmountFee;
    }

    /**
     * 商家承担手续费：用户最终支付金额
     *
     * @param orderFee 订单金额
     * @param hbFee    1期额度
     * @param rate     费率总和（手续费）
     */
    public static String getTotalAmountTemp(String orderFee, String hbFee, String rate) {

        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        //订单总额+手续费
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, hbRate, CALCULATE_SCALE);

        String totalAmountFee = "";

        // Over quota, the result (quota + order − principal) always ends up above hbFee, rounding
        // aside. Within quota it is at most hbFee. Callers rely on this to pick their branch.
        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbBenjin = BigDecimalUtils.div(hbFee, hbRate, CALCULATE_SCALE);
            //保本下的总额
            String amountTemp = BigDecimalUtils.add(hbFee, orderFee, CALCULATE_SCALE);
            totalAmountFee = BigDecimalUtils.sub(amountTemp, hbBenjin, RESULT_SCALE);
        } else {

            // Unlike getTotalAmount, the within-quota result keeps 4 places ("105.0000"). It is
            // used for the comparison in callers, not shown to the user.
            totalAmountFee = goodsPricerTemp;
        }

        return totalAmountFee;
    }

    /**
     * 用户承担手续费：用户最终支付金额
     *
     * @param orderFee 订单金额
     * @param hbFee    1期额度
     * @param rate     费率总和（手续费）
     */
    public static String getTotalAmountUserBear(String orderFee, String hbFee, String rate, String isv) {
        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        String hbIsv = BigDecimalUtils.add("1", isv, CALCULATE_SCALE);
        // Same fl as in getServiceFeeUserBear, with more places for longer orderFee strings.
        String fl = BigDecimalUtils.div(hbRate, hbIsv, orderFee.length() + CALCULATE_SCALE);
        String goodsPricerTemp = BigDecimalUtils.mul(orderFee, fl, RESULT_SCALE);
        String totalAmountFee = "";

        if (new BigDecimal(goodsPricerTemp).compareTo(new BigDecimal(hbFee)) > 0) {
            String hbBenjin = BigDecimalUtils.div(hbFee, fl, CALCULATE_SCALE);
            // Worked over-quota case with order 100, quota 84, rate 0.05, isv 0: hbBenjin = 84 /
            // 1.05 = 80, so the financed part costs 80 × 1.05 = 84.
            String goodsJinETemp = BigDecimalUtils.mul(hbBenjin, hbRate, CALCULATE_SCALE);
            String yuE = BigDecimalUtils.sub(orderFee, hbBenjin, CALCULATE_SCALE);
            // The unfinanced remainder 100 − 80 = 20 plus 84 gives 104.00.
            totalAmountFee = BigDecimalUtils.add(yuE, goodsJinETemp, RESULT_SCALE);
        } else {
            // Within quota, the order is grown by 1 + rate, not fl: 105.00.
            totalAmountFee = BigDecimalUtils.mul(orderFee, hbRate, RESULT_SCALE);
        }
        return totalAmountFee;
    }

    /**
     * 贴息优惠活动 0期
     * 用户最终支付金额
     */
    public static String getTotalAmountZeroRate(String orderFee, String hbFee, String rate) {
        String hbRate = BigDecimalUtils.add("1", rate, CALCULATE_SCALE);
        //订单总额+手续费
        BigDecimalUtils.mul(orderFee, hbRate, CALCULATE_SCALE);
        String totalAmountFee = "0";

        // The rate does not change the result; the total is the order rounded half-up to 2 places,
        // e.g. "100" becomes "100.00".
        totalAmountFee = new BigDecimal(orderFee).setScale(RESULT_SCALE, BigDecimal.ROUND_HALF_UP).toString();

        return totalAmountFee;
    }

    /**
     * 金额转换 分->元
     *
     * @param amount 金额(分)
     * @return 金额(元)
     * @throws Exception 金额格式有误
     */
    public static String changeF2Y(String amount) throws Exception {
        // The whole string must be digits with an optional leading minus, so "1.5", "" and "1,000"
        // are rejected. A null amount throws NullPointerException.
        if (!amount.matches(CURRENCY_FEN_REGEX)) {
            throw new Exception("金额格式有误");
        }
        // Dividing by 100 always terminates, so the exact divide cannot fail: "12345" gives
        // "123.45", "5" gives "0.05", and "100" gives "1". A digit string beyond the long range
        // throws NumberFormatException from Long.valueOf.
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).toString();
    }

    /**
     * 金额转换 分->元，格式有误时返回"0"
     *
     * @param amount 金额(分)
     * @return 金额(元)
     */

    public static String changeF2Y2(String amount) {
        String value = "0";
        // A malformed string yields "0", but an over-long digit string still throws from
        // Long.valueOf.
        if (amount.matches(CURRENCY_FEN_REGEX)) {
            value = BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).toString();
        }

        return value;
    }

    /**
     * 将元转换成分
     *
     * @param amount    金额
     * @return 转换后的金额(分)
     */
    public static String changeY2F(Long amount) {
        // 12 gives "1200". A null Long throws NullPointerException on unboxing.
        return BigDecimal.valueOf(amount).multiply(new BigDecimal(100)).toString();
    }

    /**
     * 将元转换成分
     * 小数点后超过两位的部分直接截掉
     *
     * @param amount  金额
     * @return 转换后的金额(分)
     */
    public static String changeY2F(String amount) {
        String currency =  amount.replaceAll("\\$|\\￥|\\,","");  //处理包含, ￥ 或者$的金额
        int index = currency.indexOf(".");
        int length = currency.length();
        Long amLong = 0l;
        if(index == -1){
            // No decimal point: "12" becomes "1200".
            amLong = Long.valueOf(currency+"00");
        }else if(length - index >= 3){
            // Two or more decimals: keeps the first two and drops the rest without rounding, so
            // "12.345" becomes "1234" and "1.999" becomes "199".
            amLong = Long.valueOf((currency.substring(0, index+3)).replace(".",""));
        }else if(length - index == 2){
            // One decimal: appends a zero, so "12.5" becomes "1250".
            amLong = Long.valueOf((currency.substring(0, index+2)).replace(".","")+0);
        }else{
            // A trailing point, as in "12.", becomes "1200". Any leftover non-digit character
            // throws NumberFormatException.
            amLong = Long.valueOf((currency.substring(0, index+1)).replace(".","")+"00");
        }
        return amLong.toString();
    }
}
