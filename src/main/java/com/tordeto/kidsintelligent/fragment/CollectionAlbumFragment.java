/*
 * Shows the user's favourite albums in a list that reads from the album list held by
 * MusicControlManager, and refreshes that list from the SDK when the fragment initialises. Tapping
 * a row opens AlbumContentActivity with the album. Tapping a child view opens a bottom sheet whose
 * only possible entry removes the album from favourites through the SDK. After a successful query
 * or removal, the shared list is updated first, then the adapter is given the list again and the
 * hosting MyFavoritesActivity is told to refresh its text. Both request callbacks are kept in
 * fields so onDestroy can unregister them.
 */
package com.tordeto.kidsintelligent.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AlbumContentActivity;
import com.tordeto.kidsintelligent.activity.MyFavoritesActivity;
import com.tordeto.kidsintelligent.adapter.CollectionAlbumAdapter;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

import java.util.List;

import www.actiondialog.widget.ActionDialogSheet;

public class CollectionAlbumFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.collection_list_rv)
    protected RecyclerView recyclerView;
    private CollectionAlbumAdapter mAdapter;
    private RequestCallback<List<AlbumBean>> queryFavouriteListCb;
    private RequestCallback delCollectionAlbumCb;
    private ActionDialogSheet dialogSheet;

    @Override
    protected void init() {
        // The adapter starts with whatever the manager already holds, so cached favourites appear
        // before the network query returns.
        mAdapter = new CollectionAlbumAdapter(getActivity(), R.layout.item_my_favorites,
                MusicControlManager.getInstance().getsCollectionAlbumList());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // This must come after mAdapter is assigned, because the query callback calls
        // mAdapter.setNewData.
        queryCollectionAlbumList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_collection_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AlbumBean bean = mAdapter.getData().get(position);
        // Only an album id above zero counts as valid. A null bean or an id of 0 shows the "album
        // info error" toast instead of navigating.
        if (bean != null && bean.getAlbumId() > 0) {
            //跳转到专辑详情
            Bundle bundle = new Bundle();
            // The album travels as a Serializable under the key "album", so the receiving side has
            // to read that same key.
            bundle.putSerializable("album", bean);
            ActivityUtils.startActivity(bundle, AlbumContentActivity.class);
        } else {
            ToastUtils.showShort("专辑信息异常");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AlbumBean bean = mAdapter.getData().get(position);
        // This applies the same validity rule as a row tap before any dialog is offered.
        if (bean != null && bean.getAlbumId() > 0) {
            showBottomOperationDialog(bean);
        } else {
            ToastUtils.showShort("专辑信息异常");
        }
    }

    /**
     * The sheet is held in a field so the anonymous item listener can dismiss it. The
     * cancel-favourite item is added only while the manager still lists this album, so otherwise
     * an empty sheet is shown.
     */
    private void showBottomOperationDialog(final AlbumBean albumBean) {
        dialogSheet = new ActionDialogSheet(getActivity());
        if (MusicControlManager.getInstance().isInCollectionAlbum(albumBean.getAlbumId())) {
            dialogSheet.addSheetItem("取消收藏", ContextCompat.getColor(getActivity(), R.color.color_4f),
                    new ActionDialogSheet.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            dialogSheet.dismiss();
                            // The sheet is dismissed before the removal request starts, so the
                            // user sees the toast rather than a lingering sheet.
                            delCollectionAlbumList(albumBean);
                        }
                    });
        }
        dialogSheet.show();
    }

    /**
     * 取消收藏
     */
    private void delCollectionAlbumList(final AlbumBean albumBean) {
        // Each removal overwrites this field, so onDestroy unregisters the most recent removal
        // callback.
        delCollectionAlbumCb = new RequestCallback() {
            @Override
            public void onResponse(Object data) {
                ToastUtils.showShort("取消收藏成功");
                // The local list changes only after the server confirms the removal. The adapter
                // is then given the manager's updated list.
                MusicControlManager.getInstance().delCollectionAlbum(albumBean.getAlbumId());
                mAdapter.setNewData(MusicControlManager.getInstance().getsCollectionAlbumList());
                ((MyFavoritesActivity) getActivity()).showRadioText();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtils.showShort("取消收藏失败");
            }
        };

        // When offline, no request is made and the list stays as it is; the toast is the only
        // feedback.
        if (NetworkUtils.isConnected()) {
            // The SDK takes an array of ids, so a one-element array removes just this album.
            SdkHelper.getInstance().delCollectionAlbumList(new int[]{albumBean.getAlbumId()}, delCollectionAlbumCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 查询收藏专辑列表
     */
    private void queryCollectionAlbumList() {
        queryFavouriteListCb = new RequestCallback<List<AlbumBean>>() {

            @Override
            public void onResponse(List<AlbumBean> data) {
                // The server's list replaces the manager's cached list. The adapter then reads it
                // back from the manager, so both stay in step.
                MusicControlManager.getInstance().setsCollectionAlbumList(data);
                mAdapter.setNewData(MusicControlManager.getInstance().getsCollectionAlbumList());
                ((MyFavoritesActivity) getActivity()).showRadioText();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtils.showShort("加载收藏列表失败");
            }
        };
        if (NetworkUtils.isConnected()) {
            SdkHelper.getInstance().queryCollectionAlbumList(queryFavouriteListCb);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // delCollectionAlbumCb is still null here unless a removal was attempted during the
        // fragment's life.
        SdkHelper.getInstance().unregisterCallback(queryFavouriteListCb);
        SdkHelper.getInstance().unregisterCallback(delCollectionAlbumCb);
    }
}
