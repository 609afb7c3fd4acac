/*
 * Callback contract that hands an update-or-maintenance ApiResponse to whoever handles it.
 */
package vn.com.mimenix.projectbase.ListErrorRequest;

import vn.com.mimenix.projectbase.network.ApiResponse;

public interface OnListErrorRequest {
    void onErrorUpdateAndMaintain(ApiResponse apiResponse);
}
