/*
 * Returns the MD5 of the constant salt followed by the plain text, so the same password always
 * yields the same value.
 */
package com.minonix.aklpudding.util;

import com.nordatra.commonapi.secure.MD5Util;

/**
 * 密码加密：发给服务器的密码是 MD5(盐 + 明文)，与找回密码流程（ForgetPwdCodeActivity）用的盐相同。
 */
public class PasswordUtil {
    private static final String PASSWORD_SALT = "PASSWORD_SALT_PLACEHOLDER";

    public static String getJuanPassword(String password) {
        return MD5Util.md5(PASSWORD_SALT + password);
    }
}
