/*
 * Callback pair for reporting whether a requested permission was granted.
 */
package com.solbenor.cdeschool.fragment;

public interface PermissionsResultListener {
    public void onPermissionGranted();

    public void onPermissionDenied();
}
