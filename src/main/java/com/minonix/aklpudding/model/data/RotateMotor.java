package com.minonix.aklpudding.model.data;

/**
 * Data of the "DeviceManage/motorRotate" command; mainctl, myid and token come from the base class.
 */
public class RotateMotor extends JuanReqMasterCmdData {

    private static final long serialVersionUID = 1L;

    /**
     * 转动角度，负数向左，正数向右
     */
    private int angle;

    public int getAngle() {
        return angle;
    }

    /**
     * The sign sets the direction: for example, -30 turns left and 30 turns right.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }
}
