/*
 * Shows home page category items in a RecyclerView, each with a thumbnail loaded by Glide, a title
 * and a total count. setItems replaces the list and refreshes the view. onBindViewHolder fills an
 * IconViewHolder and tags its root with the item. One shared click listener reads that tag back
 * and passes the item to the SelectRelourceCallBack given to the constructor.
 */
package com.minonix.aklpudding.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.HomePageRsp;

import java.util.List;

public class SelectRelourceBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<HomePageRsp.HomePageCateItem> items;

    /**
     * The callback may be null, in which case taps on items do nothing.
     */
    public SelectRelourceBaseAdapter(Context context, SelectRelourceCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    private SelectRelourceCallBack callBack;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomePageRsp.HomePageCateItem cateItem = (HomePageRsp.HomePageCateItem) v.getTag();
            if (callBack != null) {
                callBack.onItemClickLisntener(cateItem);
            }
        }
    };

    public HomePageRsp.HomePageCateItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Stores the caller's list reference and refreshes every row at once.
     */
    public void setItems(@NonNull List<HomePageRsp.HomePageCateItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<HomePageRsp.HomePageCateItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, so the root gets layout parameters suited
        // to the parent while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_resource_item, viewGroup, false);
        return new IconViewHolder(view);
    }

    public interface SelectRelourceCallBack {
        void onItemClickLisntener(HomePageRsp.HomePageCateItem item);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        IconViewHolder viewH = ((IconViewHolder) viewHolder);
        HomePageRsp.HomePageCateItem item = getItem(i);
        // Glide shows the default icon until the thumbnail has loaded.
        Glide.with(context).load(item.getThumb()).asBitmap()
                .placeholder(R.drawable.icon_home_default_01).into(viewH.imIcon);
        viewH.tvTitle.setText(item.getTitle());
        viewH.tvAllCount.setText(context.getString(R.string.total_count, item.getTotal()));
        // The count text is always set but shown only for a total above zero; a total of 0 hides
        // it.
        viewH.tvAllCount.setVisibility(item.getTotal() > 0 ? View.VISIBLE : View.GONE);
        // The item is kept on the root's tag so the single shared listener knows which category
        // was tapped.
        viewH.rl_root.setTag(item);
        viewH.rl_root.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setItems has been called.
        return items == null ? 0 : items.size();
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.im_icon)
        ImageView imIcon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_all_count)
        TextView tvAllCount;
        @BindView(R.id.rl_root)
        RelativeLayout rl_root;

        public IconViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
