package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.common.business.R;
import app.common.business.util.GenericUtils;
import app.core.ActivityStack;
import app.util2.PermissionUtils;
import app.util2.ToastUtils;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import com.lanvalor.lib.views.LoadingDialog;
import com.lanvalor.lib.views.TitleBar;

/**
 * Base of the app's screens: lays out getLayoutId(), creates the presenter and model named by the
 * type arguments (as BaseFragment does), finds the title bar, runs the set-up hooks in order, and keeps ActivityStack's
 * current activity up to date.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseRequest> extends AppCompatActivity {

    protected T presenter;
    protected E model;
    /** The layout's title bar (id title_bar), if it has one. */
    protected TitleBar titleBar;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so the stack's current activity is the screen that last
        // came to the front.
        ActivityStack.getInstance().setCurrentActivity(this);
        setContentView(getLayoutId());
        titleBar = findViewById(R.id.title_bar);
        // After setContentView and before the set-up hooks, so initData and initView can use the
        // presenter.
        initMvp();
        initImmersionBar();
        // the screen's data (intent extras) first, so that its views are set up with it
        initData();
        initView();
        initListeners();
        // Last, once the views and listeners exist to take the results.
        loadData();
    }

    /** Not null for the screens' layouts, as the Kotlin screens read it. */
    @NonNull
    @Override
    public <V extends android.view.View> V findViewById(int id) {
        return super.findViewById(id);
    }

    protected void initMvp() {
        // Type arguments by position: 0 is the presenter, 1 is the model.
        presenter = (T) GenericUtils.newInstance(this, 0);
        model = (E) GenericUtils.newInstance(this, 1);
        // Wired only when both exist; a screen without them keeps null fields.
        if (presenter != null && model != null) {
            // A view is attached only if the screen implements BaseView.
            if (this instanceof BaseView) {
                presenter.attachView((BaseView) this);
            }
            presenter.setModel(model);
        }
    }

    protected void initImmersionBar() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed before the window goes, or its window would leak.
        hideLoadingDialog();
        if (presenter != null) {
            presenter.detachView();
        }
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every answer goes to PermissionUtils, which acts only on the request codes it asked for.
        PermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在玩命加载...");
        }
        // Not shown twice, nor on a finishing screen.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void dismissLoading() {
        hideLoadingDialog();
    }

    /** Pull to refresh on a screen's list. */
    public void onRefresh() {
    }

    /** Reload after the screen's error view is tapped. */
    protected void onRefreshData() {
    }

    /** The session has ended: says so, and signs out as the personal centre's sign-out does. */
    protected void handleLoginExpired(String message, boolean finish) {
        // A null message gets the default text.
        ToastUtils.showShortToast(message == null ? "登录已失效，请重新登录" : message);
        // Posts true under the tag "loginOut"; the subscribers to that tag do the sign-out.
        RxBus.getDefault().post(true, "loginOut");
        if (finish) {
            finish();
        }
    }

    public void showMessage(String msg) {
        ToastUtils.showShortToast(msg);
    }

    public void showMessageWithContext(Context context, String msg) {
        ToastUtils.showShortToast(msg);
    }
}
