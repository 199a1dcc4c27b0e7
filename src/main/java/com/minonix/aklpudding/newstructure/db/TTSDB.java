/*
 * Saves a TTSContent by first calling deleteByContent with its text and then inserting it. Both
 * steps run inside one runInTx transaction so they take effect together.
 */
package com.minonix.aklpudding.newstructure.db;

import com.minonix.aklpudding.dao.TTSContentDao;
import com.minonix.aklpudding.model.data.TTSContent;
import com.minonix.aklpudding.newstructure.helper.PDHelper;

class TTSDB implements ITTSDB {

    @Override
    public void add(final TTSContent content) {

        // The DAO is fetched again from the same shared PDDB session that runs the transaction.
        PDHelper.pudingDB().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {

                TTSContentDao ttsContentDao = PDHelper.pudingDB().getDaoSession().getTTSContentDao();

                ttsContentDao.deleteByContent(content.getContent());

                ttsContentDao.insert(content);

            }
        });

    }

}
