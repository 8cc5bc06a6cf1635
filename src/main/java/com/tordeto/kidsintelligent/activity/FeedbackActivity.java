/*
 * Collects feedback text and up to nine images and sends them to the server in one request. The
 * grid adapter holds the chosen images plus a trailing placeholder tile, marked by a fixed local
 * path, while fewer than nine are chosen. Every change to the grid rebuilds it through
 * getShowRealList, which strips the tile, and getShowAllList, which adds it back. Tapping the tile
 * opens the image picker, whose result returns in onActivityResult. The confirm button checks the
 * text, then uploadFeedbackPicture encodes the images as Base64 and posts them with the text.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.UploadPictureResp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.FeedbackAdapter;
import com.tordeto.kidsintelligent.manager.RobotManager;
import com.tordeto.kidsintelligent.manager.UserManager;
import com.tordeto.kidsintelligent.utils.AppUtils;
import com.tordeto.kidsintelligent.utils.FeedbackItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseBarActivity implements View.OnClickListener,BaseQuickAdapter.OnItemChildClickListener {

    private static final String TAG = "FeedbackActivity";
    /**
     * Ties the picker launched in startCallUpSelector to the result check in onActivityResult,
     * which ignores any other request code.
     */
    private final int REQUEST_CODE = 100; //设置一个请求码

    private TextView tvCount;
    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private EditText editText;
    /**
     * Set anew on each submit in uploadFeedbackPicture.
     */
    private RequestCallback uploadCallback;
    private RequestCallback addCallback;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        editText = findViewById(R.id.feedback_edt);
        tvCount = findViewById(R.id.feedback_tv_count);
        recyclerView = findViewById(R.id.feedback_recyclerView);
        // Three columns, so the nine-image cap fills exactly three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new FeedbackItemDecoration(ConvertUtils.dp2px(5)));
        // The grid starts with only the placeholder tile, because getShowAllList(null) builds a
        // new empty list, which is below nine.
        adapter = new FeedbackAdapter(this, R.layout.item_feedback_picture, getShowAllList(null));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.feedback_btn_confirm).setOnClickListener(this);
        adapter.setOnItemChildClickListener(this);
        findViewById(R.id.feedback_tv_wx).setOnClickListener(this);
        findViewById(R.id.feedback_tv_copy).setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field after each edit, e.g. 37 characters shows "37/500"; the watcher
                // only shows the count against 500 and does not cut the text.
                int length = editText.getText().length();
                tvCount.setText(length + "/" + 500);
            }
        });
    }

    private void startCallUpSelector(boolean camera, int pickMode, List<MediaEntity> mediaEntityList) {
        // Opens the image picker for images only, with zero to nine picks to match the grid's
        // nine-slot cap, compression on, and the current real images passed in as already picked.
        // The choice comes back in onActivityResult under REQUEST_CODE.
        Phoenix.with()
                //主题颜色
                .theme(ContextCompat.getColor(this, R.color.color_ffcc))
                //只加载图片
                .fileType(MimeType.ofImage())
                //最大选择数量为9，int类型
                .maxPickNumber(9)
                //最小选择数量为0，int类型
                .minPickNumber(0)
                //每行显示个数，int类型
                .spanCount(4)
                //是否启用预览功能
                .enablePreview(true)
                //是否启用相机功能
                .enableCamera(camera)
                //是否启用动画功能
                .enableAnimation(false)
                //是否启用压缩
                .enableCompress(true)
                //压缩图片大小最小过滤值，单位kb
                .compressPictureFilterSize(1024)
                //压缩视频大小最小过滤值，单位kb
                .compressVideoFilterSize(2018)
                //设置压缩尺寸，如果有裁剪功能，则为裁剪优化尺寸
                .thumbnailHeight(160)
                //设置压缩尺寸，如果有裁剪功能，则为裁剪优化尺寸
                .thumbnailWidth(160)
                //是否启用点击声音
                .enableClickSound(false)
                //是否启用预览功能
                .enablePreview(false)
                //要显示的媒体文件列表
                .pickedMediaList(mediaEntityList)
                //视频过滤时长
                .videoFilterTime(0)
                //设置媒体显示最小尺寸，单位kb.
                .mediaFilterSize(0)
                .start(this, pickMode, REQUEST_CODE);
    }

    /**
     * Appends the placeholder tile to the given list itself, not a copy, when it holds fewer than
     * nine items; null starts a new list. Example: 4 images give 5 items, while 9 images stay 9
     * with no tile.
     */
    private List<MediaEntity> getShowAllList(List<MediaEntity> mediaEntityList) {
        if (mediaEntityList == null) {
            mediaEntityList = new ArrayList<>();
        }
        if (mediaEntityList.size() < 9) {
            MediaEntity itemEntity = new MediaEntity();
            itemEntity.setLocalPath("添加");
            mediaEntityList.add(itemEntity);
        }
        return mediaEntityList;
    }

    /**
     * Copies the adapter's data so that removing the tile does not change what the grid shows.
     * Only the last entry is dropped, and only if it is the placeholder; with nine real images
     * nothing is removed.
     */
    private List<MediaEntity> getShowRealList() {
        if (adapter == null) {
            return new ArrayList<>();
        }
        List<MediaEntity> datas = adapter.getData();
        List<MediaEntity> realy = new ArrayList<>();
        realy.addAll(datas);
        int delPosition = realy.size() - 1;
        if ("添加".equals(realy.get(delPosition).getLocalPath())) {
            realy.remove(delPosition);
        }
        return realy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("requestCode=" + requestCode + ",resultCode=" + resultCode);
        //判断请求码
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            //处理结果
            List<MediaEntity> mediaEntityList = Phoenix.result(data);
            if (mediaEntityList != null && !mediaEntityList.isEmpty()) {
                // A single picked image is added to the current real images unless an item with
                // the same local path is already there. The tile is then re-added, e.g. 3 current
                // plus 1 new gives 4 images and the tile.
                if (mediaEntityList.size() == 1) {
                    MediaEntity itemEntity = mediaEntityList.get(0);
                    if(itemEntity == null || existEntity(itemEntity)) {
                        return;
                    }
                    List<MediaEntity> realy = getShowRealList();
                    realy.add(itemEntity);
                    adapter.setNewData(getShowAllList(realy));
                } else {
                    // A result of several images replaces the whole list rather than adding to it.
                    adapter.setNewData(getShowAllList(mediaEntityList));
                }
            }
        }
    }

    /**
     * Matches by local path across all adapter items, the placeholder included, so every item must
     * have a non-null path.
     */
    private boolean existEntity(MediaEntity itemEntity) {
        if (adapter == null) return false;
        for (MediaEntity mediaEntity : adapter.getData()) {
            if (mediaEntity.getLocalPath().equals(itemEntity.getLocalPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.feedback_btn_confirm) {
            // Spaces are removed only for the emptiness check, so input of spaces alone is
            // rejected, while the text sent later is the field's unchanged text.
            String content = editText.getText().toString().replace(" ","");
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入反馈内容！");
                return;
            }
            // The text may go alone, with no image.
            List<MediaEntity> realy = getShowRealList();
            // Index 0 means every real image from the first one on is included.
            uploadFeedbackPicture(realy,0);
        }
    }

    /**
     * Needs a robot from RobotManager before anything else; without one it only shows a toast and
     * sends nothing. The index is the first image position to encode.
     */
    private void uploadFeedbackPicture(final List<MediaEntity> realy, int index) {
        if(RobotManager.getInstance().getmRobot() == null){
            ToastUtils.showShort("请添加设备");
            return;
        }

        // Return code 0 counts as success and closes the screen. Any other code shows the server
        // message and keeps the input so the user can retry.
        uploadCallback = new RequestCallback<UploadPictureResp>() {
            @Override
            public void onResponse(UploadPictureResp rsp) {
                if (rsp.getRet() == 0) {
                    ToastUtils.showShort("反馈提交成功！");
                    finish();
                } else {
                    ToastUtils.showShort("反馈提交失败：" + rsp.getMsg());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.showShort("反馈提交异常："+errorMsg);
            }
        };

        if (NetworkUtils.isConnected()) {
            // The pictures go along with the text as Base64, in one request.
            List<String> pictures = new ArrayList<>();
            // Images with an empty local path are skipped, so the list sent can be shorter than
            // realy.
            for (int i = index; i < realy.size(); i++) {
                //跳过没有本地路径的图片
                if (!TextUtils.isEmpty(realy.get(i).getLocalPath())) {
                    pictures.add(AppUtils.fileToBase64(realy.get(i).getLocalPath()));
                }
            }
            // The user id is sent as a string next to the phone number and the raw field text; the
            // no-network branch below sends nothing.
            SdkHelper.getInstance().sendFeedback(String.valueOf(UserManager.getInstance().getUserId()),
                    UserManager.getInstance().getUserPhone(), editText.getText().toString(), pictures, uploadCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Removing an item and then rebuilding through getShowRealList and getShowAllList keeps
        // exactly one trailing tile. Deleting one of nine images leaves eight, so the tile comes
        // back and the grid still shows nine cells.
        if (R.id.feedback_iv_del == view.getId()) {
            // The position must lie within the current data, otherwise the click is ignored.
            if (position < adapter.getData().size()) {
                adapter.remove(position);
                // Below nine images the add tile comes back.
                this.adapter.setNewData(getShowAllList(getShowRealList()));
            }
        } else if (R.id.feedback_iv_picture == view.getId()) {
            List<MediaEntity> datas = adapter.getData();
            int lastPositon = datas.size() - 1;
            // Only the last cell can be the tile. A tap opens the picker (camera on, pick mode 1,
            // current real images preselected) only when that cell is the placeholder; taps on
            // real images do nothing.
            if (lastPositon == position) {
                if ("添加".equals(datas.get(lastPositon).getLocalPath())) {
                    startCallUpSelector(true, 1, getShowRealList());
                }
            }
        }
    }
}
