/*
 * Runs a keyword search over albums and content through SdkHelper and shows both kinds in one
 * SearchResultAdapter list. A search from the keyboard or the search button first goes through
 * hideSoftKeyBoard, which resets both page numbers to 1 and sets isSearch. Then loadDatas records
 * which halves to ask for in isLoadAlbum and isLoadContent. The single mSearchCallBack reads those
 * flags to keep only the halves asked for. On the first response after a search it wires the
 * adapter's more listeners, which call loadDatas again for one half at a time. Tapping a row plays
 * its content or offers actions for it through MusicControlManager.
 */
package com.tordeto.kidsintelligent.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallarix.robot.bean.SearchResultBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkHelper;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.SearchResultAdapter;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.main_paradise_search)
    TextView etSearch;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    private static final String TAG = "SearchActivity";

    private Context context;

    private SearchResultAdapter searchResultAdapter;

    /**
     * Set by each loadDatas call; the response callback reads it to decide whether album beans in
     * the reply are kept.
     */
    private boolean isLoadAlbum;

    //内容
    private boolean isLoadContent;

    /**
     * True from hideSoftKeyBoard until the next response; only that response registers the
     * load-more and query-more listeners.
     */
    private boolean isSearch;

    /**
     * Album page asked for. hideSoftKeyBoard resets it to 1 and each query-more raises it by one,
     * e.g. 1 becomes 2 on the first tap.
     */
    private int albumPageNum = 1;

    /**
     * Content page asked for. hideSoftKeyBoard resets it to 1 and load-more sets it to the page
     * the adapter passes.
     */
    private int contentPageNum = 1;

    /**
     * Only the most recent play request callback is held, so onDestroy unregisters that one.
     */
    private RequestCallback sendPlayListCb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {

        context = this;

        // Starts empty, with both halves marked as the last page, until the first response adds
        // rows.
        searchResultAdapter = new SearchResultAdapter(context, new ArrayList<SearchResultBean>(), new ArrayList<SearchResultBean>(), true, true);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        search_recycler_view.setLayoutManager(mLinearLayoutManager);
        search_recycler_view.setAdapter(searchResultAdapter);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {

                        // Order matters: hideSoftKeyBoard resets the page numbers and sets
                        // isSearch before loadDatas sends them.
                        hideSoftKeyBoard();
                        loadDatas(true, true);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        searchResultAdapter.setOnChildClickListener(this);
    }

    @OnClick({R.id.tv_search, R.id.iv_back})
    void onClick(View v){

        switch (v.getId()){

            case R.id.tv_search:
                hideSoftKeyBoard();
                loadDatas(true, true);
                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void loadDatas(boolean isLoadAlbum, boolean isLoadContent){

        this.isLoadAlbum = isLoadAlbum;
        this.isLoadContent = isLoadContent;

        // With no connection nothing is sent, and the flags just set stay as they are.
        if (NetworkUtils.isConnected()){

            showProgress(R.string.loading);
            String queryString = etSearch.getText().toString().trim();
            // Both page numbers are sent every time, with the two flags telling the SDK which
            // halves to search; the reply arrives in mSearchCallBack.
            SdkHelper.getInstance().searchContentAlbum(mSearchCallBack, queryString, albumPageNum, contentPageNum, isLoadAlbum, isLoadContent);
        } else {

            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    private RequestCallback mSearchCallBack = new RequestCallback() {
        @Override
        public void onResponse(Object rspBean) {
            // The reply is cast to a list of SearchResultBean, each one flagged as album or
            // content.
            List<SearchResultBean> mSearchResultBeanList = (List<SearchResultBean>)rspBean;
            hideProgress();
            // Only the halves asked for are shown: a new search (both halves) replaces the rows, a
            // page of more is appended. The footers keep offering more, as the listeners below
            // always ask for the next page.
            List<SearchResultBean> albums = new ArrayList<>();
            List<SearchResultBean> contents = new ArrayList<>();
            for (SearchResultBean bean : mSearchResultBeanList) {
                if (bean.isAlbum() && isLoadAlbum) {
                    albums.add(bean);
                } else if (!bean.isAlbum() && isLoadContent) {
                    contents.add(bean);
                }
            }
            // After a query-more, isLoadAlbum is true and isLoadContent is false, so contents
            // stays empty and the last argument is false.
            searchResultAdapter.addData(albums, contents, false, false, isLoadAlbum && isLoadContent);
            // After the first response to a new search, isSearch is false, so later pages reuse
            // the listeners registered here.
            if (isSearch){
                isSearch = false;

                searchResultAdapter.setOnLoadMoreListener(new SearchResultAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int page) {
                        // The adapter supplies the content page to ask for; the album page is left
                        // as it is.
                        contentPageNum = page;
                        loadDatas(false, true);
                    }
                });

                searchResultAdapter.setOnQueryMoreListener(new SearchResultAdapter.OnQueryMoreListener() {
                    @Override
                    public void onQueryMore() {
                        albumPageNum ++;
                        loadDatas(true, false);
                    }
                });

                searchResultAdapter.setOnChildClickListener(SearchActivity.this);
            }
        }

        @Override
        public void onFail(int errorCode, String errorMessage) {
            LogUtils.e(TAG, "搜索失败 ： msg  " + errorMessage + " ,ret : " + errorCode);
            hideProgress();
            // A failure also passes through hideSoftKeyBoard, which sets isSearch and resets both
            // page numbers to 1.
            hideSoftKeyBoard();
        }
    };

    /**
     * Besides hiding the keyboard, this starts a fresh search state; each caller that searches
     * runs it before loadDatas.
     */
    private void hideSoftKeyBoard(){
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        isSearch = true;
        albumPageNum = 1;
        contentPageNum = 1;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes the adapter's data list, so the tapped row's bean is looked up there.
        SearchResultBean mSearchResultBean = (SearchResultBean)searchResultAdapter.getData().get(position);

        switch (view.getId()){

            case R.id.rl_left:
                // Keeps the returned callback so onDestroy can unregister it.
                sendPlayListCb = MusicControlManager.getInstance().sendPlayContent(mSearchResultBean.getAlbumContentBean());
                break;
            case R.id.item_album_content_function:
                MusicControlManager.getInstance().showBottomOperationDialog(this, mSearchResultBean.getAlbumContentBean(), null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops local playback and drops the last play callback from SdkHelper when the screen
        // closes.
        LocalPlayerManager.getInstance().killMediaPlayer();
        SdkHelper.getInstance().unregisterCallback(sendPlayListCb);
    }
}
