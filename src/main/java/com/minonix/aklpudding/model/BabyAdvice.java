/*
 * Growth advice is looked up in two steps through string maps: age turns a month age into an
 * advice key, and advice turns that key into text.
 */
package com.minonix.aklpudding.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 宝宝成长建议（assets json/baby.json）：age把月龄映射到建议的键，advice把键映射到建议文字
 */
public class BabyAdvice implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set or deserialized, so both maps need a null check before the two-step lookup.
     */
    private Map<String, String> age;
    private Map<String, String> advice;

    public Map<String, String> getAge() {
        return age;
    }

    public void setAge(Map<String, String> age) {
        this.age = age;
    }

    public Map<String, String> getAdvice() {
        return advice;
    }

    public void setAdvice(Map<String, String> advice) {
        this.advice = advice;
    }
}
