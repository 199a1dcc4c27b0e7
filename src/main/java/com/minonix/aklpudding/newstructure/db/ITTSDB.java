/*
 * Contract for storing a TTSContent; @Impl names TTSDB as its implementation.
 */
package com.minonix.aklpudding.newstructure.db;

import com.minonix.aklpudding.model.data.TTSContent;

import jc.sky.core.Impl;

@Impl(TTSDB.class)
public interface ITTSDB {

    void add(TTSContent ttsContent);

}
