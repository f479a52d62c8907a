/*
 * A plain yes or no result, reported through it by PermissionsPermissionCallback.
 */
package com.utils;

/**
 * 权限申请结果回调：isAccess 为是否已获得全部权限
 */
public interface PermissionsCallBackHelper {
    void back(boolean isAccess);
}
