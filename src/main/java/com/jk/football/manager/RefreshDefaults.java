/*
 * Sets process-wide defaults for SmartRefreshLayout through static setters rather than on any one
 * layout. It first turns on vector drawables from resources via AppCompatDelegate. It then
 * registers an initializer that each layout runs to set five flags and its primary colors. Last,
 * it registers a header creator that returns a ClassicsHeader using a DynamicTimeFormat.
 */
package com.jk.football.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;

import com.jk.football.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class RefreshDefaults {
    /**
     * 初始化默认下拉控件
     */
    public static void initRefreshDefaults() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The initializer gets each layout with its own context, so the flag calls and colors are
        // applied per layout.
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.n(true);
                layout.j(false);
                layout.m(true);
                layout.k(true);
                layout.l(true);
                //主题设置
                layout.setPrimaryColorsId(R.color.clo_f0f2f5, R.color.clo_313131);
            }
        });

        //设置头部刷新样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull final Context context, @NonNull RefreshLayout layout) {
                // A new header is built on every call, so each layout gets its own ClassicsHeader
                // view instead of sharing one.
                return new ClassicsHeader(context)
                        //指定为经典Header
                        .setTimeFormat(new DynamicTimeFormat("\u66f4\u65b0\u4e8e %s"));
            }
        });
    }
}
