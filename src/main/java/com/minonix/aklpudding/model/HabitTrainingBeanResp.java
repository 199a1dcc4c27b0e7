/*
 * Response model that wraps a HabitTrainingBean on top of the JuanRspData fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

public class HabitTrainingBeanResp extends JuanRspData
{
    /**
     * Package-private, unlike the private fields of the other models.
     */
    HabitTrainingBean data;

    public HabitTrainingBean getData()
    {
        return data;
    }

    public void setData(HabitTrainingBean data)
    {
        this.data = data;
    }
}
