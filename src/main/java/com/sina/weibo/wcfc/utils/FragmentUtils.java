package com.sina.weibo.wcfc.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Adds, replaces and removes fragments, committing at once (state loss allowed).
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        addFragment(manager, fragment, containerId, false);
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        if (manager == null || fragment == null || fragment.isAdded()) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction().add(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId, boolean addToBackStack) {
        if (manager == null || fragment == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction().replace(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    public static void removeFragment(Fragment fragment) {
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
