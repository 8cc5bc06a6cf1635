/*
 * Shows a list of albums in one of two modes, chosen by the "type" intent extra. In classify mode
 * it fetches the albums for a category id through SdkHelper. In list mode it shows an album list
 * passed in the intent. init reads the extras, wires the adapter's load-more and click listeners,
 * then calls loadData, which picks the path by type. Tapping an album opens AlbumContentActivity
 * with that album in a bundle, and onDestroy unregisters the request callbacks kept in the fields.
 */
package com.tordeto.kidsintelligent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.AlbumListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListActivity extends BaseBarActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    public static final int KEY_TYPE_ALBUM_CLASSIFY = 0; //专辑分类
    public static final int KEY_TYPE_ALBUM_LIST = 1; //子分类下全部专辑列表
    @BindView(R.id.album_recycler_view)
    protected RecyclerView recyclerView;
    private RequestCallback<List<AlbumBean>> queryAlbumClassifyCallback;
    private RequestCallback<List<AlbumBean>> queryAlbumListCallback;
    private List<AlbumBean> albumBeanList;
    private int pageNum = 1;
    /**
     * Page-size threshold in queryAlbumMoreData: a reply with at least this many items keeps
     * load-more open.
     */
    private int pageSize = 20;
    private int type;
    private int classifyId;
    private String classifyName;

    private AlbumListAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_content;
    }

    @Override
    protected void init() {
        // A missing extra falls back to list mode, not classify mode.
        type = getIntent().getIntExtra("type", KEY_TYPE_ALBUM_LIST);
        classifyName = getIntent().getStringExtra("classifyName");
        if (type == KEY_TYPE_ALBUM_CLASSIFY) {
            classifyId = getIntent().getIntExtra("classifyId", 0);
        } else {
            // In classify mode albumBeanList is left unset here; in list mode a missing extra
            // becomes an empty list.
            albumBeanList = (List<AlbumBean>) getIntent().getSerializableExtra("albumBeanList");
            if (albumBeanList == null) {
                albumBeanList = new ArrayList<>();
            }
        }
        appBar.setTvTitle(classifyName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlbumListAdapter(this, albumBeanList, R.layout.item_album_list_layout);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end.
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        loadData();
    }

    private void loadData(){
        if (type == KEY_TYPE_ALBUM_CLASSIFY) {
            queryAlbumClassifyData();
        } else if (type == KEY_TYPE_ALBUM_LIST){
            // List mode already holds all its albums from the intent, so load-more is closed at
            // once and no request is sent.
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * 分类专辑列表
     */
    private void queryAlbumClassifyData(){
        queryAlbumClassifyCallback = new RequestCallback<List<AlbumBean>>() {
            @Override
            public void onResponse(List<AlbumBean> data) {
                // The whole category arrives in one reply, so the list is replaced and load-more
                // is closed.
                mAdapter.setNewData(data);
                mAdapter.loadMoreEnd();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // On failure the error is only logged and the list is left as it was.
                LogUtils.e("load more item data fail: " + errorMessage);
            }
        };
        // When offline, only a toast is shown and no callback ever fires, so the list keeps its
        // current contents.
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryAlbumClassifyData(classifyId, queryAlbumClassifyCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 查询更多专辑
     */
    private void queryAlbumMoreData(){
        queryAlbumListCallback = new RequestCallback<List<AlbumBean>>() {
            @Override
            public void onResponse(List<AlbumBean> data) {
                // Appends to the shown list rather than replacing it.
                mAdapter.addData(data);
                // With pageSize 20, a reply of 20 items reopens load-more for the next page, while
                // 7 items or null ends it.
                if (data != null && data.size() >= pageSize){
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtils.d( "load more item data fail: " + errorMessage);
            }
        };
        if (NetworkUtils.isConnected()) {
            // This query is keyed by classifyName and the current pageNum, not by classifyId.
            SdkHelper.getInstance().queryAlbumMoreData(classifyName, pageNum, pageSize, queryAlbumListCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's own data is read, so position indexes exactly the list on screen.
        List  data = adapter.getData();
        if (data == null || data.isEmpty()){
            ToastUtils.showShort("专辑无内容");
            return;
        }
        Bundle bundle = new Bundle();
        // AlbumBean travels as Serializable, the same way the incoming albumBeanList extra does.
        bundle.putSerializable("album", (Serializable) data.get(position));
        ActivityUtils.startActivity(bundle, AlbumContentActivity.class);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number is advanced before loadData, which then chooses the request by type.
        pageNum += 1;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps SdkHelper from delivering replies to this activity after it is
        // destroyed.
        SdkHelper.getInstance().unregisterCallback(queryAlbumListCallback);
        SdkHelper.getInstance().unregisterCallback(queryAlbumClassifyCallback);
    }
}
