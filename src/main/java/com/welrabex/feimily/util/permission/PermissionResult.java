/*
 * Reports a permission request's outcome through onGranted when allowed or onDenied when refused.
 */
package com.welrabex.feimily.util.permission;

public interface PermissionResult {

    public void onGranted();
    public void onDenied();

}
