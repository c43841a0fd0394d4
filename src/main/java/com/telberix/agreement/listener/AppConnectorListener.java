/*
 * Callbacks for logging out from the server and setting up a token.
 */
package com.telberix.agreement.listener;

import android.content.Context;

public interface AppConnectorListener {
    // 从服务器登出
    void logoutFromServer();

    // 设置token
    void setupToken(Context context);
}
