/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import jc.sky.SKYHelper;
import jc.sky.core.SKYIBiz;
import jc.sky.view.adapter.recycleview.SKYRVAdapter;

/**
 * 框架的界面：按 build() 的描述加载布局、绑定控件（ButterKnife）、创建并登记业务 B、搭好列表，
 * 然后用启动参数调用 initData。销毁时注销业务。
 */
public abstract class SKYActivity<B extends SKYIBiz> extends AppCompatActivity {

    private B biz;

    private SKYBuilder builder;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Unbinder unbinder;

    private boolean loadingMore;

    protected abstract SKYBuilder build(SKYBuilder skyBuilder);

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = build(new SKYBuilder());
        if (builder.layoutId != 0) {
            setContentView(builder.layoutId);
        }
        unbinder = ButterKnife.bind(this);
        Class<B> service = bizType();
        if (service != null) {
            biz = SKYHelper.getManage().getStructure().attach(this, service);
        }
        initRecyclerView();
        initData(getIntent().getExtras());
    }

    private void initRecyclerView() {
        if (builder.recyclerviewId == 0) {
            return;
        }
        recyclerView = (RecyclerView) findViewById(builder.recyclerviewId);
        if (builder.linearLayoutManager) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, builder.orientation, false));
        }
        if (builder.itemDecoration != null) {
            recyclerView.addItemDecoration(builder.itemDecoration);
        }
        if (builder.itemAnimator != null) {
            recyclerView.setItemAnimator(builder.itemAnimator);
        }
        if (builder.recyclerviewAdapter != null) {
            recyclerView.setAdapter(builder.recyclerviewAdapter);
        }
        if (builder.footerListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager manager = view.getLayoutManager();
                    if (loadingMore || !(manager instanceof LinearLayoutManager) || (dx == 0 && dy == 0)) {
                        return;
                    }
                    int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    int count = manager.getItemCount();
                    // 最后一行露出来时通知加载更多；返回 false 表示开始了加载，等列表数据变化后才再通知
                    if (count > 0 && last >= count - 1) {
                        loadingMore = !builder.footerListener.onScrolledToBottom();
                    }
                }
            });
            if (builder.recyclerviewAdapter != null) {
                builder.recyclerviewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        loadingMore = false;
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        loadingMore = false;
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        loadingMore = false;
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        loadingMore = false;
                    }
                });
            }
        }
        if (builder.swipeRefreshId != 0) {
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(builder.swipeRefreshId);
            if (builder.colorResIds != null && builder.colorResIds.length > 0) {
                swipeRefreshLayout.setColorSchemeResources(builder.colorResIds);
            }
            if (builder.refreshListener != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        builder.refreshListener.onRefresh();
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<B> bizType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != SKYActivity.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == SKYActivity.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<B>) arg : null;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /** 本界面的业务（接口代理） */
    public B biz() {
        return biz;
    }

    /** build() 里设置的列表适配器 */
    public SKYRVAdapter recyclerAdapter() {
        return builder == null ? null : builder.recyclerviewAdapter;
    }

    /** 打开或关闭下拉刷新圈 */
    public void listRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /** 返回键：关闭界面 */
    public void onKeyBack() {
        finish();
    }

    /**
     * 界面销毁时调用：注销业务，之后业务对界面的调用被丢弃。
     */
    protected void detach() {
        SKYHelper.getManage().getStructure().detach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detach();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
