/*
 * Lists growth-plan resources, one row each. A row has a title, a description, an optional
 * Glide-loaded image and keyword tags filling the tag views the layout provides. setList replaces
 * the rows and append adds to them, and both notify the list. Each row view is tagged with the
 * resource it shows. One shared click listener reads that tag and passes the resource to the
 * listener given at construction.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.GrowthPlanRsp;

import java.util.ArrayList;
import java.util.List;

public class GrowthPlanListAdapter extends BaseAdapter {
    private Context context;
    private List<GrowthPlanRsp.GrowthPlanResource> resources;
    private AdapterResourceClickListenner listener;

    public GrowthPlanListAdapter(Context context, AdapterResourceClickListenner listenner) {
        this.context = context;
        this.resources = new ArrayList<>();
        this.listener = listenner;
    }

    public void setList(List<GrowthPlanRsp.GrowthPlanResource> list) {
        // Clears the list and then goes through append, so a null list leaves the adapter empty
        // and still refreshes it.
        this.resources.clear();
        append(list);
    }

    public void append(List<GrowthPlanRsp.GrowthPlanResource> list) {
        // A null list adds nothing, but the refresh below still runs.
        if (list != null) {
            resources.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int i) {
        return resources.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is built afresh unless the recycled one already shows this resource (its tag).
        if (view == null || view.getTag() != resources.get(position)) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_growth_plane_activity, null);
            viewHolder.title = (TextView) view.findViewById(R.id.item_title);
            viewHolder.content = (TextView) view.findViewById(R.id.item_content);
            viewHolder.image = (ImageView) view.findViewById(R.id.item_img);
            viewHolder.tagsLayout = (LinearLayout) view.findViewById(R.id.ll_tags);
            GrowthPlanRsp.GrowthPlanResource resource = resources.get(position);
            viewHolder.title.setText(resource.getTitle());
            viewHolder.content.setText(resource.getDes());

            // An empty title or description is set to GONE, so it takes no space in the row.
            viewHolder.title.setVisibility(TextUtils.isEmpty(resource.getTitle()) ? View.GONE : View.VISIBLE);
            viewHolder.content.setVisibility(TextUtils.isEmpty(resource.getDes()) ? View.GONE : View.VISIBLE);

            // With no image URL nothing is loaded, and the freshly inflated ImageView keeps its
            // layout default.
            if (!TextUtils.isEmpty(resource.getImg())) {
                Glide.with(context).load(resource.getImg()).placeholder(R.drawable.icon_home_default_01).into(viewHolder.image);
            }
            // Keywords fill the layout's tag views in order; extra keywords are dropped and spare
            // tag views are hidden. For example, with 3 tag views, 5 keywords show the first 3,
            // and 2 keywords show 2 and hide the third.
            int childViewCount = viewHolder.tagsLayout.getChildCount();
            List<String> keywords = resource.getKeywords();
            int size = keywords.size();
            for (int i = 0; i < childViewCount; i++) {
                TextView child = (TextView) viewHolder.tagsLayout.getChildAt(i);
                if (i < size) {
                    child.setText(keywords.get(i));
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
            // The tag must be the resource object itself, because the reuse check compares it by
            // identity and the click listener casts it back.
            view.setTag(resource);
            view.setOnClickListener(itemClickListener);
        } else {
            view.getTag();
        }
        return view;
    }

    public class ViewHolder {
        TextView title;
        TextView content;
        ImageView image;
        LinearLayout tagsLayout;
    }

    /**
     * One listener serves every row and finds the row's resource through the tag set in getView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GrowthPlanRsp.GrowthPlanResource tag = (GrowthPlanRsp.GrowthPlanResource) view.getTag();
            if (listener != null) {
                listener.onResourceItemOnClick(tag);
            }
        }
    };

    public interface AdapterResourceClickListenner {
        void onResourceItemOnClick(GrowthPlanRsp.GrowthPlanResource resource);
    }
}
