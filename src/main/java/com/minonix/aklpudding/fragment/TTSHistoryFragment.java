/*
 * Lists saved text-to-speech history entries that greenDAO reads from a local database, and lets
 * the user pick an entry or swipe-delete it. The database and DAO are opened in onCreate, before
 * bindViews fills the adapter in onViewCreated. Each row's text view carries its position, so a
 * tap looks up the entry in the adapter and passes it to the registered listener.
 * notifyDataSetChanged reloads the list from the database, and onDestroyView drops the adapter so
 * later reloads do nothing until the view is created again.
 */
package com.minonix.aklpudding.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.dao.DaoSession;
import com.minonix.aklpudding.dao.TTSContentDao;
import com.minonix.aklpudding.model.data.TTSContent;
import com.minonix.aklpudding.swipelist.SwipeMenu;
import com.minonix.aklpudding.swipelist.SwipeMenuCreator;
import com.minonix.aklpudding.swipelist.SwipeMenuItem;
import com.minonix.aklpudding.swipelist.SwipeMenuListView;
import com.minonix.aklpudding.view.RefreshLayout;

import java.util.List;

/**
 * 合成历史记录视图：list
 *
 */
public class TTSHistoryFragment extends BaseFragment {

    /**
     * Caches the row's text view and bottom divider so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
        View bottomLine;
    }

    class HistoryAdapter extends ArrayAdapter<TTSContent> {
        public HistoryAdapter(Context context) {
            // Resource id 0 is passed because getView inflates the rows itself.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        R.layout.item_tts_history, null);
                holder = new ViewHolder();

                holder.textView = (TextView) convertView
                        .findViewById(R.id.tts_item);
                holder.bottomLine = convertView
                        .findViewById(R.id.view_bootom_Line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TTSContent txt = getItem(position);

            holder.textView.setText(txt.getContent());
            // Stores the row position under R.id.answer so the shared click listener knows which
            // entry was tapped; it is rewritten on every bind because recycled views move to other
            // positions.
            holder.textView.setTag(R.id.answer, position);
            holder.textView.setOnClickListener(itemClickListener);
            // Only the last row shows the bottom divider; with 3 entries, position 2 shows it and
            // positions 0 and 1 hide it.
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }

            return convertView;
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    int index = (Integer) v.getTag(R.id.answer);
                    // Looks the entry up through the fragment's historyAdapter field, which is
                    // this same adapter while the view exists.
                    itemSelectedListener.onItemSelected(historyAdapter
                            .getItem(index));
                }
            }
        };
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(TTSContent txt);
    }

    private static final String TAG = TTSHistoryFragment.class
            .getSimpleName();

    private SwipeMenuListView listView;
    private RefreshLayout refreshLayout;
    private HistoryAdapter historyAdapter;
    private View emptyView;

    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private TTSContentDao contentDao;
    private OnItemSelectedListener itemSelectedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the database here ensures contentDao is set before onViewCreated queries it.
        initDatabase();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tts_history, null);
    }

    @Override
    public void onViewCreated(View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public void setOnItemSelectedListener(
            OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void notifyDataSetChanged() {
        if (historyAdapter != null) {
            // clear runs before notifications are switched off, so it may still notify once; the
            // adds after it do not, and the final notifyDataSetChanged refreshes the list a single
            // time and, in ArrayAdapter, turns automatic notifying back on.
            historyAdapter.clear();
            historyAdapter.setNotifyOnChange(false);
            List<TTSContent> dblist = queryHistory();
            // Adds the query results in reverse order, so a query list A, B, C shows as C, B, A.
            for (int index = dblist.size() - 1; index >= 0; index--) {
                historyAdapter.add(dblist.get(index));
            }
            historyAdapter.notifyDataSetChanged();
            // Only hides the empty view; a reload that finds no entries does not show it again
            // here.
            if (historyAdapter.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            }
            // Scrolls back to the top so the first entry is in view after the reload.
            listView.setSelection(0);
        }
    }

    private void bindViews(View view) {
        emptyView = view.findViewById(R.id.msg_empty);
        TextView tip = (TextView) view.findViewById(R.id.empty_tip);
        tip.setText(R.string.empty_tts);

        ImageView img = (ImageView) view
                .findViewById(R.id.msg_empty_icon);
        img.setImageResource(R.drawable.img_history_empty);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources()
                .getColor(android.R.color.white));
        refreshLayout.setColorSchemeResources(R.color.refresh_color,
                R.color.refresh_color);
        // Pull-to-refresh is turned off, so the swipe gesture never starts a refresh.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // history list
        historyAdapter = new HistoryAdapter(getActivity());
        listView = (SwipeMenuListView) view.findViewById(R.id.list);
        listView.setAdapter(this.historyAdapter);
        List<TTSContent> dblist = queryHistory();
        // Same reverse fill as notifyDataSetChanged, so both paths show entries in the same order.
        for (int index = dblist.size() - 1; index >= 0; index--) {
            historyAdapter.add(dblist.get(index));
        }
        // 如果数据库没数据
        if (dblist.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    // Only menus for view type 0 get the delete item; the case falls through to
                    // default, which just breaks.
                    case 0 :
                        addDeleteMenuItem(menu);
                    default:
                        break;
                }
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position,
                    SwipeMenu menu, int index) {
                // Deletes the entry from the database first and then from the adapter, using the
                // same position; the empty view appears once the last entry is gone.
                contentDao.delete(historyAdapter.getItem(position));
                historyAdapter.remove(historyAdapter.getItem(position));

                if (historyAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

    }

    /**
     * Builds the single swipe action for a row, an icon with a delete title on the list-handle
     * background.
     */
    private void addDeleteMenuItem(SwipeMenu menu) {
        SwipeMenuItem item = new SwipeMenuItem(
                getActivity().getApplicationContext());
        item.setBackground(R.drawable.sel_list_handle);
        item.setWidth(getResources().getDimensionPixelSize(
                R.dimen.item_list_handle_width));
        item.setIcon(R.drawable.icon_history_del);
        item.setTitle(R.string.delete);
        item.setTitleColor(getResources().getColor(R.color.white));
        item.setTitleSize(R.dimen.text_btn_size);
        item.setTitleLeftMargin(
                getResources().getDimensionPixelSize(
                        R.dimen.item_list_content_left_margin));
        menu.addMenuItem(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing and nulling the adapter makes notifyDataSetChanged do nothing until
        // onViewCreated builds a new one.
        if (historyAdapter != null) {
            historyAdapter.clear();
            historyAdapter = null;
        }
    }

    private void initDatabase() {
        try {
            // Opens or creates the tts_db database through greenDAO's development helper; any
            // exception is only printed and leaves database and contentDao unset.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                    getActivity(), "tts_db", null);
            database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            contentDao = daoSession.getTTSContentDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<TTSContent> queryHistory() {
        String orderby = TTSContentDao.Properties.Content.columnName
                + " COLLATE LOCALIZED DESC";

        database.query(contentDao.getTablename(),
                contentDao.getAllColumns(), null, null, null, null,
                orderby);

        // Returns every stored entry through the DAO query builder, with no filter or ordering set
        // on it.
        return contentDao.queryBuilder().list();
    }
}
