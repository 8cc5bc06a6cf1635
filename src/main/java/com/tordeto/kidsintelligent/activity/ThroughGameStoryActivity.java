/*
 * Shows the stories of one scene and opens a detail dialog when one is tapped. init reads the
 * extras sent by ThroughGameSceneActivity, parses the scene id as an int, sets up an adapter with
 * an empty list and requests the stories by robot rid and scene id. The response list is reversed
 * in place before it reaches the adapter, so click positions index the reversed storyData. Tapping
 * a row's game_story_layout child builds a bundle for StoryDataDialogFragment.
 */
package com.tordeto.kidsintelligent.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.GameStoryInfoRsp;
import com.rallarix.robot.rsp.GameStoryInfoRsp.StoryData;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.GameStoryListAdapter;
import com.tordeto.kidsintelligent.fragment.StoryDataDialogFragment;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.view.TTFTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThroughGameStoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener{

    private final String TAG = ThroughGameStoryActivity.class.getSimpleName();

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.iv_back)
    protected ImageView ivBack;
    @BindView(R.id.tv_scene_title)
    protected TTFTextView tvSceneTitle;

    private List<StoryData> storyData;
    /**
     * Scene sequence number kept only for the dialog bundle; it is 0 when the extra is missing.
     */
    private int sequenceNum;

    private RequestCallback<GameStoryInfoRsp> getGameStoryInfoCb;
    private GameStoryListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_through_game_story;
    }

    @Override
    protected void init() {
        String sceneId = getIntent().getStringExtra("sceneId");
        sequenceNum = getIntent().getIntExtra("sceneSequenceNum", 0);
        String sceneTitle = getIntent().getStringExtra("sceneTitle");
        LogUtils.e(TAG, "get scene id " + sceneId + " sceneTitle " + sceneTitle);
        // The scene id arrives as a String and must hold digits; Integer.parseInt throws on
        // anything else.
        int id = Integer.parseInt(sceneId);
        tvSceneTitle.setText(sceneTitle);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with an empty list so the adapter has data to show before the response arrives.
        adapter = new GameStoryListAdapter(this, new ArrayList<>(), R.layout.item_game_story_list_layout);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        ivBack.setOnClickListener(view -> onBackPressed());

        getGameStoryInfo(id);
    }

    private void getGameStoryInfo(int sceneId) {
        getGameStoryInfoCb = new RequestCallback<GameStoryInfoRsp>() {
            @Override

            public void onResponse(GameStoryInfoRsp rsp) {
                if (rsp.getData() != null){
                    storyData = rsp.getData();
                    // Reverses in place: stories [1, 2, 3] become [3, 2, 1], and the same list
                    // object backs both the adapter and the click lookup.
                    Collections.reverse(storyData);
                    adapter.setNewData(storyData);
                }
            }

            @Override
            public void onFail(int code, String message) {


            }
        };

        if (NetworkUtils.isConnected()){
            GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
            if (robotBean != null){
                long rid = robotBean.getRid();
                SdkHelper.getInstance().getPassThroughGameStoryInfo(String.valueOf(rid), sceneId, getGameStoryInfoCb);
            }
        } else{
            ToastUtils.showShort(R.string.network_is_not_available);
            LogUtils.e(TAG, "Network is not connect");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the story row's game_story_layout child open the dialog; other child views
        // are ignored.
        if (R.id.game_story_layout == view.getId()){
            LogUtils.e("position=" +position);

            if (storyData != null){
                StoryData data = storyData.get(position);
                int level = data.getSequenceNum();
                String title = data.getName();
                String state = data.getState();
                String introduce = data.getIntroduce();

                LogUtils.e("level is " + level + " title is " + title);
                StoryDataDialogFragment dialogFragment = new StoryDataDialogFragment();
                Bundle bundle = new Bundle();
                // These bundle keys carry the scene number plus the tapped story's level, name,
                // state and introduction to the dialog.
                bundle.putInt("sceneSequenceNum", sequenceNum);
                bundle.putInt("level", level);
                bundle.putString("title", title);
                bundle.putString("state", state);
                bundle.putString("introduce", introduce);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), "storyDataDialog");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so a late response is not delivered to a destroyed activity.
        SdkHelper.getInstance().unregisterCallback(getGameStoryInfoCb);
    }
}
