/*
 * Adds mainctl to the base request, set from AccountUtil.getCurrentMasterId() after the base
 * constructor has filled app, myid and token, so subclasses such as CollectionAdd carry it too.
 */
package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.util.AccountUtil;

public class JuanReqData extends JuanReqBaseData {

    private static final long serialVersionUID = 1L;

    private String mainctl;

    public JuanReqData() {
        super();
        setMainctl(AccountUtil
                .getCurrentMasterId());
    }

    public String getMainctl() {
        return mainctl;
    }

    public void setMainctl(String mainctl) {
        this.mainctl = mainctl;
    }

}
