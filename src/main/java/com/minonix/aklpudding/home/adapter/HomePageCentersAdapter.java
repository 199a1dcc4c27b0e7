/*
 * Feeds a RecyclerView home page from a flat list of typed items, choosing among five row layouts:
 * section titles, icon tiles, divider lines, and a baby growth-plan card or its empty placeholder.
 * getItemViewType reads each item's type, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it from the item's data or, for the growth-plan card, from
 * the current account's baby data. Clicks go through four shared listeners, which read the item
 * back from the clicked view's tag where there is one and forward it to the callback given at
 * construction. setItems must run before any binding, and updateGrowthPlan refreshes only the
 * growth-plan row.
 */
package com.minonix.aklpudding.home.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

import java.util.List;

public class HomePageCentersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns an item's stored type, so each HomepageItem must
     * carry one of these five values for its row to get a holder.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ICON = 1;
    public static final int TYPE_LINE = 2;

    public static final int TYPE_GROWTH_PLAN = 3;
    public static final int TYPE_NO_GROWTH_PLAN = 4;

    /**
     * Backing list set by setItems; it is null until then, which getItemCount treats as zero rows.
     */
    private List<HomepageItem> items;
    private Context context;
    private HomePageCentersAdapter.OnHomePageAdapterCallBack callBack;

    /**
     * Pixel sizes computed once in the constructor from the screen width and reused on every icon
     * bind.
     */
    private int itemWidth;
    private int iconTopMargin;
    private int flagLeftMargin;

    public HomePageCentersAdapter(Context mContext,HomePageCentersAdapter.OnHomePageAdapterCallBack callBack) {
        this.context = mContext;
        DisplayMetrics metrics = Util.getDisplayMetrics();
        // Splits the screen width, less two 15-unit and four 21-unit gaps, into quarters. If
        // dip2px returned 45 for 15 and 63 for 21 on a 1080-pixel screen: (1080 - 90 - 252) / 4 =
        // 184.5, cast down to 184.
        itemWidth = (int) ((metrics.widthPixels - 2 * Util.dip2px(context,15) - 4 * Util.dip2px(context,21)) * 1.0f / 4);
        iconTopMargin = Util.dip2px(context,7);
        // Continuing that example with dip2px giving 75 for 25 and 21 for 7: 184 - 75 + 21 = 130
        // pixels of left margin for the hot/new flag.
        flagLeftMargin = itemWidth - Util.dip2px(context,25) + iconTopMargin;
        this.callBack = callBack;
    }

    /**
     * Calls get on items directly, so setItems must have run and position must lie inside the
     * list.
     */
    public HomepageItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, and redraws every row.
     */
    public void setItems(@NonNull List<HomepageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Walks the list to the first item of either growth-plan type, refreshes only that row, then
     * returns. For types [0, 3, 1] it notifies position 1; with no such item or a null list it
     * does nothing.
     */
    public void updateGrowthPlan(){
        if (items != null){
            int index = 0;
            for (HomepageItem item:items){
                switch (item.getType()){
                    case TYPE_GROWTH_PLAN:
                    case TYPE_NO_GROWTH_PLAN:
                        notifyItemChanged(index);
                        return;
                    default:
                        ++index;
                        break;
                }
            }
        }
    }

    /**
     * Inflates the layout for viewType and wraps it in the matching holder, whose constructor
     * binds its views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ICON:
                v = LayoutInflater.from(context).inflate(R.layout.item_homepage_icon, parent, false);
                holder = new HomePageCentersAdapter.IconViewHolder(v);
                break;
            case TYPE_TITLE:
                v = LayoutInflater.from(context).inflate(R.layout.item_homepage_title, parent, false);
                holder = new HomePageCentersAdapter.TitleViewHolder(v);
                break;
            case TYPE_LINE:
                v = LayoutInflater.from(context).inflate(R.layout.item_homepage_line, parent, false);
                holder = new HomePageCentersAdapter.LineViewHolder(v);
                break;
            case TYPE_GROWTH_PLAN:
                v = LayoutInflater.from(context).inflate(R.layout.item_homepage_growth_plan, parent, false);
                holder = new HomePageCentersAdapter.BabyGrowthPlanHolder(v);
                break;
            case TYPE_NO_GROWTH_PLAN:
                v = LayoutInflater.from(context).inflate(R.layout.item_homepage_growth_plan_no_data, parent, false);
                holder = new HomePageCentersAdapter.BabyNoGrowthPlanHolder(v);
                break;
        }
        return holder;
    }

    /**
     * Fills a recycled holder from the item at position. The item's type picks both the branch and
     * the cast, and these match the holder because getItemViewType returned that same type when
     * the holder was created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomepageItem item = getItem(position);
        switch (item.getType()) {
            case TYPE_GROWTH_PLAN:
                // The growth-plan card reads the current account's baby data, not the item's data;
                // when there is none, the row keeps whatever it showed before.
                BabyInfoData babyInfoData = AccountUtil.getCurrentBabyInfoData(AccountUtil.getCurrentMasterId());
                if (babyInfoData == null){
                    break;
                }
                HomePageCentersAdapter.BabyGrowthPlanHolder plan = (HomePageCentersAdapter.BabyGrowthPlanHolder) holder;
                // Info
                String name = babyInfoData.getNickname();
                String age = babyInfoData.getAge();
                StringBuilder sb = new StringBuilder();
                // With both name and age, the formatted string resource joins them; otherwise
                // whichever is present is appended alone, and with neither the text is empty.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(age)){
                    sb.append(context.getString(R.string.xiegang,name,age));
                } else {
                    if (!TextUtils.isEmpty(name)){
                        sb.append(name);
                    }
                    if (!TextUtils.isEmpty(age)){
                        sb.append(age);
                    }
                }

                plan.babyInfo.setText(sb);

                // Des
                plan.babyDes.setText(babyInfoData.getTips());

                // Tag
                int childCount = plan.llTags.getChildCount();
                List<String> tags = babyInfoData.getTags();
                // Tag slots are the TextView children already in llTags: slot i shows tag i or is
                // hidden. With 3 children and 2 tags, the third is hidden. Tags beyond the child
                // count are not shown, and a null tag list leaves all slots as they were.
                if(tags != null) {
                    int tagCount = tags.size();
                    for (int index = 0; index < childCount; ++index) {
                        TextView textView = (TextView) plan.llTags.getChildAt(index);
                        if (index < tagCount) {
                            textView.setText(tags.get(index));
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }

                // Avatar
                Glide.with(context).load(babyInfoData.getImg()).asBitmap().centerCrop().placeholder(R.drawable.icon_baby_avatar_default).into(plan.imAvatar);
                MLog.logi("test","home image = " + babyInfoData.getImg());

                // The whole card opens the growth plan through the shared listener.
                plan.llRoot.setOnClickListener(growthPlanClickListener);
                break;
            case TYPE_NO_GROWTH_PLAN:
                HomePageCentersAdapter.BabyNoGrowthPlanHolder noplan = (HomePageCentersAdapter.BabyNoGrowthPlanHolder) holder;
                // Only the add image is clickable; the other view of this row is not touched here.
                noplan.imAdd.setOnClickListener(addBabyClickListener);
                break;
            case TYPE_ICON:
                HomePageCentersAdapter.IconViewHolder iconViewHolder = (HomePageCentersAdapter.IconViewHolder) holder;
                HomePageRsp.HomePageCateItem iconItem = (HomePageRsp.HomePageCateItem) item.getData();
                iconViewHolder.tvContent.setText(iconItem.getTitle());

                // The icon gets fresh square params of itemWidth on each bind, replacing its
                // layout params from the XML, with the top margin computed in the constructor.
                RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                iconLayoutParams.topMargin = iconTopMargin;
                iconViewHolder.imIcon.setLayoutParams(iconLayoutParams);

                // The flag's existing params are changed in place to move it near the icon's right
                // edge.
                RelativeLayout.LayoutParams flagLayoutParams = (RelativeLayout.LayoutParams) iconViewHolder.imFlag.getLayoutParams();
                flagLayoutParams.leftMargin = flagLeftMargin;

                // Hot wins over new when both are set; with neither, the flag is removed from
                // layout.
                if (iconItem.isHots()) {
                    iconViewHolder.imFlag.setImageResource(R.drawable.homepage_hot_guide);
                    iconViewHolder.imFlag.setVisibility(View.VISIBLE);
                } else if (iconItem.isNews()) {
                    iconViewHolder.imFlag.setImageResource(R.drawable.homepage_new_guide);
                    iconViewHolder.imFlag.setVisibility(View.VISIBLE);
                } else {
                    iconViewHolder.imFlag.setVisibility(View.GONE);
                }
                Glide.with(context).load(iconItem.getThumb()).asBitmap().placeholder(R.drawable.icon_home_default_01).into(iconViewHolder.imIcon);
                // The item travels on the view under tag_first, so one shared listener can tell
                // which icon was tapped.
                iconViewHolder.imIcon.setTag(R.id.tag_first, iconItem);
                iconViewHolder.imIcon.setOnClickListener(iconClickListener);
                break;
            case TYPE_LINE:
                HomePageCentersAdapter.LineViewHolder lineViewHolder = (HomePageCentersAdapter.LineViewHolder) holder;
                // The divider on the final row is made invisible but keeps its space. With 8
                // items, position 7 hides its line.
                if (position + 1 == items.size()) {
                    lineViewHolder.line.setVisibility(View.INVISIBLE);
                } else {
                    lineViewHolder.line.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_TITLE:
                HomePageCentersAdapter.TitleViewHolder titleViewHolder = (HomePageCentersAdapter.TitleViewHolder) holder;
                HomepageTitleItem titleItem = (HomepageTitleItem) item.getData();
                titleViewHolder.tvTitle.setText(titleItem.getTitle());
                // The title item rides on the all link's plain tag for allClickListener to read
                // back.
                titleViewHolder.tvAll.setTag(titleItem);
                titleViewHolder.tvAll.setOnClickListener(allClickListener);
                // The all link is hidden when isGrowthPlanNotSetting is true and shown otherwise,
                // so a recycled row never keeps a stale state.
                if (titleItem.isGrowthPlanNotSetting()){
                    titleViewHolder.tvAll.setVisibility(View.GONE);
                } else {
                    titleViewHolder.tvAll.setVisibility(View.VISIBLE);
                }
                // Growth-plan titles load a bundled drawable; other titles load the item's icon
                // string through Glide.
                if (titleItem.isGrowthPlan()){
                    Glide.with(context).load(R.drawable.icon_growth_plan).asBitmap().placeholder(R.drawable.hp_icon_resource_default_small).into(titleViewHolder.imIcon);
                } else {
                    Glide.with(context).load(titleItem.getIcon()).asBitmap().placeholder(R.drawable.hp_icon_resource_default_small).into(titleViewHolder.imIcon);
                }
                break;
        }
    }

    /**
     * Listeners are created once and shared by every row. This one reads its item from the clicked
     * view's tag and forwards it only when a callback was given.
     */
    private View.OnClickListener allClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomepageTitleItem item = (HomepageTitleItem) v.getTag();
            if (callBack != null) {
                callBack.onAllClick(item);
            }
        }
    };

    /**
     * Reads the tag under tag_first, the key set in the icon branch of onBindViewHolder.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomePageRsp.HomePageCateItem iconItem = (HomePageRsp.HomePageCateItem) v.getTag(R.id.tag_first);
            if (callBack != null) {
                callBack.onIconClick(iconItem);
            }
        }
    };

    /**
     * Carries no item: adding baby info and opening the growth plan need nothing from the row.
     */
    private View.OnClickListener addBabyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null){
                callBack.onAddBabyInfo();
            }
        }
    };

    private View.OnClickListener growthPlanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null){
                callBack.onGrowthPlanItemClick();
            }
        }
    };


    /**
     * RecyclerView passes this value to onCreateViewHolder, so it decides which holder each row
     * gets.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Pairs a view type with its row data. onBindViewHolder casts data by type:
     * HomePageRsp.HomePageCateItem for TYPE_ICON and HomepageTitleItem for TYPE_TITLE; data of the
     * other three types is never read.
     */
    public static class HomepageItem<T> {
        private int type;
        private T data;

        public HomepageItem() {
        }

        public HomepageItem(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }

    /**
     * Describes a section header row; its two flags choose the header icon source and whether the
     * all link shows.
     */
    public static class HomepageTitleItem implements Parcelable {
        private int id;
        private String title;
        private String des;
        private String icon;
        private boolean growthPlan;
        private boolean growthPlanNotSetting;

        public HomepageTitleItem() {
        }

        /**
         * Leaves growthPlanNotSetting false, so headers built this way show the all link.
         */
        public HomepageTitleItem(int id, String title, String des, String icon,boolean growthPlan) {
            this.id = id;
            this.title = title;
            this.des = des;
            this.icon = icon;
            this.growthPlan = growthPlan;
        }

        public HomepageTitleItem(int id, String title, String des, String icon,boolean growthPlan,boolean growthPlanNotSetting) {
            this.id = id;
            this.title = title;
            this.des = des;
            this.icon = icon;
            this.growthPlan = growthPlan;
            this.growthPlanNotSetting = growthPlanNotSetting;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isGrowthPlan() {
            return growthPlan;
        }

        public void setGrowthPlan(boolean growthPlan) {
            this.growthPlan = growthPlan;
        }

        public boolean isGrowthPlanNotSetting() {
            return growthPlanNotSetting;
        }

        public void setGrowthPlanNotSetting(boolean growthPlanNotSetting) {
            this.growthPlanNotSetting = growthPlanNotSetting;
        }

        /**
         * Reads fields in the exact order writeToParcel writes them: id, three strings, then the
         * two flags as bytes. Changing one side alone shifts every later field.
         */
        protected HomepageTitleItem(Parcel in) {
            id = in.readInt();
            title = in.readString();
            des = in.readString();
            icon = in.readString();
            growthPlan = in.readByte() != 0;
            growthPlanNotSetting = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(des);
            dest.writeString(icon);
            // Booleans are stored as byte 1 or 0 and read back as nonzero.
            dest.writeByte((byte) (growthPlan ? 1 : 0));
            dest.writeByte((byte) (growthPlanNotSetting ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild items from a Parcel through the protected constructor.
         */
        public static final Creator<HomepageTitleItem> CREATOR = new Creator<HomepageTitleItem>() {
            @Override
            public HomepageTitleItem createFromParcel(Parcel in) {
                return new HomepageTitleItem(in);
            }

            @Override
            public HomepageTitleItem[] newArray(int size) {
                return new HomepageTitleItem[size];
            }
        };
    }

    public static class HomepageTitleLine {

    }

    public static class BabyGrothPlan {

    }

    public static class BabyNoGrowthPlan {

    }

    /**
     * Holder for the growth-plan card; ButterKnife.bind fills the annotated fields by the ids
     * shown, through the matching binding class.
     */
    public static class BabyGrowthPlanHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.im_avatar)
        ImageView imAvatar;
        @BindView(R.id.baby_info)
        TextView babyInfo;
        @BindView(R.id.baby_des)
        TextView babyDes;
        @BindView(R.id.ll_tags)
        LinearLayout llTags;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;

        public BabyGrowthPlanHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class BabyNoGrowthPlanHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.im_add_growth)
        ImageView imAdd;
        @BindView(R.id.tv_no_data_des)
        TextView tvResource4;

        public BabyNoGrowthPlanHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ButterKnife.bind in the constructor sets all four fields before onBindViewHolder uses them.
     */
    public static class IconViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;
        @BindView(R.id.im_flag)
        ImageView imFlag;
        @BindView(R.id.im_icon)
        ImageView imIcon;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public IconViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.im_icon)
        ImageView imIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_all)
        TextView tvAll;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the divider whose visibility onBindViewHolder sets by position.
     */
    public static class LineViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.line)
        View line;

        public LineViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the adapter's four click events; the adapter calls it only when it is non-null.
     */
    public interface OnHomePageAdapterCallBack {
        public void onIconClick(HomePageRsp.HomePageCateItem iconItem);

        public void onAllClick(HomepageTitleItem titleItem);

        void onAddBabyInfo();

        void onGrowthPlanItemClick();
    }

}
