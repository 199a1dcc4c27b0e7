/*
 * Feeds the habit-training screen with two kinds of rows. Head rows show a banner's title and
 * description. Content rows show one training with its on or off image, a checkbox, and alarm days
 * and time. Each item's getType picks the row kind and its view holder. When alarm data changes,
 * content rows are matched by their training's type, and setAlarmState, updateTrain and updateView
 * update the first match. The checkbox hands its training to the alarm listener, which must be set
 * before rows can be tapped.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.HabitTrainingBean;
import com.minonix.aklpudding.model.HabitTrainingBeanDate;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.util.DateUtil;

import java.util.Collection;
import java.util.List;

public class HabitTrainingAdapter extends RecyclerListAdapter<HabitTrainingBeanDate> {
    private Context context;
    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    public static final int ITEM_HEAD=1;
    public static final int ITEM_CONTENT=2;
    /**
     * Values written into a training's state by setAlarmState and updateView.
     */
    public static final int ITEM_STATE_OPEN=1;
    public static final int ITEM_STATE_CLOSE=0;
    public HabitTrainingAdapter(Context context) {
        super(context);
        this.context=context;
    }
    OnAlarmListener alarmListener;

    public void setAlarmListener(OnAlarmListener onAlarmListener){
        this.alarmListener=onAlarmListener;
    }

    @Override
    public int getItemViewType(int position) {
        // An item that is missing reports -1, which onCreateViewHolder rejects.
        if (getItem(position)!=null){
            HabitTrainingBeanDate habitTrainingBeanDate=getItem(position);
            if (habitTrainingBeanDate!=null){
                return habitTrainingBeanDate.getType();
            }
        }
        return -1;
    }

    /**
     * Only the first content row whose training type matches is changed, and with no match nothing
     * is redrawn.
     */
    public void setAlarmState(int type, int state){
        Collection<HabitTrainingBeanDate> dataSet= getDataSet();
        for(HabitTrainingBeanDate  train:dataSet){
            if (train.getType()==ITEM_CONTENT && train.getTrain().getType()==type){
                train.getTrain().setState(state);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies only the alarm id to the first matching training, and redraws even if no row matched.
     */
    public void updateTrain(HabitTrainingBean.HabitTrain train){
        Collection<HabitTrainingBeanDate> dataSet=getDataSet();
        for(HabitTrainingBeanDate trainingBean:dataSet){
            if (trainingBean.getType()==ITEM_CONTENT && trainingBean.getTrain().getType()==train.getType()){
                trainingBean.getTrain().setAlarm_id(train.getAlarm_id());
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Fills the matching training with the morning call's alarm id, timer and week, and marks it
     * ITEM_STATE_OPEN.
     */
    public void updateView(MorningCallRsp.MorningCall mcall) {
        Collection<HabitTrainingBeanDate> data = getDataSet();

        for (HabitTrainingBeanDate trainingBean : data) {
            if (trainingBean.getType() == ITEM_CONTENT && trainingBean.getTrain().getType() == mcall.getType()) {
                trainingBean.getTrain().setAlarm_id(mcall.getAlarmId());
                trainingBean.getTrain().setTimer(mcall.getTimer());
                trainingBean.getTrain().setWeek(mcall.getWeek());
                trainingBean.getTrain().setState(ITEM_STATE_OPEN);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        switch (viewType){
            case ITEM_HEAD:
                View headView=layoutInflater.inflate(R.layout.hab_head_item,parent,false);
                return new HeadViewHolder(headView);
            case ITEM_CONTENT:
                View contentView=layoutInflater.inflate(R.layout.hab_content_item,parent,false);
                return new ContentViewHolder(contentView);
            default:
                // Unknown view types, such as the -1 from getItemViewType, throw here.
                throw new UnsupportedOperationException();
        }
    }

    class HeadViewHolder extends RecyclerListAdapter<HabitTrainingBeanDate>.ViewHolder{

        ImageView headImage;
        TextView titleView,descriptionView;
        @Override
        public void bindData(Object item, int position) {
            bind((HabitTrainingBeanDate) item, position);
        }

        public HeadViewHolder(View itemView) {
            super(itemView);
            descriptionView= (TextView) itemView.findViewById(R.id.content);
            titleView= (TextView) itemView.findViewById(R.id.title);
            headImage= (ImageView) itemView.findViewById(R.id.head_image);
        }

        public void bind(HabitTrainingBeanDate item, int position){
            super.bindData(item,position);
            HabitTrainingBean.Banners habitTrainingBean=item.getBanners();
            // With no banner, the texts keep whatever an earlier bind set on this recycled holder.
            if (habitTrainingBean!=null){
                descriptionView.setText(habitTrainingBean.getDescription());
                titleView.setText(habitTrainingBean.getTitle());
            }
        }
    }

    class ContentViewHolder extends RecyclerListAdapter<HabitTrainingBeanDate>.ViewHolder{

        TextView contentView,titleView,timerView,weekView;
        ImageView habitImage,checkStateView;
        @Override
        public void bindData(Object item, int position) {
            bind((HabitTrainingBeanDate) item,position);
        }

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView= (TextView) itemView.findViewById(R.id.content);
            titleView= (TextView) itemView.findViewById(R.id.title);
            timerView= (TextView) itemView.findViewById(R.id.timer);
            weekView= (TextView) itemView.findViewById(R.id.week);
            habitImage= (ImageView) itemView.findViewById(R.id.habit_image);
            checkStateView= (ImageView) itemView.findViewById(R.id.check_state);

        }
        public void bind(HabitTrainingBeanDate item, int position){
            super.bindData(item,position);
            final HabitTrainingBean.HabitTrain train=item.getTrain();
            // A null training leaves the row's views as they were last bound and sets no checkbox
            // handler.
            if (train!=null){
                titleView.setText(train.getTitle());
                contentView.setText(train.getDescription());
                // The training's state picks both the image URL and the checkbox drawable.
                if (train.isState()){
                    Glide.with(context).load(train.getOn_img()).placeholder(R.drawable.icon_home_default_01).into(habitImage);
                    checkStateView.setImageResource(R.drawable.checkbox_checked);
                }else{
                    Glide.with(context).load(train.getOff_img()).placeholder(R.drawable.icon_home_default_01).into(habitImage);
                    checkStateView.setImageResource(R.drawable.checkbox_unchecked);
                }
                // Days and time show only for a positive week; INVISIBLE keeps their space in the
                // row.
                if (train.getWeek()>0){
                    weekView.setVisibility(View.VISIBLE);
                    timerView.setVisibility(View.VISIBLE);
                    // a timer beyond one day is an absolute date in seconds, otherwise a time of day
                    if (train.getTimer()>24*60*60){
                        // The seconds are multiplied by 1000 to give the milliseconds the DateUtil
                        // formatters take.
                        weekView.setText(DateUtil.parseDate(train.getTimer()*1000L,"M月d日"));
                        timerView.setText(DateUtil.getSimpleTime(train.getTimer()*1000L));
                    }else{
                        weekView.setText(formatWeeks(train.getWeekArray()));
                        // A time-of-day timer counts seconds from DateUtil's base moment. For
                        // example, 7 * 3600 = 25200 seconds adds 25,200,000 ms to that base before
                        // it is formatted as a clock time.
                        long millisTime=DateUtil.parse2016DatetimeToTime()+(train.getTimer()*1000L);
                        timerView.setText(DateUtil.getSimpleTime(millisTime));
                    }
                }else{
                    weekView.setVisibility(View.INVISIBLE);
                    timerView.setVisibility(View.INVISIBLE);
                }
                // A new handler is created on each bind so that it captures this row's training.
                checkStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmListener.onAlarmOnclik(train);
                    }
                });
            }
        }
        /**
         * Builds the label for a training's repeat days. Each day k is written as WEEK_SIMPLE[k-1]
         * after a leading 周, with the entries joined by commas. For example, [1, 3] gives 周, then
         * the first entry, then ，, then the third entry.
         */
        private String formatWeeks(List<Integer> list){
            // A null or empty day list gives an empty label.
            if(list == null || list.isEmpty()){
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Any seven entries read as every day, whichever values they hold.
            if(list.size() == 7){
                sb.append("每天");
            }else{
                sb.append("周");
                String[] array = DateUtil.WEEK_SIMPLE;
                int count = array.length;
                int i = 0;
                for(Integer k : list){
                    if(k-1<count){
                        sb.append(array[k-1]);
                        // A comma follows every entry except the last element of the list.
                        if(i!=list.size()-1){
                            sb.append("，");
                        }
                    }
                    i++;
                }
            }
            return sb.toString();
        }
    }

    public interface OnAlarmListener{
        void onAlarmOnclik(HabitTrainingBean.HabitTrain bean);
    }

}
