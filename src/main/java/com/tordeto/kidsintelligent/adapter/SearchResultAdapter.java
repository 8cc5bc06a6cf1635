/*
 * Flattens the album and content lists into two parallel lists, rows and rowTypes. The
 * RecyclerView callbacks only index into these two lists. Every addData call rebuilds both lists
 * from scratch and refreshes the whole view. contentPage is the one counter that outlives a
 * rebuild: footer taps advance it, and a new search resets it. For example, 2 albums and 3
 * contents give 9 rows: header, album, album, more, header, content, content, content, more.
 */
package com.tordeto.kidsintelligent.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.SearchResultBean;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.activity.AlbumContentActivity;
import com.tordeto.kidsintelligent.manager.GlideLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results in two sections, "专辑" then "内容". Each section has a header row, its item rows
 * and a "更多" footer that asks the listener for the next page ("没有更多" once its last page has
 * arrived; the listener then says so).
 * A section without items is not shown. Album rows open AlbumContentActivity themselves; taps on a
 * content row's rl_left and item_album_content_function go to the child-click listener with the
 * adapter position, which indexes getData().
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * These are the values stored in rowTypes and returned as view types, so a recycled holder is
     * only reused for a row with the same layout.
     */
    private static final int TYPE_ALBUM_HEADER = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_ALBUM_MORE = 2;
    private static final int TYPE_CONTENT_HEADER = 3;
    private static final int TYPE_CONTENT = 4;
    private static final int TYPE_CONTENT_MORE = 5;

    private final Context context;
    /**
     * Accumulates across pages until addData is called with isNew true.
     */
    private final List<SearchResultBean> albums = new ArrayList<>();
    private final List<SearchResultBean> contents = new ArrayList<>();
    /**
     * These flags only change the footer text. Footer taps still reach the listener on the last
     * page.
     */
    private boolean lastAlbumPage;
    private boolean lastContentPage;
    /**
     * Content page handed to OnLoadMoreListener: the first page is 0, each "更多内容" asks for the
     * next one.
     */
    private int contentPage = 0;

    /**
     * One entry per row: the bean for item rows, null for headers and footers.
     */
    private final List<SearchResultBean> rows = new ArrayList<>();
    /**
     * Always the same size as rows, because addRow is the only place either list grows.
     */
    private final List<Integer> rowTypes = new ArrayList<>();

    /**
     * Any of these may be null, and a tap then does nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private OnQueryMoreListener onQueryMoreListener;
    private BaseQuickAdapter.OnItemChildClickListener onChildClickListener;

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    public interface OnQueryMoreListener {
        void onQueryMore();
    }

    public SearchResultAdapter(Context context, List<SearchResultBean> albums, List<SearchResultBean> contents,
                               boolean lastAlbumPage, boolean lastContentPage) {
        this.context = context;
        // isNew is true here, so the adapter starts with contentPage 0.
        addData(albums, contents, lastAlbumPage, lastContentPage, true);
    }

    /**
     * Appends the albums and contents (isNew true replaces both sections) and updates both "more"
     * footers.
     */
    public void addData(List<SearchResultBean> albums, List<SearchResultBean> contents,
                        boolean lastAlbumPage, boolean lastContentPage, boolean isNew) {
        // A new search also resets the page counter, so the next "更多内容" asks for page 1 again.
        if (isNew) {
            this.albums.clear();
            this.contents.clear();
            contentPage = 0;
        }
        // A null list counts as "no new items" for that section.
        if (albums != null) {
            this.albums.addAll(albums);
        }
        if (contents != null) {
            this.contents.addAll(contents);
        }
        // Both flags are overwritten on every call, whether or not the call is a new search.
        this.lastAlbumPage = lastAlbumPage;
        this.lastContentPage = lastContentPage;
        buildRows();
        // A full refresh is needed because positions shift. For example, if 2 more albums arrive,
        // every content row moves down by 2 positions.
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        rowTypes.clear();
        // A section with no items gets no header and no footer, so its "more" row disappears too.
        if (!albums.isEmpty()) {
            addRow(null, TYPE_ALBUM_HEADER);
            for (SearchResultBean bean : albums) {
                addRow(bean, TYPE_ALBUM);
            }
            addRow(null, TYPE_ALBUM_MORE);
        }
        if (!contents.isEmpty()) {
            addRow(null, TYPE_CONTENT_HEADER);
            for (SearchResultBean bean : contents) {
                addRow(bean, TYPE_CONTENT);
            }
            addRow(null, TYPE_CONTENT_MORE);
        }
    }

    private void addRow(SearchResultBean bean, int type) {
        rows.add(bean);
        rowTypes.add(type);
    }

    /**
     * The row list, indexed by adapter position; header and footer rows are null.
     */
    public List getData() {
        // Returns the live list, not a copy, as a raw List. Its elements are SearchResultBean, or
        // null at header and footer positions, so callers must check the row type or null before
        // using an element.
        return rows;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnQueryMoreListener(OnQueryMoreListener onQueryMoreListener) {
        this.onQueryMoreListener = onQueryMoreListener;
    }

    public void setOnChildClickListener(BaseQuickAdapter.OnItemChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch covers TYPE_CONTENT.
        int layoutId;
        switch (viewType) {
            case TYPE_ALBUM_HEADER:
            case TYPE_CONTENT_HEADER:
                layoutId = R.layout.item_search_header;
                break;
            case TYPE_ALBUM_MORE:
            case TYPE_CONTENT_MORE:
                layoutId = R.layout.item_search_more;
                break;
            case TYPE_ALBUM:
                layoutId = R.layout.item_album_list_layout;
                break;
            default:
                layoutId = R.layout.item_search_content;
                break;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // This is null for header and footer rows. Only the TYPE_ALBUM and TYPE_CONTENT cases use
        // it.
        final SearchResultBean bean = rows.get(position);
        // The corner radius is read in pixels and truncated to an int. The options are built again
        // on every bind.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.image_corner_radius)));
        options.placeholder(R.drawable.default_load_error_img1).error(R.drawable.default_load_error_img1);
        switch (getItemViewType(position)) {
            case TYPE_ALBUM_HEADER:
                ((TextView) holder.getView(R.id.item_search_header_tv)).setText("专辑");
                break;
            case TYPE_CONTENT_HEADER:
                ((TextView) holder.getView(R.id.item_search_header_tv)).setText("内容");
                break;
            case TYPE_ALBUM_MORE:
                ((TextView) holder.getView(R.id.item_search_more_tv)).setText(lastAlbumPage ? "没有更多专辑" : "更多专辑");
                // Click listeners are set again on each bind because holders are recycled between
                // rows of the same type.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onQueryMoreListener != null) {
                            onQueryMoreListener.onQueryMore();
                        }
                    }
                });
                break;
            case TYPE_CONTENT_MORE:
                ((TextView) holder.getView(R.id.item_search_more_tv)).setText(lastContentPage ? "没有更多内容" : "更多内容");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onLoadMoreListener != null) {
                            // Pre-increments the page number. The first tap asks for page 1 and a
                            // second tap asks for page 2. The counter goes up even if that request
                            // fails or if it was already the last page.
                            onLoadMoreListener.onLoadMore(++contentPage);
                        }
                    }
                });
                break;
            case TYPE_ALBUM:
                ((TextView) holder.getView(R.id.item_title_tv)).setText(bean.getAlbumBean().getAlbumName());
                ((TextView) holder.getView(R.id.item_audio_count)).setText(bean.getAlbumBean().getAlbumCount() + "个");
                GlideLoaderManager.getInstance().displayImage(context, bean.getAlbumBean().getAlbumImg(),
                        (ImageView) holder.getView(R.id.item_iv), options);
                // bean is the one bound at this position. notifyDataSetChanged rebinds every row
                // after any change, so the bean stays current.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("album", bean.getAlbumBean());
                        ActivityUtils.startActivity(bundle, AlbumContentActivity.class);
                    }
                });
                break;
            case TYPE_CONTENT:
                ((TextView) holder.getView(R.id.item_album_content_name)).setText(bean.getAlbumContentBean().getContentName());
                GlideLoaderManager.getInstance().displayImage(context, bean.getAlbumContentBean().getAlbumImg(),
                        (ImageView) holder.getView(R.id.item_album_content_img), options);
                View.OnClickListener childClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at tap time rather than bind time. It skips the tap
                        // when the holder is no longer laid out, which is the NO_POSITION case.
                        int pos = holder.getAdapterPosition();
                        if (onChildClickListener != null && pos != RecyclerView.NO_POSITION) {
                            // The adapter argument is null, so the listener has to find the item
                            // through getData().get(pos).
                            onChildClickListener.onItemChildClick(null, v, pos);
                        }
                    }
                };
                holder.getView(R.id.rl_left).setOnClickListener(childClick);
                holder.getView(R.id.item_album_content_function).setOnClickListener(childClick);
                break;
            default:
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Searches the row's views on every call; no ids are cached.
         */
        View getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
