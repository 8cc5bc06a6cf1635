/*
 * Lists game scenes with a name, score over total questions and an introduction. Each row's
 * background and icon are picked by the scene's sequence number from resource arrays that the
 * constructor reads once.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.content.res.TypedArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.rsp.GameSceneInfoRsp;
import com.tordeto.kidsintelligent.R;

import java.util.List;

public class GameSceneListAdapter extends BaseQuickAdapter<GameSceneInfoRsp.SceneData, BaseImageViewHolder> {

    private final Context context;
    /**
     * Drawable ids read from the scene background array.
     */
    private int[] sceneBgRes;
    private int[] sceneIconRes;

    public GameSceneListAdapter(Context context, List<GameSceneInfoRsp.SceneData> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
        sceneBgRes = getIconArrays(R.array.scene_bg);
        sceneIconRes = getIconArrays(R.array.scene_icon);
    }

    @Override
    protected void convert(BaseImageViewHolder helper, GameSceneInfoRsp.SceneData item) {
        int sequenceNum = item.getSequenceNum();

        // Sequence numbers are treated as starting at 1: number 1 maps to index 0, and number 4
        // maps to background index 0 and icon index 3. Backgrounds repeat every 3 scenes and icons
        // every 6.
        helper.setImageResource(R.id.iv_bg, sceneBgRes[(sequenceNum - 1) % 3]);
        helper.setImageResource(R.id.iv_icon, sceneIconRes[(sequenceNum - 1) % 6]);

        // For example, a score of 7 out of 10 questions is shown as 7/10.
        String score = item.getScore() + "/" + item.getTotalQuestions();
        String name = item.getName();

        helper.setText(R.id.tv_sequence_title, name);
        helper.setText(R.id.tv_score, score);
        if (item.getIntroduce() != null) {
            helper.setText(R.id.tv_introduce, item.getIntroduce());
        } else {
            // Rows are recycled, so a fallback text is always set when the introduction is null.
            helper.setText(R.id.tv_introduce, "游戏简介：暂无");

        }

    }

    /**
     * Reads the drawable ids from an array resource, storing 0 for any entry that is not a
     * resource. If reading throws, it returns a one-element array holding 0.
     */
    public int[] getIconArrays(int arr) {
        int[] arrs;
        try {
            TypedArray typedArray = context.getResources().obtainTypedArray(arr); //读取资源数组中的图片id
            int length = typedArray.length();
            arrs = new int[length];
            for (int i = 0; i < length; i++) {
                arrs[i] = typedArray.getResourceId(i, 0);
            }
            // Recycled once the ids are copied out; the TypedArray must not be used after this.
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            arrs = new int[1];
        }
        return arrs;
    }
}
