package com.telberix.agreement.msgpack.request;

/**
 * 登录以及注册，修改类型
 */
public enum AccountType {
    /**
     * getType returns the code in parentheses, not the declaration order.
     */
    Login(1012),//账号登录
    ReLogin( 1014),//账号重新登录
    QQ( 1052),//qq登录
    Sina( 1054),//新浪登录
    ChangePWD( 1010),//修改密码
    SetPWD( 1007),//设置密码
    Register( 1005);//注册请求

    public int type;
    AccountType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
