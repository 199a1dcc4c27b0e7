/*
 * Statistics report of type "statistic" that tags opaque data with the user id and the business
 * type.
 */
package com.minonix.video.internal.model;

public class StatisticModel extends ModelBase {

    public String userid;
    public String biztype;
    public String data;

    StatisticModel(String user,String bizType,String report_data) {
        super("statistic");
        this.data = report_data;
        this.userid = user;
        this.biztype = bizType;
    }
}
