/*
 * Turns Volley errors into user-facing text and shows it as a toast. getMessage chooses the text:
 * transport failures and the NET_BAD_CODE ApiException map to the network_disable string, a few
 * ErrorCodeData codes map to their own messages, and everything else keeps the caller's default.
 * errorTip builds on getMessage, overrides the text for two playback codes and passes the result
 * to Toaster.
 */
package com.minonix.aklpudding.network.api;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.util.Toaster;

public class VolleyErrorHelper {

    /**
     * The server's own error description inside ApiException is not used here; a null error,
     * unmatched codes and non-API errors other than network ones all return defaultMsg.
     */
    public static String getMessage(Context context, Object error, String defaultMsg) {
        String message = defaultMsg;
        if (null != error) {
            if (isNetworkProblem(error)) {
                message = context.getResources().getString(R.string.network_disable);
            } else if (isApiException(error)) {
                if (hasNetWorkProborm((ApiException) error)) {
                    message = context.getResources().getString(R.string.network_disable);
                } else {
                    if (ErrorCodeData.MASTER_IS_OFFLINE_CODE == ((ApiException) error).getErrorCode()) {
                        message = ErrorCodeData.getErrorMsg(ErrorCodeData.MASTER_IS_OFFLINE_CODE);
                    } else if (ErrorCodeData.NET_BAD_CODE == ((ApiException) error).getErrorCode()) {
                        message = ErrorCodeData.getErrorMsg(ErrorCodeData.NET_BAD_CODE);

                    } else if (ErrorCodeData.MASTER_NOT_SUPPORT_ROTATE == ((ApiException) error).getErrorCode()) {
                        message = ErrorCodeData.getErrorMsg(ErrorCodeData.MASTER_NOT_SUPPORT_ROTATE);

                    } else if (ErrorCodeData.MASTER_IS_OLDER_VERSION == ((ApiException) error).getErrorCode()) {
                        // The older-version and dormant codes yield an empty string;
                        // GsonPostRequest sends its own broadcast for these two codes.
                        message = "";

                    } else if (ErrorCodeData.MASTER_IS_ON_DORMANC_PAST == ((ApiException) error).getErrorCode()) {
                        message = "";

                    }
                }
            }
        }
        return message;
    }

    /**
     * NetworkError or NoConnectionError counts as a transport problem; other VolleyErrors such as
     * TimeoutError do not match here.
     */
    public static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    public static boolean isApiException(Object error) {
        return error instanceof ApiException;
    }

    public static boolean isTimerOutError(Object error) {
        return error instanceof TimeoutError;
    }

    /**
     * actionType -1 matches none of the playback cases in the three-argument form.
     */
    public static void errorTip(VolleyError error, String defaultMsg) {
        errorTip(-1, error, defaultMsg);
    }

    /**
     * For example, errorTip(3, e, d) with code MASTER_IS_NOT_MUSIC toasts
     * play_error_code_master_is_pre; with actionType 2 or 4 it toasts
     * play_error_code_master_is_next, and any other actionType keeps getMessage's text.
     */
    public static void errorTip(int actionType, VolleyError error, String defaultMsg) {
        String errorMsg = VolleyErrorHelper.getMessage(GlobalApplication.mApp, error, defaultMsg);
        if (error instanceof ApiException) {
            int errorCode = ((ApiException) error).getErrorCode();
            switch (errorCode) {
                case ErrorCodeData.MASTER_PARSU_STATUS_IS_RELEASED:
                    errorMsg = GlobalApplication.mApp.getString(R.string.master_play_pause_status_is_released);
                    break;
                case ErrorCodeData.MASTER_IS_NOT_MUSIC:
                    if (actionType == 1 || actionType == 3) {
                        errorMsg = GlobalApplication.mApp.getString(R.string.play_error_code_master_is_pre);
                    } else if (actionType == 2 || actionType == 4) {
                        errorMsg = GlobalApplication.mApp.getString(R.string.play_error_code_master_is_next);
                    }
                    break;
                default:
                    break;
            }
        }
        Toaster.show(errorMsg);
    }

    /**
     * Returns -1 for any error that is not an ApiException.
     */
    public static int getErrorCode(VolleyError error) {
        if (error instanceof ApiException) {
            return ((ApiException) error).getErrorCode();
        }
        return -1;
    }

    /**
     * True only for an ApiException whose code is NET_BAD_CODE, as set by ApiBase when no network
     * is found.
     */
    public static boolean hasNetWorkProborm(VolleyError error) {
        return getErrorCode(error) == ErrorCodeData.NET_BAD_CODE;
    }
}
