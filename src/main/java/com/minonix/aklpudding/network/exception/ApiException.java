package com.minonix.aklpudding.network.exception;

import com.android.volley.VolleyError;

/**
 * Api异常统一类
 */
public class ApiException extends VolleyError {

    private static final long serialVersionUID = 4851415466864471511L;

    /**
     * Server error code; stays 0 until setServerError or setErrorCode is called, since no
     * constructor sets it.
     */
    private int errorCode;

    /**
     * Server error description; null until set, independent of the detail message passed to a
     * constructor.
     */
    private String errorDesc;

    /**
     * 设置错误码和错误描述
     * 
     * @param errorCode
     *            int 错误码
     * @param errorDesc
     *            String 错误描述
     */
    public void setServerError(int errorCode, String errorDesc) {
        // Both fields are overwritten together so the code and description always come from the
        // same server reply.
        this.setErrorCode(errorCode);
        this.setErrorDesc(errorDesc);
    }

    /**
     * Create a new ApiException with no detail message.
     */
    public ApiException() {
        super();
    }

    /**
     * Create a new ApiException with the specified detail message.
     *
     * @param message
     *            the detail message
     */
    public ApiException(String message) {
        super(message);
    }

    /**
     * Create a new ApiException with the specified detail message and nested exception.
     *
     * @param message
     *            the detail message
     * @param cause
     *            the nested exception
     */
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Create a new ApiException with the specified nested exception.
     *
     * @param cause
     *            the nested exception
     */
    public ApiException(Throwable cause) {
        super(cause);
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
