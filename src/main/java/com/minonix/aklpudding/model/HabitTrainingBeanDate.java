/*
 * Plain holder that pairs an int type with a Banners entry and a HabitTrain entry from
 * HabitTrainingBean. Unlike the response models around it, it is not Serializable.
 */
package com.minonix.aklpudding.model;

public class HabitTrainingBeanDate
{
    private int type;
    private HabitTrainingBean.Banners     banners;
    private HabitTrainingBean.HabitTrain train;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public HabitTrainingBean.Banners getBanners()
    {
        return banners;
    }

    public void setBanners(HabitTrainingBean.Banners banners)
    {
        this.banners = banners;
    }

    public HabitTrainingBean.HabitTrain getTrain()
    {
        return train;
    }

    public void setTrain(HabitTrainingBean.HabitTrain train)
    {
        this.train = train;
    }

    @Override
    public String toString()
    {
        // Includes banners and train through their own toString results; string concatenation
        // prints null for an unset field.
        return "HabitTrainingBeanDate{" +
                "type=" + type +
                ", banners=" + banners +
                ", train=" + train +
                '}';
    }
}
