/*
 * Binds family members to tiles via the quick-adapter base class. An entry whose identity is the
 * invite value becomes an add tile, with the avatar hidden. Every other entry gets an avatar, a
 * gender icon derived from its identity words, its identity and nickname, and a badge. The badge
 * marks the admin, whose id equals adminId, or the baby-identity entry as a device. Badge and tile
 * state are reset at the start of convert, because holders are reused across both kinds of tile.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.UserInfoBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.view.CircleImageView;

import java.util.List;

public class SmalltalkMemberListAdapter extends BaseQuickAdapter<UserInfoBean, BaseImageViewHolder> {
    private final Context context;
    /**
     * Set once in the constructor, so a change of admin needs a new adapter.
     */
    private int adminId;

    public SmalltalkMemberListAdapter(Context context,  List<UserInfoBean> data, int layoutResId,int adminId) {
        super(layoutResId, data);
        this.context = context;
        this.adminId = adminId;
    }

    @Override
    protected void convert(BaseImageViewHolder helper, UserInfoBean item) {
        // A recycled holder may still show the admin or device badge of the tile it showed before.
        helper.setImageResource(R.id.hat_iv, 0);
        helper.setVisible(R.id.shadow_iv, false);
        helper.setText(R.id.admin_tv, "");
        if ("邀请".equals(item.getIdentity())) {
            helper.setImageResource(R.id.moon_iv, R.drawable.member_add_icon);
            helper.setVisible(R.id.head_iv, false);
            helper.setText(R.id.name_tv, item.getNickname());
        }else{
            // A holder that showed the invite tile gets its avatar back and its add icon cleared.
            helper.setVisible(R.id.head_iv, true);
            helper.setImageResource(R.id.moon_iv, 0);
            String iconUrl = item.getIconUrl();
            CircleImageView headIv = helper.getView(R.id.head_iv);
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_user_icon).error(R.drawable.default_user_icon);
            // An empty URL is passed as "" so the error drawable shows the default user icon.
            GlideLoaderManager.getInstance().displayImage(context, TextUtils.isEmpty(iconUrl)?"":iconUrl, headIv, options);
            // A missing identity defaults to the string given here, which falls into the girl-icon
            // branch below.
            String identity = TextUtils.isEmpty(item.getIdentity())?"妈妈":item.getIdentity();
            // Identities containing any of the six listed words get the boy icon, and all others
            // get the girl icon. The single | evaluates every contains call, but gives the same
            // result as ||.
            if (identity.contains("爸爸") | identity.contains("爷爷") | identity.contains("姥爷") | identity.contains("哥哥") | identity.contains("弟弟") | identity.contains("叔叔")) {
                helper.setImageResource(R.id.sex_iv, R.drawable.member_boy);
            } else {
                helper.setImageResource(R.id.sex_iv, R.drawable.member_girl);
            }
            helper.setText(R.id.id_tv, identity);
            helper.setText(R.id.name_tv, item.getNickname());

            // The admin check comes first, so an admin whose identity is the baby value still gets
            // the admin badge.
            if (item.getId() == adminId) {
                helper.setImageResource(R.id.hat_iv, R.drawable.member_hat);
                helper.setVisible(R.id.shadow_iv, true);
                helper.setText(R.id.admin_tv, "管理员");
            } else if ("宝宝".equals(item.getIdentity())) {
                helper.setVisible(R.id.shadow_iv, true);
                helper.setText(R.id.admin_tv, "设备");
            }
        }
    }
}
