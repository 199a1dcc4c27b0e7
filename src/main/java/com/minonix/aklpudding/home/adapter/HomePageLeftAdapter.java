/*
 * Feeds the home page's left-hand ListView with two kinds of rows: one row per device ("master"),
 * and, right under the current device, five detail rows for the charging, message, member, setting
 * and volume types. setData removes duplicate devices and reads the current device id from
 * AccountUtil. It then builds a flat list of HomePageLeftItem wrappers whose type field picks the
 * row layout. getView inflates a holder for each row type, or reuses one, and then styles the row
 * from the wrapped MasterDetail or MasterInfoItem. Releasing the volume seek bar sends the new
 * value through Util.setPuddingVolume. The callback writes the result back into the device object
 * and refreshes the list.
 */
package com.minonix.aklpudding.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页左侧listview Adapter
 */
public class HomePageLeftAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private Context context;

    /**
     * master在list中的数据类型
     */
    public final static int type_master = 0;

    /**
     * master info在list中的数量
     */
    public final static int TYPE_COUNT_REAL = 2;

    /**
     * master info在list中的类型
     */
    public final static int type_master_info = 1;

    /**
     * master info在list中的类型 -- chargin
     */
    public final static int TYPE_MASTER_INFO_CHARGING = 0; // 充电

    /**
     * master info在list中的类型 -- message
     */
    public final static int TYPE_MASTER_INFO_MESSAGE = 1; // 消息盒子

    /**
     * master info在list中的类型 -- member
     */
    public final static int TYPE_MASTER_INFO_MEMBER = 2; // 成员列表

    /**
     * master info在list中的类型 -- setting
     */
    public final static int TYPE_MASTER_INFO_PUDDING_SETTING = 3; // pudding setting

    /**
     * volume
     */
    public final static int TYPE_MASTER_INFO_VOLUME = 4;

    /**
     * Number of row layouts reported to ListView. It must stay above every value getItemViewType
     * returns, which here are type_master 0 and type_master_info 1. The TYPE_MASTER_INFO_* values
     * are a separate numbering kept inside MasterInfoItem, so TYPE_MASTER_INFO_CHARGING equalling
     * type_master causes no clash.
     */
    public static final int TYPE_COUNT = 2;

    /**
     * Flat row list in display order. It is null until setData receives a non-null list, and while
     * it is null the adapter reports zero rows.
     */
    private List<HomePageLeftItem> items;

    /**
     * Id used to highlight the selected device row; setData overwrites whatever setCurrentMasterId
     * stored here.
     */
    private String currentMasterId; // 当前设备

    /**
     * Parallel to itemTypes: index i gives the title of the detail row whose type is itemTypes[i].
     * The array order is the on-screen order, which puts the volume row last.
     */
    private int[] titleResIds = {R.string.pudding_charging, R.string.setting_message, R.string.setting_member,
            R.string.title_setting_nomal, R.string.master_volume};

    private int[] itemTypes = {TYPE_MASTER_INFO_CHARGING, TYPE_MASTER_INFO_MESSAGE, TYPE_MASTER_INFO_MEMBER,
            TYPE_MASTER_INFO_PUDDING_SETTING, TYPE_MASTER_INFO_VOLUME};

    private int lineWidth;

    private int margin;

    /**
     * Resolves the LayoutInflater once and converts 1dp and 5dp into pixels for lineWidth and
     * margin, so the Context has to be usable at construction time.
     */
    public HomePageLeftAdapter(Context ctx) {
        this.context = ctx;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lineWidth = Util.dip2px(this.context, 1);
        margin = Util.dip2px(this.context, 5);
    }

    public void setCurrentMasterId(String masterId) {
        this.currentMasterId = masterId;
    }

    /**
     * Rebuilds the rows from the raw device list but does not refresh the view, so callers follow
     * it with notifyDataSetChanged. A null list leaves items null.
     */
    public synchronized void setData(List<MasterDetail> pudding) {
        currentMasterId = AccountUtil.getCurrentMasterId();
        this.items = buildItems(pudding, currentMasterId);
    }

    private synchronized List<HomePageLeftItem> buildItems(List<MasterDetail> data, String currentId) {
        List<HomePageLeftItem> ret = null;
        if (data != null) {
            // 去重
            List<MasterDetail> uniquePuddings = uniqueMasters(data);
            ret = new ArrayList<HomePageLeftItem>();
            // 将master加入adapter
            for (MasterDetail detail : uniquePuddings) {
                // Every unique device gets a row, and the current device is followed at once by
                // its detail rows. For devices A, B and C with B current, the rows are A, B, five
                // detail rows, then C: eight rows in all.
                HomePageLeftItem masterItem = new HomePageLeftItem(type_master, detail);
                ret.add(masterItem);
                // 判断当前master
                if (currentId.equals(detail.getId())) addMasterInfoItems(ret, detail);
            }
        }
        return ret;
    }

    /**
     * 根据id去重
     */
    private synchronized List<MasterDetail> uniqueMasters(List<MasterDetail> data) {
        // Keeps the first device seen for each id and preserves input order, e.g. ids [a, b, a, c]
        // give [a, b, c]; a null list gives an empty list.
        List<MasterDetail> ret = new ArrayList<MasterDetail>();
        if (data != null) {
            List<String> ids = new ArrayList<>();
            for (MasterDetail item : data) {
                if (!ids.contains(item.getId())) {
                    ret.add(item);
                    ids.add(item.getId());
                }
            }

            ids.clear();
        }
        return ret;
    }

    /**
     * 添加当前设备的信息
     */
    private synchronized void addMasterInfoItems(List<HomePageLeftItem> data, MasterDetail detail) {
        // Adds no detail rows at all when the two parallel arrays differ in length, so a title
        // added without a matching type, or the reverse, removes the whole detail block.
        if (titleResIds.length == itemTypes.length) {
            for (int i = 0; i < titleResIds.length; i++) {
                MasterInfoItem infoItem;
                if (itemTypes[i] == TYPE_MASTER_INFO_VOLUME) {
                    // The volume row wraps the device returned by AccountUtil.getCurrentMaster
                    // rather than the detail passed in, so the volume written later in
                    // updateVolume lands on that object.
                    MasterDetail master = AccountUtil.getCurrentMaster();
                    infoItem = new MasterInfoItem(
                            itemTypes[i], context.getResources().getString(titleResIds[i]),
                            master);
                } else {

                    infoItem = new MasterInfoItem(
                            itemTypes[i], context.getResources().getString(titleResIds[i]),
                            detail);
                }
                HomePageLeftAdapter.HomePageLeftItem masterInfoItem = new
                        HomePageLeftAdapter.HomePageLeftItem(HomePageLeftAdapter.type_master_info,
                        infoItem);
                data.add(masterInfoItem);
            }
        }
    }

    @Override
    public int getCount() {
        // Zero rows until setData has produced a list.
        return (items == null ? 0 : items.size());
    }

    @Override
    public HomePageLeftItem getItem(int position) {
        return (items == null ? null : items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder lookup and binding are split: the first switch inflates a layout or takes the
        // holder from the recycled view's tag, and the second switch fills that holder for this
        // position.
        ViewHolder holder = null;
        ViewHolderMasterInfo holder2 = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case type_master:
                    convertView = inflater.inflate(R.layout.item_masterlist, null);
                    holder = new ViewHolder();
                    holder.mTextView1 = (TextView) convertView.findViewById(R.id.item_tv1);
                    holder.imagePuddingAvatar = (ImageView) convertView
                            .findViewById(R.id.pudding_avatar);
                    holder.imageSelected = (ImageView) convertView.findViewById(R.id.selected);
                    holder.line = convertView.findViewById(R.id.line);
                    convertView.setTag(holder);
                    break;
                case type_master_info:
                    convertView = inflater.inflate(R.layout.item_master_list_info, null);
                    holder2 = new ViewHolderMasterInfo(convertView);
                    convertView.setTag(holder2);
                    break;
                default:
                    break;
            }
        } else {
            // convertView不为空，获取已缓存的holder
            switch (getItemViewType(position)) {
                case type_master:
                    // ListView recycles views by the type getItemViewType reports, and the
                    // instanceof check guards the cast from the tag.
                    if (convertView.getTag() instanceof ViewHolder) {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    break;
                case type_master_info:
                    if (convertView.getTag() instanceof ViewHolderMasterInfo) {
                        holder2 = (ViewHolderMasterInfo) convertView.getTag();
                    }
                    break;
                default:
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case type_master:
                try {
                    HomePageLeftItem item = items.get(position);
                    MasterDetail data = (MasterDetail) item.getData();
                    holder.mTextView1.setText(data.getName());
                    // Offline devices get a grey avatar and light text, online ones a white avatar
                    // and blue text. In both cases the current device is fully opaque, shows the
                    // select icon and hides its divider. Other devices are faded (0.5 alpha
                    // offline, 0.3 online), have the icon cleared with resource 0 and show the
                    // divider.
                    if (!data.isOnline()) {  //离线时候
                        holder.imagePuddingAvatar.setImageResource(R.drawable.homepage_left_pudding_grey);
                        holder.mTextView1.setTextColor(context.getResources().getColor(R.color.color_f2f2f2));
                        if (!TextUtils.isEmpty(currentMasterId)
                                && currentMasterId.equals(data.getId())) {
                            setViewsAlpha(1, holder.mTextView1, holder.imagePuddingAvatar, holder.imageSelected);
                            holder.imageSelected.setImageResource(R.drawable.homepage_left_pudding_icon_select);
                            holder.line.setVisibility(View.GONE);
                        } else {
                            setViewsAlpha(0.5f, holder.mTextView1, holder.imagePuddingAvatar, holder.imageSelected);
                            holder.imageSelected.setImageResource(0);
                            holder.line.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.mTextView1.setTextColor(context.getResources().getColor(R.color.main_blue));
                        holder.imagePuddingAvatar.setImageResource(R.drawable.homepage_left_pudding_white);
                        if (!TextUtils.isEmpty(currentMasterId)
                                && currentMasterId.equals(data.getId())) {
                            setViewsAlpha(1, holder.mTextView1, holder.imagePuddingAvatar, holder.imageSelected);
                            holder.imageSelected.setImageResource(R.drawable.homepage_left_pudding_icon_select);
                            holder.line.setVisibility(View.GONE);
                        } else {
                            setViewsAlpha(0.3f, holder.mTextView1, holder.imagePuddingAvatar, holder.imageSelected);
                            holder.imageSelected.setImageResource(0);
                            holder.line.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case type_master_info:
                try {
                    HomePageLeftItem hpltItem = getItem(position);
                    MasterInfoItem item = (MasterInfoItem) hpltItem.getData();
                    MasterDetail masterInfo = item.getMaster();
                    holder2.tvContent.setText(item.getName());
                    // Both dividers and all three right-side widgets are reset on every bind
                    // because the row view may be recycled from a detail row of another type.
                    holder2.lineLaster.setVisibility(View.GONE);
                    holder2.lineNormal.setVisibility(View.VISIBLE);

                    switch (item.getType()) {
                        case TYPE_MASTER_INFO_CHARGING: // 电量
                            holder2.imElectricity.setVisibility(View.VISIBLE);
                            holder2.imArrow.setVisibility(View.GONE);
                            holder2.seekbarVolume.setVisibility(View.GONE);
                            // If either isPowerSupply or isPower is true, the charging icon is
                            // shown whatever the battery level. Otherwise the three Util battery
                            // checks choose the low, medium or high icon.
                            if (masterInfo.isPowerSupply() || masterInfo.isPower()) {
                                holder2.imElectricity
                                        .setImageResource(R.drawable.setting_icon_charging);
                            } else {
                                int barrery = masterInfo.getBattery();
                                if (Util.isLowBarrery(barrery)) {
                                    holder2.imElectricity.setImageResource(R.drawable.setting_icon_low);
                                } else if (Util.isMidBarrery(barrery)) {
                                    holder2.imElectricity.setImageResource(R.drawable.setting_icon_medium);
                                } else if (Util.isHeightBarrery(barrery)) {
                                    holder2.imElectricity.setImageResource(R.drawable.setting_icon_high);
                                }
                            }
                            break;
                        case TYPE_MASTER_INFO_VOLUME:
                            holder2.imArrow.setVisibility(View.GONE);
                            holder2.seekbarVolume.setVisibility(View.VISIBLE);
                            holder2.imElectricity.setVisibility(View.GONE);
                            double mValume = masterInfo.getVolume();
                            setSeekBarProgress(holder2.seekbarVolume, mValume);
                            // The tag lets the shared listener find the item, and through it the
                            // MasterDetail, that this bar belongs to.
                            holder2.seekbarVolume.setTag(item);
                            holder2.seekbarVolume.setOnSeekBarChangeListener(volumeChangeListener);
                            // The volume row is the last row of the detail block, so it shows the
                            // closing divider instead of the normal one.
                            holder2.lineLaster.setVisibility(View.VISIBLE);
                            holder2.lineNormal.setVisibility(View.GONE);
                            break;
                        // Message, member and setting rows show only the arrow image on the right.
                        default:
                            holder2.imArrow.setVisibility(View.VISIBLE);
                            holder2.seekbarVolume.setVisibility(View.GONE);
                            holder2.imElectricity.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored wrapper type, 0 or 1 as built by buildItems; ListView requires this
        // value to be below getViewTypeCount.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * mastainfo OnSeekBarChangeListener
     */
    private SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Acts only when the drag ends. The bar is disabled so no second change can start while
        // the request runs. The int progress is then widened to a double, event "62" is passed to
        // EventAgent, and updateVolume sends the value.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setVolumeSeekBarEnable(seekBar, false);
            int p = seekBar.getProgress();
            double progress = p / 1d;
            EventAgent.onEvent("62");
            updateVolume(seekBar, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Toggles the enabled, clickable, selected and focusable flags together; a null bar is
     * ignored.
     */
    public void setVolumeSeekBarEnable(SeekBar bar, boolean b) {
        if (bar != null) {
            bar.setEnabled(b);
            bar.setClickable(b);
            bar.setSelected(b);
            bar.setFocusable(b);
        }
    }

    /**
     * Both callbacks re-enable the bar and call notifyDataSetChanged, so getView rebinds the bar
     * from the device's volume. After success that is the value Util reports back. After failure
     * it is the old volume, which moves the thumb back to its earlier position.
     */
    private void updateVolume(final SeekBar bar, final double progress) {
        Util.setPuddingVolume(this.context, progress, new Util.OnPuddingVolume() {
            @Override
            public void onSuccess(double value) {
                // The item comes from the tag set in getView, so the confirmed value is written
                // into the MasterDetail that the volume row wraps.
                HomePageLeftAdapter.MasterInfoItem info = (HomePageLeftAdapter.MasterInfoItem) bar.getTag();
                MasterDetail d = info.getMaster();
                d.setVolume(value / 1);
                setVolumeSeekBarEnable(bar, true);
                notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
                setVolumeSeekBarEnable(bar, true);
                notifyDataSetChanged();
            }
        });
    }

    private void setSeekBarProgress(@NonNull SeekBar seekBar, double value) {
        // The cast truncates toward zero, so a stored volume of 42.7 shows as progress 42.
        seekBar.setProgress((int) (value * 1));
    }

    /**
     * Applies one alpha value to each view given, so a device row's name, avatar and select icon
     * fade together.
     */
    private void setViewsAlpha(float alpha, @NonNull View... views) {
        for (View view : views) {
            view.setAlpha(alpha);
        }
    }

    /**
     * Wraps one row. The type is type_master or type_master_info, and the data is then a
     * MasterDetail or a MasterInfoItem respectively, which getView casts accordingly.
     */
    public static class HomePageLeftItem<T> {
        private int type;

        public HomePageLeftItem(int type, T data) {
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

        private T data;
    }

    /**
     * Data for one detail row: its TYPE_MASTER_INFO_* kind, its title text and the device whose
     * state it shows. resourceId stays 0 unless the four-argument constructor is used.
     */
    public static class MasterInfoItem {
        private int resourceId;
        private String name;
        private MasterDetail master;
        private int type;

        public MasterInfoItem() {
        }

        public MasterInfoItem(int type, int resoutceId, String name, MasterDetail master) {
            this.resourceId = resoutceId;
            this.name = name;
            this.master = master;
            this.type = type;
        }

        public MasterInfoItem(int type, String name, MasterDetail master) {
            this.name = name;
            this.master = master;
            this.type = type;
        }

        public int getResoutceId() {
            return resourceId;
        }

        public void setResoutceId(int resoutceId) {
            this.resourceId = resoutceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MasterDetail getMaster() {
            return master;
        }

        public void setMaster(MasterDetail master) {
            this.master = master;
        }

    }

    /**
     * Holder for device rows, filled by findViewById in getView and kept in the row view's tag.
     */
    public static class ViewHolder {
        public TextView mTextView1;
        public ImageView imagePuddingAvatar;
        public ImageView imageSelected;
        public View line;
    }

    public static class ViewHolderMasterInfo {
        @BindView(R.id.im_icon)
        ImageView imIcon;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.im_arrow)
        ImageView imArrow;
        @BindView(R.id.seekbar_volume)
        SeekBar seekbarVolume;
        @BindView(R.id.line_normal)
        View lineNormal;
        @BindView(R.id.line_last)
        View lineLaster;
        @BindView(R.id.im_electricity)
        ImageView imElectricity;

        /**
         * ButterKnife binds the annotated fields through the matching ViewBinding, which throws if
         * the view lacks any of the seven ids.
         */
        ViewHolderMasterInfo(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
