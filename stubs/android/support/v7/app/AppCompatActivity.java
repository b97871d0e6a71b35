package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the support library's AppCompatActivity (appcompat-v7, not served here): a
 * FragmentActivity, which is all that the app's activities use of it.
 */
public class AppCompatActivity extends FragmentActivity {
}
