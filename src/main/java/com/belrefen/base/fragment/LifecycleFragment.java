package com.belrefen.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.b.a.b_2;

import io.reactivex.e_2;

/**
 * Pushes each lifecycle callback into one stream, so subscribers can be bound until a given event
 * or to the lifecycle as a whole.
 */
public abstract class LifecycleFragment extends Fragment implements b_2<com.b.a.a.b> {

    /**
     * Created once with the fragment; every callback for its whole life feeds this same stream.
     */
    private final io.reactivex.i.a_2<com.b.a.a.b> lifecycleSubject = io.reactivex.i.a_2.k();

    @NonNull
    @CheckResult
    public final e_2<com.b.a.a.b> lifecycle() {
        return lifecycleSubject.d();
    }

    @NonNull
    @Override
    public final <T> com.b.a.c<T> bindUntilEvent(@NonNull com.b.a.a.b event) {
        return com.b.a.e.a(lifecycleSubject, event);
    }

    @NonNull
    public final <T> com.b.a.c<T> bindToLifecycle() {
        return com.b.a.a.c.a(lifecycleSubject);
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Setup events are pushed after super, so subscribers see the fragment already in the new
        // state.
        lifecycleSubject.b_(com.b.a.a.b.ATTACH);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.b_(com.b.a.a.b.CREATE);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.b_(com.b.a.a.b.START);
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.b_(com.b.a.a.b.RESUME);
    }

    @CallSuper
    @Override
    public void onPause() {
        // Teardown events are pushed before super, so anything bound until PAUSE ends while the
        // fragment is still resumed.
        lifecycleSubject.b_(com.b.a.a.b.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.b_(com.b.a.a.b.STOP);
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        lifecycleSubject.b_(com.b.a.a.b.DESTROY_VIEW);
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        lifecycleSubject.b_(com.b.a.a.b.DESTROY);
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDetach() {
        lifecycleSubject.b_(com.b.a.a.b.DETACH);
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emitted only after onCreateView has returned the view.
        lifecycleSubject.b_(com.b.a.a.b.CREATE_VIEW);
    }
}
