package org.support.v4.app;

/**
 * The help-center library's name for the support library's FragmentActivity.
 */
public class FragmentActivity extends android.support.v4.app.FragmentActivity {
}
