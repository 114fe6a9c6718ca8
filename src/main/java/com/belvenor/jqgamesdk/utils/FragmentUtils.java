package com.belvenor.jqgamesdk.utils;

/**
 * Fragment transactions for the login pages (support fragments) and the floating ball panel
 * (framework fragments). Pages that are added or replaced go on the back stack, so that
 * popBackStack returns to the page below; show and hide only change visibility.
 */
public class FragmentUtils {

    public static void showFragment(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
    }

    public static void showFragmentWithTag(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment, int containerId, String tag) {
        fragmentManager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    public static void replaceFragment(android.support.v4.app.FragmentManager fragmentManager, android.support.v4.app.Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    public static void addFragment(android.app.FragmentManager fragmentManager, android.app.Fragment fragment, int containerId, String tag) {
        fragmentManager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    public static void showFragment(android.app.FragmentManager fragmentManager, android.app.Fragment fragment) {
        fragmentManager.beginTransaction().show(fragment).commit();
    }

    public static void hideFragment(android.app.FragmentManager fragmentManager, android.app.Fragment fragment) {
        fragmentManager.beginTransaction().hide(fragment).commit();
    }
}
