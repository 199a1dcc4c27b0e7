package com.minonix.aklpudding.statistics;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * Describes the statistics file sent with "uplogger": the part sent (start, size) of the whole file
 * (fullsize) and its name.
 */
public class UploadStatisticsFileReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    /**
     * start is an int, so only offsets up to Integer.MAX_VALUE fit, while size and fullsize are
     * longs.
     */
    private int start;

    private long size;

    private long fullsize;

    private String file;

    public void setStart(int start) {
        this.start = start;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFullsize(long fullsize) {
        this.fullsize = fullsize;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
