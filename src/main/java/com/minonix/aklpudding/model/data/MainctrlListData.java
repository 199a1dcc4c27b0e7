/*
 * Gson target for a response whose "mcids" array becomes a list of MasterDetail entries; the list
 * is stored and returned by reference, without copying.
 */
package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MainctrlListData  implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("mcids")
    private ArrayList<MasterDetail> masters;

    public ArrayList<MasterDetail> getMasters() {
        return masters;
    }

    public void setMasters(ArrayList<MasterDetail> masters) {
        this.masters = masters;
    }
}
