/*
 * Shows a list of interactive stories in a RecyclerView, with a footer row that reports load-more
 * progress. getItemViewType picks type 1 for a StoryLoadMoreModel entry and 0 for a story, and
 * newViewHolder inflates the matching layout for ItemHolder or BottomHolder. ItemHolder fills in
 * the cover, title, interaction types, degree, age tag, duration and playing indicator, and it
 * opens the play page on a tap. BottomHolder shows loading, all-loaded or error text, and a tap in
 * the error state asks the business layer for the next page.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.newstructure.http.resultmodel.InteractiveStoryModel;
import com.minonix.aklpudding.newstructure.view.interactivestory.IInteractiveStoryListBiz;
import com.minonix.aklpudding.newstructure.view.interactivestory.InteractiveStoryListActivity;
import com.minonix.aklpudding.newstructure.view.interactivestory.model.StoryLoadMoreModel;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.IntentUtil;

import jc.sky.SKYHelper;
import jc.sky.view.SKYActivity;
import jc.sky.view.adapter.recycleview.SKYHolder;
import jc.sky.view.adapter.recycleview.SKYRVAdapter;

/**
 * 交互故事适配器
 */
public class InteractiveStoryAdapter extends SKYRVAdapter<InteractiveStoryModel.ListEntity, SKYHolder> {

    public InteractiveStoryAdapter(SKYActivity activity) {
        super(activity);
    }

    /**
     * Any type other than 0 or 1 leaves holder null; getItemViewType below returns only those two
     * values.
     */
    @Override public SKYHolder newViewHolder(ViewGroup parent, int viewType) {
        SKYHolder holder = null;
        switch (viewType) {
            case 0:
                // attachToRoot is false because the RecyclerView attaches the row itself, while
                // the parent still supplies the layout params.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_interactivestory, parent, false);
                holder = new ItemHolder(itemView);
                break;
            case 1:
                View viewItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_interactivestory_loadmore, parent, false);
                holder = new BottomHolder(viewItem);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(final int position) {
        // The list is typed as stories but may also hold a StoryLoadMoreModel footer entry; this
        // instanceof check is what routes that entry to BottomHolder.
        return getItem(position) instanceof StoryLoadMoreModel ? 1 : 0;
    }


    public class ItemHolder extends SKYHolder<InteractiveStoryModel.ListEntity> {
        @BindView(R.id.iv_content) ImageView ivContent;//故事封面
        @BindView(R.id.iv_play_stop) ImageView ivPlayStop;//未播放图标
        @BindView(R.id.rl_age_background) RelativeLayout rlAgeBackground;//文字底层背景色
        @BindView(R.id.iv_play) ImageView ivPlay;//正在播放动画
        @BindView(R.id.tv_title) TextView tvTitle;//故事标题
        @BindView(R.id.tv_age) TextView tvAge;//年龄标签
        @BindView(R.id.tv_time) TextView tvTime;//故事时长
        @BindView(R.id.tv_content) TextView tvContent;//互动类型
        @BindView(R.id.tv_degree) TextView tvDegree;//互动程度

        public ItemHolder(View itemView) {
            super(itemView);
        }

        /** 绑定数据 */
        @Override
        public void bindData(InteractiveStoryModel.ListEntity item, int position) {
            // A null item or an item without detail is skipped entirely, so the row keeps whatever
            // its previous binding showed.
            if (item != null && item.detail != null) {
                Glide.with(ivContent.getContext())
                        .load(item.detail.story_img)
                        .asBitmap()
                        .placeholder(R.mipmap.bg_story_placeholder)
                        .centerCrop()
                        .into(ivContent);

                tvTitle.setText(item.name);//标题

                // Joins the interaction types with 、, for example ["A", "B"] builds "A、B、", and
                // the trailing separator is then removed to give "A、B"; an empty list yields empty
                // text.
                StringBuilder type_name = new StringBuilder();
                for (String str : item.detail.inter_type) {
                    type_name.append(str).append("、");
                }

                if (type_name.length() > 0) {
                    type_name.deleteCharAt(type_name.toString().length() - 1);
                }
                tvContent.setText(type_name.toString());//互动类型

                int inter_degree = item.detail.inter_degree;
                tvDegree.setText(inter_degree + "%");//互动程度

                // A minimum age below 4 shows a range on the orange background, for example min 2
                // and max 6 give "2-6岁". Otherwise only the minimum shows on blue, for example 4
                // gives "4岁以上".
                if (item.detail.min_age < 4) {
                    int min_age = item.detail.min_age;
                    int max_age = item.detail.max_age;


                    tvAge.setText(min_age + "-" + max_age + "岁");//标签
                    rlAgeBackground.setBackgroundResource(R.mipmap.bg_story_oranger);
                } else {
                    int min_age = item.detail.min_age;
                    tvAge.setText(min_age + "岁以上");//标签
                    rlAgeBackground.setBackgroundResource(R.mipmap.bg_story_blue);
                }

                //时间显示
                tvTime.setText(DateUtil.formatPlayTotalTime(item.detail.duration));//时间


                // Uses the current category id from the list business layer together with this
                // story's id to decide whether it is the one playing.
                if (PlayUtil.isPlaying(SKYHelper.biz(IInteractiveStoryListBiz.class).getCategoryId(), item.id)) {
                    ivPlay.setVisibility(View.VISIBLE);
                    ivPlayStop.setVisibility(View.GONE);
                    // setOneShot(false) makes the frame animation loop, and start is called on
                    // every bind of a playing row.
                    AnimationDrawable anim = (AnimationDrawable) ivPlay.getDrawable();
                    if (anim != null) {
                        anim.setOneShot(false);
                        anim.start();
                    }
                } else {
                    // Both icons get a visibility in each branch because holders are reused across
                    // rows.
                    ivPlay.setVisibility(View.GONE);
                    ivPlayStop.setVisibility(View.VISIBLE);
                }
            }
        }

        /** 访问播放逻辑 */
        @OnClick(R.id.ll_item)
        public void onItem() {
            // The position is read when the tap happens rather than when the row is bound, so it
            // reflects any later inserts or removals.
            final InteractiveStoryModel.ListEntity item = getItem(getAdapterPosition());
            if (item != null) {
                // The play page receives act "leaf", the story id, the category id as parent id,
                // the name, the content as URL and the length.
                HomePageCenterData mData = new HomePageCenterData();
                mData.setAct("leaf");
                mData.setId(item.id);
                mData.setPid(SKYHelper.biz(IInteractiveStoryListBiz.class).getCategoryId());
                mData.setTitle(item.name);
                mData.setUrl(item.content);
                mData.setLength(item.length);
                //跳转到播放界面，播放指定交互故事
                IntentUtil.startPlayPageActivityInterStoroy(SKYHelper.screenHelper()
                        .getActivityOf(InteractiveStoryListActivity.class), mData, biz(IInteractiveStoryListBiz.class).getTitle(), false, true, false);
            }
        }
    }

    public class BottomHolder extends SKYHolder<StoryLoadMoreModel> {
        @BindView(R.id.progress_load) ProgressBar progressLoad;
        @BindView(R.id.tv_value) TextView tvValue;

        public BottomHolder(View itemView) {
            super(itemView);
        }

        @Override public void bindData(StoryLoadMoreModel item, int position) {
            // Type 1 shows the spinner with loading text, 2 shows the all-loaded text and 3 the
            // error text; any other value leaves the views as they were.
            switch (item.type) {
                case 1:
                    progressLoad.setVisibility(View.VISIBLE);
                    tvValue.setText(tvValue.getContext().getString(R.string.loading_more));
                    break;

                case 2:
                    progressLoad.setVisibility(View.GONE);
                    tvValue.setText(tvValue.getContext().getString(R.string.loaded_all));
                    break;

                case 3:
                    progressLoad.setVisibility(View.GONE);
                    tvValue.setText(tvValue.getContext().getString(R.string.loading_error));
                    break;

                default:
                    break;
            }
        }

        @OnClick(R.id.ll_reload)
        public void onReload() {
            // The cast relies on getItemViewType, which binds this holder only to rows that hold a
            // StoryLoadMoreModel.
            final StoryLoadMoreModel item = (StoryLoadMoreModel) getItem(getAdapterPosition());
            // Only the error state reacts to a tap, so taps while loading or after everything has
            // loaded do nothing.
            if (item != null && item.type == 3) {
                // The state changes to loading and the row is rebound before the request starts.
                // The spinner shows at once, and a second tap then finds type 1 and is ignored.
                item.type = 1;
                notifyItemChanged(getAdapterPosition());
                SKYHelper.biz(IInteractiveStoryListBiz.class).loadMoreStory();
            }
        }
    }
}
