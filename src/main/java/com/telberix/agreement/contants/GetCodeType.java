/*
 * Integer codes for the client flow a verification code is requested for.
 */
package com.telberix.agreement.contants;

public class GetCodeType {


    public static final int CLIENT_GETCODE_TYPE_REGISTER = 0; //注册
    public static final int CLIENT_GETCODE_TYPE_FORGETPASS = 1; //忘记密码
    public static final int CLIENT_GETCODE_TYPE_EDIT_USERINFO = 2; //修改用户信息
}
