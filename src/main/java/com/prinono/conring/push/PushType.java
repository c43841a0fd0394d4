/*
 * Integer push-channel codes; PUSH_TYPE_GETUI tags the token that PushServerUtils.setupToken
 * sends.
 */
package com.prinono.conring.push;

public class PushType {
	public static final int PUSH_TYPE_GETUI = 2;
	public static final int PUSH_TYPE_GCM   = 11;
	public static final int PUSH_TYPE_HM = 24;
	public static final int PUSH_TYPE_XIAOMI = 29;
}
