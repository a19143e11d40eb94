/*
 * Base fragment that inflates its layout once, wires up a presenter and a model, and loads data
 * once the view exists and the fragment is visible. onCreateView inflates the layout, then calls
 * initMvp, initView and tryInitData in that order. setUserVisibleHint also calls tryInitData, and
 * the load then runs after a delay on the shared main-thread handler, calling loadData and then
 * onDataLoaded. Empty and error overlays are inflated on first use and added on top of the root
 * view, and clicks on either lead to onRetry. A loading dialog is created on demand and dropped in
 * onDestroyView.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.common.business.R;
import app.common.business.util.GenericUtils;
import app.common.business.util.ViewUtils;
import app.core.RecyclerViewHelper;
import com.lanvalor.lib.views.LoadingDialog;

/**
 * 封装Fragment生命周期，并定义子类共同的方法声明
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseRequest> extends Fragment {

    /**
     * fragment 根view
     */
    protected View rootView;

    /**
     * 宿主Activity的上下文
     */
    protected Context hostContext;

    /**
     * 是否已经调用onCreateView
     */
    protected boolean viewInitialized;

    private ViewStub errorStub;

    /**
     * 主线程Handler
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created by showLoadingDialog with the current activity and set back to null in
     * onDestroyView.
     */
    private LoadingDialog progressDialog;

    private final int defaultFlag = 0;

    /**
     * Empty-data overlay, inflated on the first showEmptyView call and reused after that.
     */
    private View emptyView;
    /**
     * 空数据提示图片
     */
    protected ImageView emptyImageView;
    protected TextView emptyTextView;
    /**
     * Error overlay, inflated on the first showErrorViewWithClear call and hidden again when its
     * reload control is clicked.
     */
    private View errorView;
    /**
     * Assigned by initMvp; it is attached and given the model only when both it and model are
     * non-null, and onDestroy detaches it.
     */
    protected T presenter;
    protected E model;
    /**
     * fragment是否用户可见
     */
    protected boolean isUserVisible = true;

    public void showMessageWithContext(Context context, String custom) {
    }

    public void showMessage(String msg) {
    }

    /**
     * There is one runnable per fragment, so removeCallbacks on the shared static handler cancels
     * only this fragment's pending load.
     */
    private final Runnable loadRunnable = () -> initDataNow();

    /**
     * Runs after the delay. It clears viewInitialized, so every later tryInitData call, for
     * example when the fragment becomes visible again, refuses to load; it then calls loadData and
     * onDataLoaded in that order.
     */
    private void initDataNow() {
        // 填充各控件的数据
        viewInitialized = false;
        loadData();
        onDataLoaded();
    }

    /**
     * 数据加载后被调用
     */
    protected void onDataLoaded() {

    }

    /**
     * 此处进行控件的逻辑处理,比如设置adapter,设置监听
     */
    protected abstract void initView();

    private void onEmptyViewClick(View v) {
        onRetry();
    }

    /**
     * The error overlay is hidden before onRetry, so a retry that fails again can show it afresh
     * through showErrorViewWithClear.
     */
    private void onErrorViewClick(View v) {
        errorView.setVisibility(View.GONE);
        onRetry();
    }

    /**
     * 重新加数据,为空视图或出错视图点击后回调
     */
    protected void onRetry() {

    }

    /**
     * 具体Fragment中如何加载数据,子类实现
     */
    protected void loadData() {

    }

    /**
     * 子类可重写
     */
    protected void onRefresh() {

    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 尝试加载数据,只有视图创建完毕&对用户可见的时候,才会去加载数据,其他情况一律拒绝
     */
    private void tryInitData() {

        // Both conditions must hold. viewInitialized is true only between onCreateView and the
        // first run of loadRunnable, and isUserVisible starts true, so a fragment that never
        // receives setUserVisibleHint loads right after its view is created.
        if (!viewInitialized || !isUserVisible) {
            Log.d(getTargetFragment() == null ? "" : getTargetFragment().toString() + "=BaseFragment",
                    "拒绝执行initData，因为条件不满足");
            return;
        }
        // Loading is deferred by 300 ms on the shared main-thread handler. A load already queued
        // is replaced, and onDestroyView drops it.
        mainHandler.removeCallbacks(loadRunnable);
        mainHandler.postDelayed(loadRunnable, 300L);
    }

    /**
     * -1 is MATCH_PARENT for both width and height, so the empty and error overlays cover the
     * whole root view.
     */
    public ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(-1, -1);
    }

    /**
     * 设置空数据图片
     *
     * @param resId
     */
    protected void setEmptyImage(int resId) {
        // A zero resource id is ignored, and nothing happens until showEmptyView has created the
        // views.
        if (emptyImageView != null && resId != 0) {
            emptyImageView.setImageResource(resId);
        }
    }

    /**
     * 取消loading视图
     */
    protected void cancelLoading() {
        if (progressDialog != null) {
            progressDialog.dismissWithDelay();
        }
    }

    /**
     * Creates the presenter and the model through GenericUtils with indexes 0 and 1 and casts them
     * to T and E. The presenter gets this fragment as its view only if the fragment implements
     * BaseView, and it receives the model only when both instances are non-null.
     */
    protected void initMvp() {
        presenter = (T) GenericUtils.newInstance(this, 0);
        model = (E) GenericUtils.newInstance(this, 1);
        if (presenter != null && model != null) {
            if (this instanceof BaseView) {
                presenter.attachView((BaseView) this);
            }
            presenter.setModel(model);
        }
    }

    /**
     * 设置空数据文本
     *
     * @param resId
     */
    protected void setEmptyText(int resId) {
        if (emptyTextView != null && resId != 0) {
            emptyTextView.setText(getString(resId));
        }
    }

    /**
     * 设置空数据提示视图的显示与隐藏
     *
     * @param isShown
     */
    protected View showEmptyView(boolean isShown) {
        // The root layout must be a ViewGroup, because the overlay is added to it through a cast;
        // the overlay's click target is empty_content, which leads to onRetry.
        if (emptyView == null) {
            emptyView = View.inflate(getActivity(), getEmptyLayoutId(), null);
            emptyView.setVisibility(isShown ? View.VISIBLE : View.GONE);
            ((ViewGroup) rootView).addView(emptyView, createLayoutParams());
            emptyView.findViewById(R.id.empty_content).setOnClickListener(v -> onEmptyViewClick(v));
        } else {
            emptyView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        }
        // These views are looked up again on each call, so setEmptyImage and setEmptyText take
        // effect only after showEmptyView has run at least once.
        emptyImageView = (ImageView) ViewUtils.findView(emptyView, R.id.empty_image);
        emptyTextView = (TextView) ViewUtils.findView(emptyView, R.id.empty_text);
        return emptyView;
    }

    /**
     * 根据id从根视图中获取控件
     */
    protected <T extends View> T findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Keeps the list data; call showErrorViewWithClear with true to also clear the helper's data.
     */
    protected void showErrorView(RecyclerViewHelper rh) {
        showErrorViewWithClear(rh, false);
    }

    /**
     * 获取布局文件id
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 获取显示空数据内容物的布局id
     *
     * @return
     */
    protected int getEmptyLayoutId() {
        return R.layout.layout_empty;
    }

    /**
     * 加载视图出错时重写此方法,可显示错误界面
     *  @param rh       RecyclerViewHelper 用于显示控件状态,显示错误视图需要将其他视图隐藏
     * @param isClear  是否清除集合里的数据
     */
    protected void showErrorViewWithClear(RecyclerViewHelper rh, boolean isClear) {
        // Created once and added over the root view; later calls only make it visible again.
        if (errorView == null) {
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_error, null);
            ((ViewGroup) rootView).addView(errorView, createLayoutParams());
        }
        errorStub = errorView.findViewById(R.id.error_stub);
        // The stub is found only on the first call, because an inflated ViewStub leaves the view
        // tree, so the error layout is inflated and the reload listener is set once.
        if (errorStub != null) {
            errorStub.inflate();
            errorView.findViewById(R.id.error_reload).setOnClickListener(view -> onErrorViewClick(view));
        }
        // The empty overlay is hidden so that only the error view shows.
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        if (rh != null && isClear) rh.clearData();
    }

    protected void showLoadingDialog() {
        // The dialog is reused across calls, and show is skipped while it is already showing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), "正在玩命加载...");
        }
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    protected void showLoadingText(String text) {
        showLoadingDialog();
        // showLoadingDialog runs first so that progressDialog is non-null here.
        progressDialog.setMessage(text);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept after onDestroyView, so when the view is created again the same view is
        // returned and initMvp, initView and tryInitData do not run again.
        if (rootView == null) {
            Log.d(getActivity().getComponentName().getClassName() + "=BaseFragment=", "fragment-onCreateView:savedInstanceState= " + savedInstanceState);
            if (savedInstanceState != null) {
                Log.d(getActivity().getComponentName().getClassName() + "=BaseFragment=", "fragment-onCreateView:restoreInstance= " + savedInstanceState.getString("data"));
            }
            // Set before inflation and initView, so the tryInitData call at the end of this block
            // passes the view check.
            viewInitialized = true;
            this.rootView = inflater.inflate(getLayoutResId(), container, false);
            initMvp();
            initView();
            tryInitData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's weak view reference and unsubscribes its subscriptions.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a load still waiting on the shared handler, so it cannot run after the view is
        // gone.
        mainHandler.removeCallbacks(loadRunnable);
        dismissProgressDialog();
        // The dialog holds the old activity context, so it is dropped here and showLoadingDialog
        // creates a new one.
        progressDialog = null;
    }

    /**
     * 当前可见的Fragment,此方法被调用
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible retries the load. Becoming hidden only records the state and does not
        // cancel a load that is already queued.
        if (getUserVisibleHint()) {
            isUserVisible = true;
            tryInitData();
        } else {
            isUserVisible = false;
        }
    }

}
