/*
 * Response model listing home page module groups, each tied to an age and a title. data wraps the
 * list, and each group reuses HomePageRsp.HomePageMoudles entries.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

public class HomePageModulesSelectRsp extends JuanRspData
{

    private static final long serialVersionUID = 1L;
    private HomePageModulesSelectRspData data;

    public HomePageModulesSelectRspData getData() {
        return data;
    }

    public void setData(HomePageModulesSelectRspData data) {
        this.data = data;
    }

    public static class HomePageModulesSelectRspData implements Serializable
    {
        private List<HomePageSelectModeles> list;

        public List<HomePageSelectModeles> getList() {
            return list;
        }

        public void setList(List<HomePageSelectModeles> list) {
            this.list = list;
        }
    }


    public static class HomePageSelectModeles implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private List<HomePageRsp.HomePageMoudles> modules;
        /**
         * Kept as the raw string; getIntegerAge turns it into a number.
         */
        private String age;
        private String title;

        public List<HomePageRsp.HomePageMoudles> getModules() {
            return modules;
        }

        public void setModules(List<HomePageRsp.HomePageMoudles> modules) {
            this.modules = modules;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Parses age and falls back to 1 when it is not an int: "3" gives 3, while "3-4" or a null
         * age throws NumberFormatException inside and yields 1.
         */
        public int getIntegerAge()
        {
            int age = 1;
            try
            {
                age = Integer.parseInt(this.age);
            } catch (NumberFormatException e)
            {
                // The error is only printed, and the caller still gets the default of 1.
                e.printStackTrace();
            }
            return age;
        }
    }
}
