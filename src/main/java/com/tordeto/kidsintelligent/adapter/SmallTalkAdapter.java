/*
 * Drives a ListView of chat messages with two row layouts. getItemViewType picks layout 0 for
 * phone messages whose id equals the current user's id, and layout 1 for everything else. getView
 * recycles rows via a cached ViewHolder, then binds the time, an avatar and name by message kind,
 * the text, and an unread dot. A voice-area click builds a new VoicePlayClickListener, stores it
 * in clickListener for getClickListener, records the message id as read in the database and sets
 * the item's status to 1.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.bean.BabyInfoBean;
import com.rallarix.robot.bean.SmallTalkMessageBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.db.DbManager;
import com.tordeto.kidsintelligent.db.entity.ChatMessageEntity;
import com.tordeto.kidsintelligent.listener.VoicePlayClickListener;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class SmallTalkAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so changes made by the caller are seen on the next bind
     * without copying.
     */
    private List<SmallTalkMessageBean> mList;
    private Context mContext;
    /**
     * Replaced on every voice click, so getClickListener returns the listener of the most recent
     * click, or null before any click.
     */
    private VoicePlayClickListener clickListener;

    public SmallTalkAdapter(Context context, List<SmallTalkMessageBean> list) {
        // 传入相关数据
        this.mContext = context;
        this.mList = list;
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the two values getItemViewType returns, so ListView only hands back a convertView
     * inflated for the same type.
     */
    @Override
    public int getViewTypeCount() {
        // 设置绘制数量
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前应该绘制的类型：0 or 1
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle. Its views are looked up
        // once and cached in the tag for later binds.
        if (convertView == null) {
            // 从布局文件中解析出Item布局
            if(type==0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_chat_msg_type0, null);
            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_chat_msg_type1, null);
            }

            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.chat_msg_tv_time);
            holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.chat_msg_iv_avatar);
            holder.tvName = (TextView) convertView.findViewById(R.id.chat_msg_tv_name);
            holder.tvText = (TextView) convertView.findViewById(R.id.chat_msg_iv_text);
            holder.ivVoice = (ImageView) convertView.findViewById(R.id.chat_msg_iv_voice) ;
            holder.layoutVoice = (LinearLayout)convertView.findViewById(R.id.chat_msg_layout_voice);
            holder.ivUnRead = (ImageView) convertView.findViewById(R.id.chat_msg_iv_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final  ViewHolder finalHolder = holder;
        final SmallTalkMessageBean chatMessage = mList.get(position);

        // Each row shows its own time, parsed by formatTime and reformatted by TimeUtils.
        if(position == 0){
            long curTime = formatTime(mList.get(position).getTime());
            finalHolder.tvTime.setVisibility(View.VISIBLE);
            finalHolder.tvTime.setText(TimeUtils.millis2String(curTime));
        }else{
            long curTime = formatTime(mList.get(position).getTime());
            long preTime = formatTime(mList.get(position-1).getTime());
            if(curTime - preTime <= 5*60*1000){
                finalHolder.tvTime.setVisibility(View.VISIBLE);
                finalHolder.tvTime.setText(TimeUtils.millis2String(curTime));
            }else{
                finalHolder.tvTime.setVisibility(View.VISIBLE);
                finalHolder.tvTime.setText(TimeUtils.millis2String(curTime));
            }
        }
        // Type 0 is the current user's own message, so the avatar and nickname come from
        // UserManager, not from the message.
        if(type == 0){
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_user_icon).error(R.drawable.default_user_icon).dontAnimate();
            GlideLoaderManager.getInstance().displayImage(mContext, UserManager.getInstance().getAvatarUrl(), finalHolder.ivAvatar, options);
            finalHolder.tvName.setText(UserManager.getInstance().getUserNickName());
        }else{
            // Other phone users get a fixed name, and an empty URL that resolves to the default
            // user icon.
            if("phone".equals(chatMessage.getType())){
                finalHolder.tvName.setText("暂无昵称");
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_user_icon).error(R.drawable.default_user_icon).dontAnimate();
                GlideLoaderManager.getInstance().displayImage(mContext, "", finalHolder.ivAvatar, options);
            }else{
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_baby_icon).error(R.drawable.default_baby_icon).dontAnimate();
                // Robot-side messages use the baby profile. The icon and the name each fall back
                // to defaults independently when the profile is null or the field is empty.
                BabyInfoBean babyInfo = RobotManager.getInstance().getBabyInfo();
                if(babyInfo!=null && !TextUtils.isEmpty(babyInfo.getIconUrl())){
                    GlideLoaderManager.getInstance().displayImage(mContext, babyInfo.getIconUrl(), finalHolder.ivAvatar, options);
                }else{
                    GlideLoaderManager.getInstance().displayImage(mContext, R.drawable.default_baby_icon, finalHolder.ivAvatar, options);
                }
                if(babyInfo!=null && !TextUtils.isEmpty(babyInfo.getNickName())){
                    finalHolder.tvName.setText(babyInfo.getNickName());
                }else{
                    finalHolder.tvName.setText("宝宝");
                }
            }
        }

        if(TextUtils.isEmpty(chatMessage.getText())){
            // 无文字时在末尾字符上显示占位图片
            ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.chat_message_robot_text_img);
            // With "  1", start = 2 and end = 3, so the image replaces only the final character,
            // after two spaces.
            SpannableString spannableString = new SpannableString("  1");
            int start = spannableString.length() - 1;
            int end = spannableString.length();
            spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalHolder.tvText.setText(spannableString);
        }else{
            finalHolder.tvText.setText(chatMessage.getText());
        }

        // Status 0 marks an unheard message. The voice click below sets it to 1.
        if(chatMessage.getStatus() == 0){
            finalHolder.ivUnRead.setVisibility(View.VISIBLE);
        }else{
            finalHolder.ivUnRead.setVisibility(View.GONE);
        }
        finalHolder.layoutVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is the value computed at the top of getView, so the listener gets the
                // layout kind of the row it was bound to.
                clickListener = new VoicePlayClickListener(chatMessage,finalHolder.ivVoice,null,SmallTalkAdapter.this,mContext,type);
                clickListener.onClick(v);
                // The read mark is stored per user and message id, and the in-memory status is
                // updated as well. The dot itself only hides when the row is rebound.
                ChatMessageEntity messageEntity = new ChatMessageEntity(UserManager.getInstance().getUserId(),mList.get(position).getMsg_id());
                DbManager.getInstance().insertChatMessageEntity(messageEntity);
                mList.get(position).setStatus(1);
            }
        });
        return convertView;
    }

    /**
     * Strings longer than 19 characters are parsed with milliseconds. The 19-character pattern
     * yyyy-MM-dd HH:mm:ss covers the rest. A null time throws on length().
     */
    private long formatTime(String time) {
        long formatTime = -1;
        if(time.length() > 19){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            formatTime = TimeUtils.string2Millis(time,dateFormat);
        }else{
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatTime = TimeUtils.string2Millis(time,dateFormat);
        }
        return  formatTime;
    }

    class ViewHolder{
        TextView tvTime,tvName,tvText;
        CircleImageView ivAvatar;
        ImageView ivVoice,ivUnRead;
        LinearLayout layoutVoice;
    }

    // 根据数据源的type来决定
    @Override
    public int getItemViewType(int position) {
        // Both the phone type and the id match are required. A phone message from another user
        // falls into type 1.
        return ("phone".equals(mList.get(position).getType()) && mList.get(position).getId()== UserManager.getInstance().getUserId())? 0 : 1;
    }

    public VoicePlayClickListener getClickListener() {
        return clickListener;
    }
}
