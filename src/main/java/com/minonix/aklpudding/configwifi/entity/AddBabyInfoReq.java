/*
 * Request carrying a baby's nickname, birthday and sex on top of whatever JuanReqData holds; the
 * three fields have setters only.
 */
package com.minonix.aklpudding.configwifi.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Saves the baby profile of a master ("users/bindbaby").
 */
public class AddBabyInfoReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    private String nickname;

    private String birthday;

    private String sex;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
