/*
 * Binds story entries to home-screen tiles through the quick-adapter base class. The constructor
 * loads two resource arrays up front: a string array and, via getIconArrays, an icon id array.
 * convert then uses the 1-based sequence number as an index into the icon array, shows the lock
 * overlay by state, and passes the score to the gem image level.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.rsp.GameStoryInfoRsp;
import com.tordeto.kidsintelligent.R;

import java.util.List;

public class HomeGameStoryListAdapter extends BaseQuickAdapter<GameStoryInfoRsp.StoryData, BaseImageViewHolder> {
    private final Context context;
    private String[] storySequenceName;
    private int[] homeStoryIconRes;
    public HomeGameStoryListAdapter(Context context,  List<GameStoryInfoRsp.StoryData> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
        storySequenceName = context.getResources().getStringArray(R.array.story_sequence);
        // getIconArrays reads this field's context, so context must be assigned before this call.
        homeStoryIconRes = getIconArrays(R.array.home_story_icon);

    }

    @Override
    protected void convert(BaseImageViewHolder helper, GameStoryInfoRsp.StoryData item) {
        String state = item.getState();
        ImageView lockBg = helper.getView(R.id.lock_bg);
        // INVISIBLE rather than GONE keeps the overlay's space in the layout for unlocked tiles.
        if("lock".equals(state)){
            lockBg.setVisibility(View.VISIBLE);
        }else {
            lockBg.setVisibility(View.INVISIBLE);
        }
        int score = item.getScore();
        ImageView gemStone = helper.getView(R.id.main_home_iv_gem_stone);
        gemStone.setImageLevel(score);

        int sequenceNum = item.getSequenceNum();
        helper.setText(R.id.main_home_iv_sequence,item.getName());
        helper.addOnClickListener(R.id.main_home_iv_state);
        // The sequence number is 1-based: sequenceNum 1 uses homeStoryIconRes[0]. A value of 0 or
        // beyond the array length throws.
        helper.setImageResource(R.id.main_home_iv_state, homeStoryIconRes[sequenceNum - 1]);
    }

    /**
     * Copies each entry's resource id, using 0 for entries that are not resources, and recycles
     * the TypedArray before returning. Any exception yields a one-element array holding 0.
     */
    public int[] getIconArrays(int resId){
        try {
            TypedArray typedArray = context.getResources().obtainTypedArray(resId);
            int len = typedArray.length();
            int[] resIds = new int[len];
            for (int i = 0; i < len; i++) {
                resIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
            return resIds;
        }catch (Exception e){
            e.printStackTrace();
        }
        return new int[1];
    }
}
