/*
 * Carries seven commission and balance amounts as floats, each 0 until assigned, and prints them
 * all in toString for logging.
 */
package com.quabevex.gyt2.model;

public class IncomeModel {

    public float should_comm;
    public float cancle_comm;
    public float act_comm;
    public float commission;
    public float application;
    public float deposit;
    public float withdraw;

    @Override
    public String toString() {
        return "IncomeModel [should_comm=" + should_comm + ", cancle_comm="
                + cancle_comm + ", act_comm=" + act_comm + ", commission="
                + commission + ", application=" + application + ", deposit="
                + deposit + ", withdraw=" + withdraw + "]";
    }

}
