/*
 * Robolectric tests of the memory monitor's thresholds screen. Each test fills number fields,
 * presses the save button and reads the stored config back from AppConfigStore as a JSON string.
 * Valid values are parsed with Gson and checked, and must reappear in a newly built screen. A heap
 * fraction above 1 or one that is not a number must show the heapConfig error toast and leave the
 * stored string as it was.
 */
package com.sohu.sohuvideo.assistant.ui.activity;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.EditText;

import app.prefs.AppConfigStore;

import com.google.gson.Gson;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.model.KoomConfig;
import com.sohu.sohuvideo.assistant.ui.view.TestConfigView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The memory monitor's thresholds screen: the values it saves are the ones the monitor is started with. */
@RunWith(RobolectricTestRunner.class)
public class ParamsConfigActivityTest {

    /**
     * Each threshold row is a TestConfigView whose input has the same id, add_input_id, in every
     * row. The row is found first and the input is looked up inside it, so the lookup cannot land
     * on another row's input.
     */
    private static EditText field(ParamsConfigActivity screen, int id) {
        TestConfigView view = screen.findViewById(id);
        return view.findViewById(R.id.add_input_id);
    }

    @Test
    public void savedThresholdsAreKeptForTheMonitor() {
        // setup() takes the activity through create, start and resume, so the fields are filled in
        // before the test touches them.
        ParamsConfigActivity screen = Robolectric.buildActivity(ParamsConfigActivity.class).setup().get();
        // the fields take numbers as they are read: whole numbers, the heap fraction with its point
        assertEquals(InputType.TYPE_CLASS_NUMBER, field(screen, R.id.testConfigView5).getInputType());
        // testConfigView2 is the heap fraction field, so its input type adds the decimal flag to
        // the number class.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, field(screen, R.id.testConfigView2).getInputType());
        field(screen, R.id.testConfigView5).setText("80");
        field(screen, R.id.testConfigView4).setText("2");
        // secondButton3 is the save button; clicking it validates and stores the fields.
        screen.findViewById(R.id.secondButton3).performClick();

        // The store holds the whole config as one JSON string, so Gson rebuilds a KoomConfig from
        // it to check single fields.
        KoomConfig saved = new Gson().fromJson(AppConfigStore.Companion.getInstance().getKoomConfig(), KoomConfig.class);
        assertEquals(80, saved.getThreadThreshold());
        assertEquals(2, saved.getMaxOverThresholdCount());
        // This is a new activity instance, so showing "80" proves the screen reads the store on
        // setup rather than keeping the value in the first instance.
        ParamsConfigActivity again = Robolectric.buildActivity(ParamsConfigActivity.class).setup().get();
        assertEquals("80", field(again, R.id.testConfigView5).getText().toString());
    }

    @Test
    public void aHeapThresholdAboveOneIsRefused() {
        ParamsConfigActivity screen = Robolectric.buildActivity(ParamsConfigActivity.class).setup().get();
        // A snapshot of the stored string taken before saving proves the refused save wrote
        // nothing.
        String before = AppConfigStore.Companion.getInstance().getKoomConfig();
        // 1.5 parses as a number but is above 1, so the range check rejects it.
        field(screen, R.id.testConfigView2).setText("1.5");
        screen.findViewById(R.id.secondButton3).performClick();

        assertEquals("heapConfig输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppConfigStore.Companion.getInstance().getKoomConfig());
    }

    @Test
    public void aHeapThresholdThatIsNotANumberIsRefused() {
        ParamsConfigActivity screen = Robolectric.buildActivity(ParamsConfigActivity.class).setup().get();
        String before = AppConfigStore.Companion.getInstance().getKoomConfig();
        // the decimal keyboard lets a lone point through
        field(screen, R.id.testConfigView2).setText(".");
        screen.findViewById(R.id.secondButton3).performClick();

        assertEquals("heapConfig输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppConfigStore.Companion.getInstance().getKoomConfig());
    }
}
