/*
 * Declares the calls a presenter of type T makes on its view: loading and progress indicators,
 * refresh and load-more completion states, and the whole-page loading, empty and failure pages.
 */
package iquest.aiyuangong.com.iquest.base;

/**
 * Basic interface for views
 *
 */

public interface BaseView<T> {
    void setPresenter(T presenter);

    void showLoadWithText(String text);

    void showProgressWithText(String text, int progress);

    void clearLoadingAndProgress();

    void clearLoading();

    void onStartLoad();

    void setLoadMoreCompleteState(boolean isSuccess, boolean hasMore);// 在加载更多网络请求完毕后，下拉控件回到准备状态

    void setRefreshCompleteState(boolean isSuccess, boolean hasMore); // 下拉刷新请求完毕后回到空闲状态

    void showLoadPage(); // 显示页面加载中

    void showNoDataPage(); // 显示无数据页面

    void hideLoadPage(); // 不显示页面加载中

    void showFailLoadPage(); // 显示页面加载失败

    void showNoMoreData(boolean isShow); // 显示没有更多数据
}
