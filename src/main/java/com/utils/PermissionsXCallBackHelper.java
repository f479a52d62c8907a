/*
 * PermissionsXRequestCallback forwards PermissionX results here unchanged, and one implementer
 * starts locating on a full grant.
 */
package com.utils;

import java.util.List;

/**
 * PermissionX 权限申请结果回调
 */
public interface PermissionsXCallBackHelper {
    void back(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
