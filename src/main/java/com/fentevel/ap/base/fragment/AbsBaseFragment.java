/*
 * Builds each fragment's view in onCreateView. It inflates initLayoutID() without attaching it,
 * binds the ButterKnife fields to that view, and only then creates the presenter, so the presenter
 * can use bound views.
 */
package com.fentevel.ap.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fentevel.ap.base.activity.AbsBaseActivity;
import com.fentevel.ap.common.utils.ToastUtil;

import butterknife.ButterKnife;

/**
 * Base of the fragments: inflates initLayoutID(), binds the ButterKnife fields and creates the
 * presenter.
 */
public abstract class AbsBaseFragment<P> extends Fragment {

    protected P presenter;

    protected abstract int initLayoutID();

    protected abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutID(), container, false);
        ButterKnife.bind(this, view);
        // Runs every time the view is created, so a rebuilt view gets a new presenter.
        presenter = createPresenter();
        return view;
    }

    protected AbsBaseActivity getAct() {
        // Throws ClassCastException if the host is not an AbsBaseActivity, and returns null while
        // detached.
        return (AbsBaseActivity) getActivity();
    }

    protected void showToast(String msg) {
        ToastUtil.getInstance().shortToast(msg);
    }
}
