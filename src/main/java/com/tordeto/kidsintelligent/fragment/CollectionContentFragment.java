/*
 * Lists favourite content items from the content list shared through MusicControlManager,
 * refreshing it from the SDK at init and reading it again on every onResume. Tapping a row asks
 * the manager to send that item for playback. Tapping a child view builds a removal callback and
 * hands it to the manager's bottom dialog, which starts the request. A successful removal updates
 * the shared list, stops local playback if it was playing the removed item's URL, then refreshes
 * the adapter and the host activity. onDestroy kills the local player and unregisters all three
 * callbacks.
 */
package com.tordeto.kidsintelligent.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.BaseRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.MyFavoritesActivity;
import com.tordeto.kidsintelligent.adapter.CollectionContentAdapter;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

import java.util.List;

public class CollectionContentFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.collection_list_rv)
    protected RecyclerView recyclerView;
    private CollectionContentAdapter mAdapter;
    private RequestCallback<List<AlbumContentBean>> queryFavouriteListCb;
    private RequestCallback delCollectionCb;
    private RequestCallback sendPlayListCb;

    @Override
    protected void init() {
        mAdapter = new CollectionContentAdapter(getActivity(), R.layout.item_my_favorites,
                MusicControlManager.getInstance().getsCollectionContentList());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        queryCollectionContentList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_collection_list;
    }

    /**
     * 查询收藏列表
     */
    private void queryCollectionContentList() {
        queryFavouriteListCb = new RequestCallback<List<AlbumContentBean>>() {

            @Override
            public void onResponse(List<AlbumContentBean> data) {
                // A null response is ignored, which keeps the cached list on screen.
                if (data != null) {
                    MusicControlManager.getInstance().setsCollectionContentList(data);
                    mAdapter.setNewData(MusicControlManager.getInstance().getsCollectionContentList());
                    ((MyFavoritesActivity) getActivity()).showRadioText();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtils.showShort("加载收藏列表失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryCollectionContentList(queryFavouriteListCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The returned callback is kept only so it can be unregistered later. Each tap replaces
        // the previous one.
        sendPlayListCb = MusicControlManager.getInstance().sendPlayContent(
                mAdapter.getData().get(position));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final AlbumContentBean albumContentBean = mAdapter.getData().get(position);
        // The callback is prepared here, but the request is started from the manager's dialog, not
        // by this fragment.
        delCollectionCb = new RequestCallback<BaseRsp>() {
            @Override
            public void onResponse(BaseRsp data) {
                ToastUtils.showShort("取消收藏成功");
                MusicControlManager.getInstance().delCollectionMusic(albumContentBean.getContentId());
                // Playback stops only when something is playing and its URL equals this item's
                // URL. Removing the playing track stops it, while removing any other track leaves
                // playback running.
                if (LocalPlayerManager.getInstance().isPlaying()
                        && LocalPlayerManager.getInstance().getPlayingUrl().equals(albumContentBean.getContentUrl())) {
                    LocalPlayerManager.getInstance().killMediaPlayer();
                }
                mAdapter.setNewData(MusicControlManager.getInstance().getsCollectionContentList());
                ((MyFavoritesActivity) getActivity()).showRadioText();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtils.showShort("取消收藏失败");
            }
        };
        MusicControlManager.getInstance().showBottomOperationDialog(getActivity(), albumContentBean, delCollectionCb);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared list is read again each time the fragment resumes, so changes made to it
        // while the fragment was not in front appear.
        mAdapter.setNewData(MusicControlManager.getInstance().getsCollectionContentList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Local playback is stopped here, so nothing played from this list keeps running after the
        // fragment is destroyed.
        LocalPlayerManager.getInstance().killMediaPlayer();
        SdkHelper.getInstance().unregisterCallback(queryFavouriteListCb);
        SdkHelper.getInstance().unregisterCallback(sendPlayListCb);
        SdkHelper.getInstance().unregisterCallback(delCollectionCb);
    }
}
