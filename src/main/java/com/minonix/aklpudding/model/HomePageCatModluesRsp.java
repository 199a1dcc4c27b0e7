/*
 * Response model for home page categories: data holds a list of HomePageRsp.HomePageCateItem
 * entries and a total count.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

public class HomePageCatModluesRsp extends JuanRspData
{
    private static final long serialVersionUID = 1L;

    private HomeCatModluesData data;

    public HomeCatModluesData getData() {
        return data;
    }

    public void setData(HomeCatModluesData data) {
        this.data = data;
    }

    public static class HomeCatModluesData implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<HomePageRsp.HomePageCateItem> categories;
        /**
         * Read on its own, apart from categories; nothing here keeps it equal to the size of that
         * list.
         */
        private int total;
        /**
         * @return the categories
         */
        public List<HomePageRsp.HomePageCateItem> getCategories() {
            return categories;
        }

        /**
         * @param categories the categories to set
         */
        public void setCategories(List<HomePageRsp.HomePageCateItem> categories) {
            this.categories = categories;
        }

        /**
         * @return the total
         */
        public int getTotal() {
            return total;
        }

        /**
         * @param total the total to set
         */
        public void setTotal(int total) {
            this.total = total;
        }

    }
}
