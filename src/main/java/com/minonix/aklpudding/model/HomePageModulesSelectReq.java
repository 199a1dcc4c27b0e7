/*
 * Request model with no fields of its own; the empty constructor only leaves the JuanReqData
 * fields to be sent.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

public class HomePageModulesSelectReq extends JuanReqData
{
    private static final long serialVersionUID = 1L;

    public HomePageModulesSelectReq(){

    }
}
