package com.fentevel.ap.base.presenter;

/**
 * Base of the fragment presenters.
 */
public class BaseFragmentPresenter {
}
