package com.telberix.agreement.msgpack.bean;

/**
 * JSON body of the feedback HTTP reply: {"ret":0,"act":"..."}.
 */
public class FeedbackResponse {
    private int ret;
    private String act;

    public int getRet() {
        return ret;
    }

    public String getAct() {
        return act;
    }

    @Override
    public String toString() {
        return "FeedbackResponse{ret=" + ret + ", act='" + act + "'}";
    }
}
