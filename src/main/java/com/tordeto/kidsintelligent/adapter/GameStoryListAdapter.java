/*
 * Draws story levels as a winding river. Each row's background tile and left margin come from
 * fixed tables indexed by row position, and a separate set is used when the list has at most 3
 * items. Each row shows a level number counted from the bottom, or a lock, plus a star image
 * chosen by its score. The resource id arrays are loaded once in the constructor, and margins are
 * converted from dp using the screen density.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.rsp.GameStoryInfoRsp;
import com.tordeto.kidsintelligent.R;

import java.util.List;

public class GameStoryListAdapter extends BaseQuickAdapter<GameStoryInfoRsp.StoryData, BaseImageViewHolder> {

    // 生成河流状布局格子
    int[] riverIconRes3;
    /**
     * Left margins in dp for the short layout, indexed by row position.
     */
    int[] dpPos3 = {201, 180, 50};
    int[] riverIconRes;
    /**
     * Left margins in dp for the longer layout, indexed by row position; its eight entries cover
     * positions 0 to 7.
     */
    int[] dpPos = {201, 69, 185, 203, 62, 210, 228, 80};
    // 切换故事关卡数字图标
    int[] riverNumRes;
    //切换故事关卡星星图标
    int[] scoreRes;


    private final Context context;


    public GameStoryListAdapter(Context context, List<GameStoryInfoRsp.StoryData> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
        // Must run after context is assigned, because getIconArrays reads resources through it.
        riverIconRes3 = getIconArrays(R.array.story_river_icon3); //story_river_icon3存放iv_bg布局的资源
        riverIconRes = getIconArrays(R.array.story_river_icon); //story_river_icon存放iv_bg布局的资源
        riverNumRes = getIconArrays(R.array.story_number_icon); //story_number_icon存放iv_state布局的资源
        scoreRes = getIconArrays(R.array.story_score_icon);
    }


    @Override
    protected void convert(BaseImageViewHolder helper, GameStoryInfoRsp.StoryData item) {
        //关卡位置
        int position = helper.getLayoutPosition();
        //关卡分数
        int score = item.getScore();

        // The background table is chosen from the total item count, so adding or removing items
        // can switch every row between the two sets.
        if (getItemCount() <= 3){
            helper.setBackgroundRes(R.id.iv_bg, riverIconRes3[position]); //设置iv_bg的背景资源图片

        }else {
            helper.setBackgroundRes(R.id.iv_bg, riverIconRes[position]); //设置iv_bg的背景资源图片

        }
        // Any state other than lock is treated as unlocked; getState must not return null.
        if (!item.getState().equals("lock")) {
            // Level numbers count down from the top: with 5 levels, position 0 uses number icon
            // index 4 and the last row uses index 0.
            helper.setImageResource(R.id.iv_state, riverNumRes[getData().size() - position - 1]);// 关卡数字
        } else {
            helper.setImageResource(R.id.iv_state, R.drawable.story_lock);// 锁起来的关卡
        }
        //设置故事分数图片
        helper.setImageResource(R.id.iv_score, scoreRes[score]);
        //设置StoryLayout
        /**
         *  //这里设置条目的左边距
         */

        LinearLayout storylineLayout = helper.getView(R.id.game_story_layout);
        helper.addOnClickListener(R.id.game_story_layout);//绑定item点击事件
        if (storylineLayout != null) {

            // Copies the current params into RelativeLayout params, which assumes the story layout
            // sits inside a RelativeLayout.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(storylineLayout.getLayoutParams());
            if (getItemCount() <= 3){
                float leftMargin = dpPos3[position];
                //dp转px后设置左边距
                p.setMargins(dip2px(context, leftMargin), 0, 0, 0);
                storylineLayout.setLayoutParams(p);
            }else {
                // Margins in the long layout are shifted 5 dp left, so position 0 uses 196 dp
                // instead of 201.
                float leftMargin = dpPos[position] - 5;
                //dp转px后设置左边距
                p.setMargins(dip2px(context, leftMargin), 0, 0, 0);
                storylineLayout.setLayoutParams(p);
            }

        }
    }

    /**
     * Same reading as in the scene list: ids are copied from the array resource, non-resource
     * entries become 0, and a failure yields a one-element array holding 0.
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
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            arrs = new int[1];
        }
        return arrs;
    }

    /**
     * Converts dp to pixels using the display density.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 201 dp at density 1.5 gives
        // 301.5, plus 0.5 makes 302.
        return (int) (dpValue * scale + 0.5f);
    }
}
