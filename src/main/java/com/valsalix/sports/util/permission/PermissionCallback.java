/*
 * Callback for a permission request: onGranted must be implemented, while denial and a refused
 * rationale do nothing unless overridden.
 */
package com.valsalix.sports.util.permission;

public abstract class PermissionCallback {

    /**
     * 权限都通过
     */
    public abstract void onGranted();

    /**
     * 有权限申请被拒绝
     */
    public void onDenied() {}

    /**
     * 取消权限申请 (拒绝请求权限说明对话框)
     */
    public void onRationaleRefused() {}
}
