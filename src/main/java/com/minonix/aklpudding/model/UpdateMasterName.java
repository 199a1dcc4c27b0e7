/*
 * Request to rename an entry, sending the id mcid together with newname.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

public class UpdateMasterName extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String mcid;
    private String newname;

    public String getMcid() {
        return mcid;
    }

    public void setMcid(String mcid) {
        this.mcid = mcid;
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

}
