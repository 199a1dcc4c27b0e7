/*
 * Response model whose data object carries a list array of HabitData; Gson maps data onto
 * HabitList and list onto habitDatas.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

public class HabitRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private HabitList habitList;

    public HabitList getHabitList() {
        return habitList;
    }

    public void setHabitList(HabitList habitList) {
        this.habitList = habitList;
    }

    public static class HabitList implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This is null, not empty, when the JSON has no list key, so callers check it before
         * iterating.
         */
        @SerializedName("list")
        private List<HabitData> habitDatas;

        public List<HabitData> getHabitDatas() {
            return habitDatas;
        }

        public void setHabitDatas(List<HabitData> habitDatas) {
            this.habitDatas = habitDatas;
        }
    }
}
