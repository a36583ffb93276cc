package com.belrefen.rx;

import com.b.a.b_2;
import com.belrefen.base.activity.BaseActivity;

import io.reactivex.e_2;
import io.reactivex.f_2;
import io.reactivex.g_2;

public class RxTransformers {

    public static <T> g_2<T, T> applySchedulers() {
        return new g_2<T, T>() {
            @Override
            public f_2<T> a(e_2<T> upstream) {
                return upstream.b(io.reactivex.h.a_2.b())
                        .a(io.reactivex.a.b.a_2.a());
            }
        };
    }

    public static <T> g_2<T, T> bindUntilDestroy(b_2<com.b.a.a.b> provider) {
        return new g_2<T, T>() {
            @Override
            public f_2<T> a(e_2<T> upstream) {
                return upstream.b(io.reactivex.h.a_2.b())
                        .a(io.reactivex.a.b.a_2.a())
                        .a(provider.bindUntilEvent(com.b.a.a.b.DESTROY));
            }
        };
    }

    public static <T> g_2<T, T> bindUntilDestroy(final BaseActivity activity) {
        return new g_2<T, T>() {
            @Override
            public f_2<T> a(e_2<T> upstream) {
                return upstream.b(io.reactivex.h.a_2.b())
                        .a(io.reactivex.a.b.a_2.a())
                        .a(activity.bindLifecycle(com.b.a.a.a_2.DESTROY));

            }
        };
    }
}
