/*
 * Shows the robot games as a vertical list. init attaches a linear RecyclerView to an adapter that
 * starts with an empty list, then asks the SDK for the games, but only while the network is
 * connected; otherwise it shows a toast. A non-empty response replaces the adapter's data, a null
 * or empty one leaves the list as it was, and a failure is only logged. Tapping a row opens the
 * detail screen with that row's game in the Bundle under "robotGame". The callback is kept in a
 * field so onDestroy can unregister the same instance from the SDK singleton.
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
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.BabyGamesAdapter;

import java.util.ArrayList;
import java.util.List;

public class InteractiveGameListActivity extends BaseBarActivity implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Holds the exact instance passed to queryRobotGameMore, because onDestroy must unregister
     * that same object.
     */
    private RequestCallback<List<RobotGameInfoBean>> mQueryRobotGameCb;
    @BindView(R.id.game_list_recycler_view)
    protected RecyclerView recyclerView;

    private BabyGamesAdapter babyGamesAdapter;

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list starts empty so the screen can render before the query returns; setNewData
        // swaps in the results later.
        babyGamesAdapter = new BabyGamesAdapter(this, new ArrayList<>(), R.layout.item_robot_games_layout);
        recyclerView.setAdapter(babyGamesAdapter);
        babyGamesAdapter.setOnItemClickListener(this);
        loadRobotGames();
    }

    private void loadRobotGames() {
        mQueryRobotGameCb = new RequestCallback<List<RobotGameInfoBean>>() {
            @Override
            public void onResponse(List<RobotGameInfoBean> rsp) {
                // A null or empty reply is ignored, so any rows already shown stay on screen.
                if(rsp != null && rsp.size() > 0){
                    babyGamesAdapter.setNewData(rsp);
                }
            }

            @Override
            public void onFail(int code, String error) {
                LogUtils.e("loadRobotGames fail: " + error);
            }
        };
        // With no connection, no request is made and this screen never retries, so the list stays
        // empty until the activity is opened again.
        if(NetworkUtils.isConnected()){
            SdkHelper.getInstance().queryRobotGameMore(mQueryRobotGameCb);
        }else{
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_robot_game_list;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // position indexes the adapter's current data, which is the last non-empty response
        // received.
        bundle.putSerializable("robotGame", babyGamesAdapter.getData().get(position));
        ActivityUtils.startActivity(bundle, RobotGameDetailActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkHelper.getInstance().unregisterCallback(mQueryRobotGameCb);
    }

}
