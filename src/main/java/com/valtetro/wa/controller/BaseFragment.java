package com.valtetro.wa.controller;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

/**
 * Base of the fragments bound with ButterKnife: subclasses keep their binding in unbinder, which
 * is released with the view.
 */
public class BaseFragment extends Fragment {

    protected Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
