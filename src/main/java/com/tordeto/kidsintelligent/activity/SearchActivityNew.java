/*
 * Runs a keyword search through SdkHelper that first fetches a page of albums and a page of
 * resources together, then pages through each kind separately. findTagOrResource builds a new
 * SearchResultAdapter from the combined reply and wires its load-more and query-more listeners to
 * findResource and findTag. Those two keep the latest page bean in mFindResourceBean or
 * mFindTagBean and derive the next page number from it. Once a bean is the last page they refuse
 * with a toast; otherwise they append their rows to the current adapter. Each request keeps its
 * callback in a field so onDestroy can unregister it, and every call passes the model constant.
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
import com.rallarix.robot.bean.AlbumBean;
import com.rallarix.robot.bean.AlbumContentBean;
import com.rallarix.robot.bean.FindResourceBean;
import com.rallarix.robot.bean.FindTagBean;
import com.rallarix.robot.bean.SearchResultBean;
import com.rallarix.robot.call.RequestCallback;
import com.rallarix.robot.net.SdkConfig;
import com.rallarix.robot.net.SdkHelper;
import com.rallarix.robot.rsp.FindResourceRsp;
import com.rallarix.robot.rsp.FindTagOrResourceRsp;
import com.rallarix.robot.rsp.FindTagRsp;
import com.tordeto.kidsintelligent.R;
import com.tordeto.kidsintelligent.adapter.SearchResultAdapter;
import com.tordeto.kidsintelligent.manager.LocalPlayerManager;
import com.tordeto.kidsintelligent.manager.MusicControlManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityNew extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.main_paradise_search)
    TextView etSearch;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    /**
     * Logs from this screen are tagged with SearchActivity's simple name.
     */
    private static final String TAG = SearchActivity.class.getSimpleName();

    private Context context;

    private SearchResultAdapter searchResultAdapter;

    private RequestCallback sendPlayListCb;

    /**
     * Latest album page from the server, null before any search; its page number and last-page
     * flag drive findTag.
     */
    private FindTagBean mFindTagBean;

    /**
     * Latest resource page; it drives findResource the same way mFindTagBean drives findTag.
     */
    private FindResourceBean mFindResourceBean;

    /**
     * The query whose results are shown. More albums and resources are asked for with it, not with
     * edited text that has not been searched.
     */
    private String mQueryString = "";

    /**
     * Passed as the first argument to every SdkHelper find call.
     */
    private final String model = "MoonA1";

    /**
     * Each of these three holds only the latest request of its kind, so onDestroy can unregister
     * it.
     */
    private RequestCallback findTagOrResourceCb;

    private RequestCallback findTagCb;

    private RequestCallback findResourceCb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {

        context = this;

        // No adapter is set here; the list stays empty until the first search reply creates one.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        search_recycler_view.setLayoutManager(mLinearLayoutManager);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {

                        // Only hides the keyboard; paging state comes from the page beans that the
                        // reply stores.
                        hideSoftKeyBoard();
                        findTagOrResource();
                    }
                }
                return false;
            }
        });
    }

    @OnClick({R.id.tv_search, R.id.iv_back})
    void onClick(View v){

        switch (v.getId()){

            case R.id.tv_search:
                hideSoftKeyBoard();
                findTagOrResource();
                break;
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void findTagOrResource(){

        if (NetworkUtils.isConnected()){

            showProgress(R.string.loading);
            // Final so the reply handler can store this exact text in mQueryString, even if the
            // field is edited while the request is pending.
            final String queryString = etSearch.getText().toString().trim();
            findTagOrResourceCb = new RequestCallback<FindTagOrResourceRsp>() {
                @Override
                public void onResponse(FindTagOrResourceRsp rspBean) {
                    hideProgress();
                    // Stored only on success, so after a failed search, more-loading still uses
                    // the previous query.
                    mQueryString = queryString;
                    List<SearchResultBean> mTagList = new ArrayList<>();
                    List<SearchResultBean> mResourceList = new ArrayList<>();
                    // A null reply still produces an empty adapter, and the page beans then keep
                    // the values they had.
                    if (null != rspBean){
                        mFindTagBean = rspBean.getPage1();
                        mFindResourceBean = rspBean.getPage2();

                        if (null != mFindTagBean && null != mFindTagBean.getList()){
                            for (AlbumBean albumBean : mFindTagBean.getList()) {
                                SearchResultBean mSearchResultBean = new SearchResultBean();
                                // Album rows wrap AlbumBean and the resource rows below wrap
                                // AlbumContentBean; the album flag tells them apart.
                                mSearchResultBean.setAlbum(true);
                                mSearchResultBean.setAlbumBean(albumBean);
                                mTagList.add(mSearchResultBean);
                            }
                        }

                        if (null != mFindResourceBean && null != mFindResourceBean.getList()){
                            for (AlbumContentBean albumContentBean : mFindResourceBean.getList()) {
                                SearchResultBean mSearchResultBean = new SearchResultBean();
                                mSearchResultBean.setAlbum(false);
                                mSearchResultBean.setAlbumContentBean(albumContentBean);
                                mResourceList.add(mSearchResultBean);
                            }
                        }
                    }

                    // A missing page counts as the last one; e.g. with no album page,
                    // isLastAlbumPage is true.
                    boolean isLastAlbumPage = null == mFindTagBean ? true : mFindTagBean.isLastPage();
                    boolean isLastContentPage = null == mFindResourceBean ? true : mFindResourceBean.isLastPage();
                    // Each search replaces the adapter, dropping the rows and listeners of the
                    // previous query.
                    searchResultAdapter = new SearchResultAdapter(context, mTagList, mResourceList, isLastAlbumPage, isLastContentPage);
                    search_recycler_view.setAdapter(searchResultAdapter);

                    searchResultAdapter.setOnLoadMoreListener(new SearchResultAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(int page) {
                            // The page argument is not used; findResource works out the next page
                            // from mFindResourceBean.
                            findResource();
                        }
                    });

                    searchResultAdapter.setOnQueryMoreListener(new SearchResultAdapter.OnQueryMoreListener() {
                        @Override
                        public void onQueryMore() {
                            findTag();
                        }
                    });

                    searchResultAdapter.setOnChildClickListener(SearchActivityNew.this);

                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    LogUtils.e(TAG, "搜索失败 ： msg  " + errorMessage + " ,ret : " + errorCode);
                    hideProgress();
                    hideSoftKeyBoard();
                }
            };
            SdkHelper.getInstance().findTagOrResource(model, queryString, findTagOrResourceCb);

        } else {

            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Fetches the next page of albums for mQueryString and appends them to the current adapter.
     */
    private void findTag(){

        if (NetworkUtils.isConnected()){

            // Once the stored page is the last one, a toast is shown and no request is sent.
            if (null != mFindTagBean && mFindTagBean.isLastPage()){
                ToastUtils.showShort("没有更多专辑");
                return;
            }

            showProgress(R.string.loading);
            int tagPageNumber;
            // With no stored page the count starts at 0; otherwise it is the stored page number
            // plus one, e.g. with page 0 shown the request is for page 1.
            if (null == mFindTagBean){
                tagPageNumber = 0;
            } else {
                tagPageNumber = mFindTagBean.getPageNumber() + 1;
            }
            findTagCb = new RequestCallback<FindTagRsp>() {
                @Override
                public void onResponse(FindTagRsp rspBean) {
                    hideProgress();
                    List<SearchResultBean> mTagList = new ArrayList<>();

                    if (null != rspBean){
                        // The new page replaces the stored one, so its number and last-page flag
                        // drive the next call.
                        mFindTagBean = rspBean.getPage();

                        if (null != mFindTagBean&& null != mFindTagBean.getList()){
                            for (AlbumBean albumBean : mFindTagBean.getList()) {
                                SearchResultBean mSearchResultBean = new SearchResultBean();
                                mSearchResultBean.setAlbum(true);
                                mSearchResultBean.setAlbumBean(albumBean);
                                mTagList.add(mSearchResultBean);
                            }
                        }
                    }

                    boolean isLastAlbumPage = null == mFindTagBean ? true : mFindTagBean.isLastPage();
                    boolean isLastContentPage = null == mFindResourceBean ? true : mFindResourceBean.isLastPage();

                    if (null != searchResultAdapter){
                        // Only album rows are added: the resource half is an empty list, and both
                        // last-page flags come from the current beans.
                        searchResultAdapter.addData(mTagList, new ArrayList<SearchResultBean>(), isLastAlbumPage, isLastContentPage, false);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    LogUtils.e(TAG, "搜索失败 ： msg  " + errorMessage + " ,ret : " + errorCode);
                    hideProgress();
                    hideSoftKeyBoard();
                }
            };
            // Asks with the last searched query and the SDK's album page size.
            SdkHelper.getInstance().findTag(model, mQueryString, tagPageNumber, SdkConfig.RESOURCE_SEARCH_MAX_SIZE_ALBUM, findTagCb);

        } else {

            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Fetches the next page of resources for mQueryString and appends them, in the same way as
     * findTag.
     */
    private void findResource(){

        if (NetworkUtils.isConnected()){

            if (null != mFindResourceBean && mFindResourceBean.isLastPage()){
                ToastUtils.showShort("没有更多内容");
                return;
            }

            int resourcePageNumber;

            // Numbered as in findTag: 0 with no stored page, otherwise the stored number plus one.
            if (null == mFindResourceBean){
                resourcePageNumber = 0;
            } else {
                resourcePageNumber = mFindResourceBean.getPageNumber() + 1;
            }

            showProgress(R.string.loading);
            findResourceCb = new RequestCallback<FindResourceRsp>() {
                @Override
                public void onResponse(FindResourceRsp rspBean) {
                    hideProgress();
                    List<SearchResultBean> mResourceList = new ArrayList<>();

                    if (null != rspBean){
                        mFindResourceBean = rspBean.getPage();

                        if (null != mFindResourceBean && null != mFindResourceBean.getList()){
                            for (AlbumContentBean albumContentBean : mFindResourceBean.getList()) {
                                SearchResultBean mSearchResultBean = new SearchResultBean();
                                mSearchResultBean.setAlbum(false);
                                mSearchResultBean.setAlbumContentBean(albumContentBean);
                                mResourceList.add(mSearchResultBean);
                            }
                        }
                    }

                    boolean isLastAlbumPage = null == mFindTagBean ? true : mFindTagBean.isLastPage();
                    boolean isLastContentPage = null == mFindResourceBean ? true : mFindResourceBean.isLastPage();

                    if (null != searchResultAdapter){
                        // Only resource rows are added; the album half stays an empty list.
                        searchResultAdapter.addData(new ArrayList<SearchResultBean>(), mResourceList, isLastAlbumPage, isLastContentPage, false);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    LogUtils.e(TAG, "搜索失败 ： msg  " + errorMessage + " ,ret : " + errorCode);
                    hideProgress();
                    hideSoftKeyBoard();
                }
            };
            // Unlike findTag, no page size is passed here.
            SdkHelper.getInstance().findResource(model, mQueryString, resourcePageNumber, findResourceCb);

        } else {

            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    private void hideSoftKeyBoard(){
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The tapped row's bean is read from the current adapter's data at position.
        SearchResultBean mSearchResultBean = (SearchResultBean)searchResultAdapter.getData().get(position);

        switch (view.getId()){

            case R.id.rl_left:
                // Keeps the callback so onDestroy can unregister it; any earlier one is replaced.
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
        // Stops local playback and unregisters the latest callback of each request kind when the
        // screen closes.
        LocalPlayerManager.getInstance().killMediaPlayer();
        SdkHelper.getInstance().unregisterCallback(sendPlayListCb);
        SdkHelper.getInstance().unregisterCallback(findTagOrResourceCb);
        SdkHelper.getInstance().unregisterCallback(findTagCb);
        SdkHelper.getInstance().unregisterCallback(findResourceCb);
    }
}
