/*
 * Supplies the RechargeService that Recharge.get() loads by reflection, a new RechargeUc each
 * call.
 */
package com.df.recharge;

/**
 * 充值的管理类 使用uc充值
 * */
public class RechargeManager {

    public static RechargeService get(){
        return new RechargeUc();
    }
}
