/*
 * Lists the game scenes for the current robot and shows the intro and score of the scene in play.
 * init sets up the RecyclerView and adapter, fills the title from the baby's birth date, then
 * getGameSceneInfo requests scenes by the robot's rid. The response callback stores sceneData,
 * picks the scene to highlight and hands the list to the adapter. Tapping an item opens
 * ThroughGameStoryActivity with the scene id, sequence number and name under the extra keys that
 * activity reads.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.GroupRobotBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.GameSceneInfoRsp;
import com.rallarix.robot.rsp.GameSceneInfoRsp.SceneData;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.GameSceneListAdapter;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.utils.AppUtils;

import java.util.List;

public class ThroughGameSceneActivity extends BaseBarActivity {

    private static final String TAG = ThroughGameSceneActivity.class.getSimpleName();
    @BindView(R.id.tv_play_scene_intro)
    protected TextView playSceneIntro;
    @BindView(R.id.tv_play_scene_score)
    protected TextView playSceneScore;
    @BindView(R.id.textView)
    protected TextView tvGameTitle;
    @BindView(R.id.rlv_scene)
    protected RecyclerView recyclerView;

    /**
     * Null until the first response arrives; the click handler checks for that before indexing.
     */
    private List<GameSceneInfoRsp.SceneData> sceneData;
    private SceneData playSceneData;
    private RequestCallback<GameSceneInfoRsp> getGameSceneInfoCb;
    private GameSceneListAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_through_game_scene;
    }

    @Override
    protected void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // sceneData is still null at this point; the list becomes visible only when the response
        // calls setNewData.
        adapter = new GameSceneListAdapter(this, sceneData, R.layout.item_game_scene_list_layout);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (sceneData != null) {
                // The position indexes sceneData, the same list that setNewData handed to the
                // adapter, so rows and data stay aligned.
                SceneData data = sceneData.get(position);
                String id = data.getId();
                Log.e(TAG, "scene id is " + id);
                int sequenceNum = data.getSequenceNum();
                String title = data.getName();
                Log.e(TAG, "scene title is " + title);

                Intent intent = new Intent();
                intent.setClass(this, ThroughGameStoryActivity.class);
                intent.putExtra("sceneId", id);
                intent.putExtra("sceneSequenceNum", sequenceNum);
                intent.putExtra("sceneTitle", title);
                startActivity(intent);
            }

            Log.e(TAG, "position is " + position);
        });

        // The title is set only when baby info exists; otherwise the layout's own text stays.
        BabyInfoBean babyInfoBean = RobotManager.getInstance().getBabyInfo();
        if (babyInfoBean != null) {
            String babyAge = AppUtils.getBabyAgeLevelString(babyInfoBean.getBirthdate());
            String mark = String.format("%s宝宝的安全大闯关", babyAge);
            tvGameTitle.setText(mark);
        }
        getGameSceneInfo();
    }

    private void getGameSceneInfo() {
        // onFail does nothing, so on a failed request the list and intro simply stay empty.
        getGameSceneInfoCb = new RequestCallback<GameSceneInfoRsp>() {
            @Override
            public void onResponse(GameSceneInfoRsp rsp) {
                if (rsp.getData() != null) {
                    sceneData = rsp.getData();
                    int index = getPlaySceneDataIndex(sceneData);
                    LogUtils.e(TAG, "play index is " + index);
                    // Falls back to the last scene when none is in the "play" state. Example:
                    // three scenes with none playing gives index 2; an empty list gives -1, so
                    // playSceneData becomes null.
                    if (index == -1) {
                        index = sceneData.size() - 1;
                    }
                    // an empty scene list has no scene to show
                    playSceneData = index >= 0 ? sceneData.get(index) : null;
                    if (playSceneData != null) {
                        String intro = playSceneData.getIntroduce();
                        int score = playSceneData.getScore();

                        if (intro != null) {
                            playSceneIntro.setText(intro);
                        } else {
                            // Placeholder text used when the scene has no introduction.
                            playSceneIntro.setText("游戏简介：暂无");
                        }
                        playSceneScore.setText(String.valueOf(score));
                    }

                    adapter.setNewData(sceneData);
                }
            }

            @Override
            public void onFail(int code, String message) {

            }
        };

        if (NetworkUtils.isConnected()) {
            GroupRobotBean robotBean = RobotManager.getInstance().getmRobot();
            // The request is sent only when a robot is selected; with no robot nothing is loaded
            // and no message is shown.
            if (robotBean != null) {
                long rid = robotBean.getRid();
                SdkHelper.getInstance().getPassThroughGameSceneInfo(String.valueOf(rid), getGameSceneInfoCb);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
            LogUtils.e(TAG, "Network is not connect");
        }
    }

    /**
     * Returns the index of the first scene whose state is "play", or -1 when there is none,
     * including for an empty list.
     */
    private int getPlaySceneDataIndex(List<SceneData> data) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            SceneData scene = data.get(i);
            if (scene.getState().equals("play")) {
                index = i;
                break;
            }
        }

        return index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so a late response is not delivered to a destroyed activity.
        SdkHelper.getInstance().unregisterCallback(getGameSceneInfoCb);
    }
}
