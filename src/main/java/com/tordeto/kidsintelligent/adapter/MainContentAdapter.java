/*
 * Feeds a RecyclerView from three caller-owned lists held by reference: categories, robot games
 * and recommendation groups. getPositionOffset counts the header rows that exist, and getItemCount
 * adds the recommendation groups to that count. getItemViewType picks the row kind, and
 * onCreateViewHolder and onBindViewHolder turn that kind into one of three holders and fill it.
 * Recommendation and game rows show fixed slots (six and four) filled from their lists through
 * GlideLoaderManager. Each tap starts an activity through ActivityUtils, with extras in a Bundle.
 * mContext is taken from the parent at view creation, which RecyclerView always performs before
 * the first bind.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumClassifyBean;
import com.rallarix.robot.bean.AlbumRecommendBean;
import com.rallarix.robot.bean.RobotGameInfoBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AlbumContentActivity;
import com.tordeto.kidsintelligent.activity.AlbumListActivity;
import com.tordeto.kidsintelligent.activity.InteractiveGameListActivity;
import com.tordeto.kidsintelligent.activity.RobotGameDetailActivity;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;
import com.tordeto.kidsintelligent.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Home-screen list with up to three kinds of rows: the category grid at position 0, an optional
 * robot game row after it, then one row per AlbumRecommendBean. An absent header row takes no
 * position.
 */
public class MainContentAdapter extends RecyclerView.Adapter {
    public static final String TAG = "MainContentAdapter";

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than these two header types is treated there as a recommendation row.
     */
    public static final int TYPE_ALBUM_CLASSIFY = 0;
    public static final int TYPE_RECOMMEND_ITEM = 1;
    public static final int TYPE_ROBOT_GAME = 2;

    /**
     * Set from the parent view in onCreateViewHolder, not from the constructor argument, and used
     * by every bind for resources and image loading.
     */
    private Context mContext;
    /**
     * The three lists belong to the caller and are read on every count and bind, so changing them
     * needs a notify call on the adapter to keep positions consistent.
     */
    private List<AlbumClassifyBean> albumClassifyBeans;
    private List<AlbumRecommendBean> albumBeans;
    private List<RobotGameInfoBean> robotGames;

    /**
     * The context argument is not stored. Each list may be null, and a null list counts as absent.
     */
    public MainContentAdapter(Context context, List<AlbumClassifyBean> classification,
                              List<RobotGameInfoBean> robotGames, List<AlbumRecommendBean> albumBeans) {
        this.albumClassifyBeans = classification;
        this.robotGames = robotGames;
        this.albumBeans = albumBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaced on every creation with the parent's context, which the bind code and
        // HeadViewHolder use later.
        mContext = parent.getContext();
        if (viewType == TYPE_ALBUM_CLASSIFY) {
            View headItemView = LayoutInflater.from(mContext).inflate(R.layout.item_content_classify_grid_view, parent, false);
            return new HeadViewHolder(headItemView);
        } else if (viewType == TYPE_ROBOT_GAME) {
            View robotGameView = LayoutInflater.from(mContext).inflate(R.layout.item_content_robot_game, parent, false);
            return new RobotGameHolder(robotGameView);
        } else {
            View recommendItemView = LayoutInflater.from(mContext).inflate(R.layout.item_content_recomment, parent, false);
            return new RecommendViewHolder(recommendItemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the category grid while categories are present. The game row follows it
        // only while robotGames is non-null and non-empty; otherwise it falls through to a
        // recommendation row. This matches the header count of getPositionOffset.
        int classifyRows = (albumClassifyBeans != null && albumClassifyBeans.size() != 0) ? 1 : 0;
        // Example: with three categories and two games, position 0 is the grid, 1 is the game row,
        // and 2 onward are recommendations. With no categories, position 0 becomes the game row.
        if (position < classifyRows) {
            return TYPE_ALBUM_CLASSIFY;
        } else if (position == classifyRows && robotGames != null && robotGames.size() > 0) {
            return TYPE_ROBOT_GAME;
        } else {
            return TYPE_RECOMMEND_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            // The recommendation index is the adapter position minus the header count. With both
            // headers present, position 2 reads albumBeans[0]; with only the grid, position 1
            // does.
            int offset = getPositionOffset();
            AlbumRecommendBean albumBean = albumBeans.get(position - offset);
            // A null or empty group name becomes an empty string. The same value is captured by
            // the "more" listener and sent to the list screen.
            String albumBeanName = TextUtils.isEmpty(albumBean.getName()) ? "" : albumBean.getName();
            List<AlbumBean> albumBeanList = albumBean.getAlbumBeanList();
            viewHolder.mRecommendGroupTitle.setText(albumBeanName);
            viewHolder.mRecommendGroupMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchAlbumList(albumBeanName, albumBeanList);
                }
            });
            // The slot count comes from the holder (six) and the album count from the group. With
            // four albums, slots 0 to 3 are filled and the covers and titles of slots 4 and 5 are
            // hidden. Filled slots are set back to VISIBLE on each bind because holders are
            // recycled across groups.
            for (int i = 0; i < viewHolder.mCoverList.size(); i++) {
                if (i >= albumBeanList.size()) {
                    viewHolder.mCoverList.get(i).setVisibility(View.GONE);
                    viewHolder.mTitleList.get(i).setVisibility(View.GONE);
                } else {
                    viewHolder.mCoverList.get(i).setVisibility(View.VISIBLE);
                    viewHolder.mTitleList.get(i).setVisibility(View.VISIBLE);
                    final AlbumBean album = albumBeanList.get(i);
                    RequestOptions options = new RequestOptions();
                    // getDimension returns pixels as a float; the cast drops the fraction before
                    // the value becomes the corner radius.
                    RoundedCorners roundedCorners = new RoundedCorners((int) mContext.getResources().getDimension(R.dimen.image_corner_radius));
                    options = options.bitmapTransform(roundedCorners);
                    // The same drawable shows while the image loads and after a failed load.
                    options.placeholder(R.drawable.default_load_error_img0).error(R.drawable.default_load_error_img0);
                    GlideLoaderManager.getInstance().displayImage(mContext, album.getAlbumImg(), viewHolder.mCoverList.get(i), options);
                    viewHolder.mTitleList.get(i).setText(TextUtils.isEmpty(album.getAlbumName()) ? "暂无名称" :
                            album.getAlbumName());
                    // album is final, so each slot's listener opens the album that was in that
                    // slot at bind time.
                    viewHolder.mItemList.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            launchAlbumContent(album);
                        }
                    });
                }
            }
        } else if (holder instanceof RobotGameHolder) {
            RobotGameHolder viewHolder = (RobotGameHolder) holder;
            // The row title is fixed text, not taken from the data.
            viewHolder.mRobotGameGroupTitle.setText("互动游戏");
            viewHolder.mRobotGameGroupMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchRobotGameList();
                }
            });
            // Only four slots exist, so at most four games are shown. With six games, indices 0 to
            // 3 are bound and the rest are reachable only through the "more" list.
            for (int i = 0; i < Math.min(4, robotGames.size()); i++) {
                RobotGameInfoBean robotGame = robotGames.get(i);
                RequestOptions options = new RequestOptions();
                RoundedCorners roundedCorners = new RoundedCorners((int) mContext.getResources().getDimension(R.dimen.image_corner_radius));
                options = options.bitmapTransform(roundedCorners);
                options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
                GlideLoaderManager.getInstance().displayImage(mContext, robotGame.getImg(), viewHolder.mCoverList.get(i), options);
                viewHolder.mTitleList.get(i).setText(robotGame.getName());
                viewHolder.mItemList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchRobotGameDetail(robotGame);
                    }
                });
            }
        } else {
            // Any holder that is neither a recommendation nor a game holder is the category
            // header; the cast relies on onCreateViewHolder producing only these three types.
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.setClassifyAdapter();
        }
    }

    @Override
    public int getItemCount() {
        // Example: three categories, no games and five groups give 1 + 5 = 6 rows. A null
        // albumBeans leaves only the header rows.
        int count = getPositionOffset();
        if (albumBeans != null) {
            count += albumBeans.size();
        }

        return count;
    }

    // Number of header rows (classify grid, robot games) placed before the recommendation rows
    public int getPositionOffset() {
        int offset = 0;

        if (albumClassifyBeans != null && albumClassifyBeans.size() != 0) {
            offset++;
        }
        // This must match getItemViewType. The game row is counted exactly when a position is
        // typed TYPE_ROBOT_GAME; otherwise recommendation indices shift by one.
        if (robotGames != null && robotGames.size() != 0) {
            offset++;
        }
        return offset;
    }

    /**
     * Category header row. It listens for taps on its own grid cells and maps each cell position
     * straight to an index in albumClassifyBeans.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        @BindView(R.id.category_grid)
        NoScrollGridView mNoScrollGridView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is set once at creation, while the grid's adapter is replaced on each
            // bind.
            mNoScrollGridView.setOnItemClickListener(this);
        }

        /**
         * Builds a new MyGridAdapter over the current category list on every bind and sets one
         * column per category, so all categories sit in a single row. It needs mContext to be set
         * already.
         */
        public void setClassifyAdapter() {
            MyGridAdapter adapter = new MyGridAdapter(mContext, R.layout.item_gridview_layout, albumClassifyBeans);
            mNoScrollGridView.setNumColumns(albumClassifyBeans.size());
            mNoScrollGridView.setAdapter(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Grid position equals list index because the grid adapter is built from this same
            // list.
            int classifyId = albumClassifyBeans.get(position).getId();
            launchAlbumClassify(classifyId, albumClassifyBeans.get(position).getName());
        }
    }

    /**
     * Holder for the game row; its three lists give indexed access to the four bound slots, so
     * onBindViewHolder can loop over them.
     */
    class RobotGameHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.robot_game_group_title)
        TextView mRobotGameGroupTitle;
        @BindView(R.id.robot_game_group_more)
        TextView mRobotGameGroupMore;

        @BindView(R.id.robot_game_item_0)
        LinearLayout mRobotGameItem0;
        @BindView(R.id.robot_game_item_cover_0)
        ImageView mRobotGameItemCover0;
        @BindView(R.id.robot_game_item_title_0)
        TextView mRobotGameItemTitle0;

        @BindView(R.id.robot_game_item_1)
        LinearLayout mRobotGameItem1;
        @BindView(R.id.robot_game_item_cover_1)
        ImageView mRobotGameItemCover1;
        @BindView(R.id.robot_game_item_title_1)
        TextView mRobotGameItemTitle1;

        @BindView(R.id.robot_game_item_2)
        LinearLayout mRobotGameItem2;
        @BindView(R.id.robot_game_item_cover_2)
        ImageView mRobotGameItemCover2;
        @BindView(R.id.robot_game_item_title_2)
        TextView mRobotGameItemTitle2;

        @BindView(R.id.robot_game_item_3)
        LinearLayout mRobotGameItem3;
        @BindView(R.id.robot_game_item_cover_3)
        ImageView mRobotGameItemCover3;
        @BindView(R.id.robot_game_item_title_3)
        TextView mRobotGameItemTitle3;

        /**
         * Index i in each list refers to slot i; the constructor adds the views in that order
         * after ButterKnife has filled the fields.
         */
        public List<View> mItemList;
        public List<ImageView> mCoverList;
        public List<TextView> mTitleList;

        public RobotGameHolder(View itemView) {
            super(itemView);
            // bind must run before the lists are built, or the lists would hold nulls.
            ButterKnife.bind(this, itemView);
            mItemList = new ArrayList<>();
            mCoverList = new ArrayList<>();
            mTitleList = new ArrayList<>();

            mItemList.add(mRobotGameItem0);
            mItemList.add(mRobotGameItem1);
            mItemList.add(mRobotGameItem2);
            mItemList.add(mRobotGameItem3);
            mCoverList.add(mRobotGameItemCover0);
            mCoverList.add(mRobotGameItemCover1);
            mCoverList.add(mRobotGameItemCover2);
            mCoverList.add(mRobotGameItemCover3);
            mTitleList.add(mRobotGameItemTitle0);
            mTitleList.add(mRobotGameItemTitle1);
            mTitleList.add(mRobotGameItemTitle2);
            mTitleList.add(mRobotGameItemTitle3);
        }
    }

    /**
     * Holder for one recommendation group with six album slots, laid out the same way as
     * RobotGameHolder.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recommend_group_title)
        TextView mRecommendGroupTitle;
        @BindView(R.id.recommend_group_more)
        TextView mRecommendGroupMore;

        @BindView(R.id.recommend_item_0)
        LinearLayout mRecommendItem0;
        @BindView(R.id.recommend_item_cover_0)
        ImageView mRecommendItemCover0;
        @BindView(R.id.recommend_item_title_0)
        TextView mRecommendItemTitle0;

        @BindView(R.id.recommend_item_1)
        LinearLayout mRecommendItem1;
        @BindView(R.id.recommend_item_cover_1)
        ImageView mRecommendItemCover1;
        @BindView(R.id.recommend_item_title_1)
        TextView mRecommendItemTitle1;

        @BindView(R.id.recommend_item_2)
        LinearLayout mRecommendItem2;
        @BindView(R.id.recommend_item_cover_2)
        ImageView mRecommendItemCover2;
        @BindView(R.id.recommend_item_title_2)
        TextView mRecommendItemTitle2;

        @BindView(R.id.recommend_item_3)
        LinearLayout mRecommendItem3;
        @BindView(R.id.recommend_item_cover_3)
        ImageView mRecommendItemCover3;
        @BindView(R.id.recommend_item_title_3)
        TextView mRecommendItemTitle3;

        @BindView(R.id.recommend_item_4)
        LinearLayout mRecommendItem4;
        @BindView(R.id.recommend_item_cover_4)
        ImageView mRecommendItemCover4;
        @BindView(R.id.recommend_item_title_4)
        TextView mRecommendItemTitle4;

        @BindView(R.id.recommend_item_5)
        LinearLayout mRecommendItem5;
        @BindView(R.id.recommend_item_cover_5)
        ImageView mRecommendItemCover5;
        @BindView(R.id.recommend_item_title_5)
        TextView mRecommendItemTitle5;

        /**
         * Parallel lists of six entries each; onBindViewHolder indexes all three with the same
         * slot number.
         */
        public List<View> mItemList;
        public List<ImageView> mCoverList;
        public List<TextView> mTitleList;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemList = new ArrayList<>();
            mCoverList = new ArrayList<>();
            mTitleList = new ArrayList<>();

            mItemList.add(mRecommendItem0);
            mItemList.add(mRecommendItem1);
            mItemList.add(mRecommendItem2);
            mItemList.add(mRecommendItem3);
            mItemList.add(mRecommendItem4);
            mItemList.add(mRecommendItem5);
            mCoverList.add(mRecommendItemCover0);
            mCoverList.add(mRecommendItemCover1);
            mCoverList.add(mRecommendItemCover2);
            mCoverList.add(mRecommendItemCover3);
            mCoverList.add(mRecommendItemCover4);
            mCoverList.add(mRecommendItemCover5);
            mTitleList.add(mRecommendItemTitle0);
            mTitleList.add(mRecommendItemTitle1);
            mTitleList.add(mRecommendItemTitle2);
            mTitleList.add(mRecommendItemTitle3);
            mTitleList.add(mRecommendItemTitle4);
            mTitleList.add(mRecommendItemTitle5);
        }
    }

    /**
     * Opens the album list for one category and passes type 0. launchAlbumList uses the same keys,
     * but passes type 1 and a ready album list instead of an id.
     */
    private void launchAlbumClassify(int classifyId, String classifyName) {
        Bundle bundle = new Bundle();
        bundle.putInt("classifyId", classifyId);
        bundle.putString("classifyName", classifyName);
        bundle.putInt("type", 0);
        ActivityUtils.startActivity(bundle, AlbumListActivity.class);
    }

    private void launchAlbumList(String classifyName, List<AlbumBean> albumBeanList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("classifyName", classifyName);
        // The cast succeeds only if the list's runtime class is Serializable, as ArrayList is;
        // otherwise it throws ClassCastException.
        bundle.putSerializable("albumBeanList", (Serializable) albumBeanList);
        bundle.putInt("type", 1);
        ActivityUtils.startActivity(bundle, AlbumListActivity.class);
    }

    /**
     * Passes the whole album object as a Serializable extra under the key "album".
     */
    private void launchAlbumContent(AlbumBean albumBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", albumBean);
        ActivityUtils.startActivity(bundle, AlbumContentActivity.class);
    }

    /**
     * Starts the game list screen with no extras.
     */
    private void launchRobotGameList() {
        ActivityUtils.startActivity(InteractiveGameListActivity.class);
    }

    /**
     * Opens the detail screen for one game, which is passed whole under the key "robotGame".
     */
    private void launchRobotGameDetail(RobotGameInfoBean robotGame) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("robotGame", robotGame);
        ActivityUtils.startActivity(bundle, RobotGameDetailActivity.class);
    }
}
