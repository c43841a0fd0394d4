/*
 * Abstract base for activities used before login; its storage-permission helpers only load
 * JniPlayCallbackManager, and the callback form then reports success at once.
 */
package com.prinono.conring.activity.account;

import com.telberix.agreement.manage.JniPlayCallbackManager;
import com.prinono.conring.activity.base.BaseSessionActivity;
import com.ys.module.activity.base.BaseActivity;

public abstract class NotLoginBaseActivity extends BaseSessionActivity {
    public static int REQUEST_STORAGE = 1;
    public void requestStoragePermission() {
        JniPlayCallbackManager.ensureLoaded();
    }

    public void requestStoragePermission(BaseActivity.PermissionsCall call) {
        JniPlayCallbackManager.ensureLoaded();
        call.okPermissions();
    }

    public boolean checkStoragePermission() {
        // Returns true on every call, with no check made.
        return true;
    }

    public abstract void storagePermissionGuranted(boolean isOk);
}
