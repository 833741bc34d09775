/*
 * Inflates layouts through their generated binding classes under the app theme and checks that
 * bound fields are non-null. One binding is inflated directly; the other is bound to an already
 * inflated root that includes another layout.
 */
package com.sohu.sohuvideo.assistant.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import com.sohu.sohuvideo.assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binding classes find every view they bind in the layouts the build makes, under their numeric ids. */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {
    /**
     * Wrapping the application in AppTheme lets theme attributes referenced by the layouts resolve
     * during inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void numericIdsBindTheirViews() {
        ActivityFunctinalTestBinding binding = ActivityFunctinalTestBinding.inflate(inflater);
        assertNotNull(binding.firstButton);
        assertNotNull(binding.secondButton);
    }

    @Test
    public void includedLayoutIsBoundThroughItsOwnBinding() {
        // Inflated with no parent and not attached, then handed to bind, which looks up its views
        // in this tree.
        View root = inflater.inflate(R.layout.activity_home, null, false);
        assertNotNull(ActivityHomeBinding.bind(root).getRoot());
    }
}
