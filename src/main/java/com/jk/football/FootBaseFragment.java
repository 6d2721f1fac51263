/*
 * Inflates the layout a subclass supplies, then runs the subclass's view, event and data setup in
 * that fixed order, and fires a one-time lazy load the first time the fragment becomes visible.
 * Three paths lead into loadData: the user-visible hint used by pager-style switching,
 * onHiddenChanged used by show/hide switching, and onResume. loadData runs onLazyLoad only while
 * the fragment is resumed and the pending flag is set, then clears the flag. A false hint or a
 * hide calls onInvisible instead. The host activity is cached on attach and dropped on detach.
 */
package com.jk.football;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FootBaseFragment extends Fragment {

    protected FragmentActivity hostActivity;
    // 是否还需要执行懒加载
    protected boolean loadPending = true;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a host that is not a
        // FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    /**
     * 快速获得控件实例
     *
     * @param id 控件的id
     * @return 具体的view的子类
     */
    protected <T extends View> T findView(@IdRes int id) {
        // Works only after onCreateView has assigned rootView; the generic return type lets
        // callers skip the cast.
        return rootView.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The init hooks run after rootView is set, so findView can be used inside them.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    /**
     * 获得资源文件中XML布局文件的id
     *
     * @return 布局资源id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 在这里初始化视图，后续会陆续添加与视图相关的方法
     */
    protected abstract void initView();

    /**
     * 在这里设置相关的事件监听
     */
    protected abstract void initEvent();

    /**
     * 在这里做数据初始化工作
     */
    protected abstract void initData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData();
        } else {
            onInvisible();
        }
    }

    /**
     * 执行fragment懒加载事件，只执行一次
     */
    protected void loadData() {
        // A visibility change that arrives before the fragment is resumed is ignored here, and
        // loadPending stays true until onResume or a later visibility change calls this again.
        if (loadPending && isResumed()) {
            onLazyLoad();
            loadPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a load whose visible hint arrived before the fragment was resumed, as long as
        // the fragment is not hidden at that point.
        if (getUserVisibleHint() && !isHidden()) {
            loadData();
        }
    }

    /**
     * 在fragment首次对用户可见时调用
     */
    protected void onLazyLoad() {
    }

    /**
     * 当fragment不可见时触发
     */
    protected void onInvisible() {
    }

    /**
     * 在用add和show、hide切换fragment时，被hide的fragment，setUserVisibleHint（）不会触发，因此有了下面这个方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        } else {
            onInvisible();
        }
    }

    /**
     * 及时清理保存的属性，让系统回收，避免内存泄漏
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after it detaches.
        hostActivity = null;
    }
}
