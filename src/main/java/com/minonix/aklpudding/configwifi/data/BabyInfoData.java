/*
 * Serializable holder for a baby profile: nickname, birthday, sex, image, age, tips and tags, each
 * a plain field with accessors and no checks on the values. mcid has a setter but no getter here,
 * so it can be written but not read through this class.
 */
package com.minonix.aklpudding.configwifi.data;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of the baby that goes with a master ("users/getbaby"); age, tips and tags come from the
 * server's growth data. Kept per master by AccountUtil.
 */
public class BabyInfoData implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String mcid;

    private String nickname;

    /**
     * yyyy-MM-dd
     */
    private String birthday;

    /**
     * "boy" or "girl"
     */
    private String sex;

    private String img;

    private String age;

    private String tips;

    private List<String> tags;

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        // Stores the caller's list reference, so later changes to that list show up here.
        this.tags = tags;
    }
}
