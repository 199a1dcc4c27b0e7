package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * Reply data of an upload: the url of the stored image.
 */
public class UploadData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The url of the stored image under the key "img". It is null if the reply lacks it.
     */
    private String img;

    public String getImg() {
        return img;
    }
}
