/*
 * Shows robot game entries: a title, a rounded cover, an info text, and only the first voice
 * command parsed out of the item's command string.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

import java.util.List;

/**
 * 游戏
 */
public class BabyGamesAdapter extends BaseQuickAdapter<RobotGameInfoBean, BaseImageViewHolder> {

    private final Context context;

    public BabyGamesAdapter(Context context, List<RobotGameInfoBean> data, int layoutResId) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, RobotGameInfoBean item) {
        helper.setText(R.id.item_title_tv, item.getName());

        // 圆角矩形
        RoundedCorners roundedCorners = new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius));
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        //图片加载
        GlideLoaderManager.getInstance().displayImage(context, item.getImg(), helper.getView(R.id.item_iv), options);

        // Every square bracket is removed, so a raw value such as [sing,dance] becomes sing,dance;
        // getCommand must not return null here.
        String command = item.getCommand().replaceAll("[\\[\\]]","");
        String info = item.getInfo();

        helper.setText(R.id.tv_info,info);
        // 只显示第一条指令
        int commaIndex = command.indexOf(",");
        String stripCommand = commaIndex >= 0 ? command.substring(0, commaIndex) : command;
        helper.setText(R.id.tv_command,stripCommand);
    }
}
