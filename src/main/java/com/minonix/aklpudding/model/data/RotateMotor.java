package com.minonix.aklpudding.model.data;

/**
 * Data of the "DeviceManage/motorRotate" command; mainctl, myid and token come from the base class.
 */
public class RotateMotor extends JuanReqMasterCmdData {

    private static final long serialVersionUID = 1L;
}
