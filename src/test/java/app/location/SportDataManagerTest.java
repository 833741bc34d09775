package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live sports: distance and pace from a series of location fixes. */
@RunWith(RobolectricTestRunner.class)
public class SportDataManagerTest {

    private static final double LAT = 39.9;
    private static final double LNG = 116.4;
    private static final int GPS = 1;
    private static final int NETWORK = 5;

    private final SportDataManager manager = new SportDataManager();

    /** A fix metresNorth of the start, at second t. */
    private static LocationFix fix(double metresNorth, double t, int type, float accuracy, int gpsStatus) {
        AMapLocation location = new AMapLocation("test");
        location.setLatitude(LAT + metresNorth / 111_195.0);
        location.setLongitude(LNG);
        location.setTime((long) (t * 1000));
        location.setAccuracy(accuracy);
        location.setLocationType(type);
        location.setGpsAccuracyStatus(gpsStatus);
        location.setTrustedLevel(1);
        return new LocationFix(location);
    }

    private static float line(double latA, double latB) {
        return CoordinateConverter.calculateLineDistance(new DPoint(latA, LNG), new DPoint(latB, LNG));
    }

    @Test
    public void goodGpsWalkSumsTheStepsAndPaceIsMetresPerSecond() {
        for (int i = 0; i < 4; i++) {
            assertTrue(manager.onLocationChanged(fix(4 * i, 2 * i, GPS, 5f, 1)));
        }
        SportDataModel model = manager.getDataModel();
        assertEquals(12f, model.getDistance(), 0.1f);
        // 12 m over 6 s
        assertEquals(2f, model.getPace(), 0.05f);
        assertEquals(6000L, model.getTimeStamp());
    }

    @Test
    public void paceCountsTheFractionOfASecond() {
        assertTrue(manager.onLocationChanged(fix(0, 0, GPS, 5f, 1)));
        assertTrue(manager.onLocationChanged(fix(3, 1.5, GPS, 5f, 1)));
        // 3 m over 1.5 s
        assertEquals(2f, manager.getDataModel().getPace(), 0.05f);
    }

    @Test
    public void weakFixesDropTheFirstFiveAndTakeAJumpOnlyAfterFiveRefusals() {
        for (int t = 0; t < 5; t++) {
            assertFalse(manager.onLocationChanged(fix(0, t, NETWORK, 10f, 0)));
        }
        assertTrue(manager.onLocationChanged(fix(0, 5, NETWORK, 10f, 0)));
        // 3 m in 1 s is under the 5 m/s limit
        assertTrue(manager.onLocationChanged(fix(3, 6, NETWORK, 10f, 0)));
        float walked = manager.getDataModel().getDistance();
        assertEquals(3f, walked, 0.1f);

        // 100 m in a second: refused five times in a row, a poor-accuracy fix among them
        for (int t = 7; t < 12; t++) {
            assertFalse(manager.onLocationChanged(fix(t == 9 ? 4 : 103, t, NETWORK, t == 9 ? 60f : 10f, 0)));
        }
        assertEquals(walked, manager.getDataModel().getDistance(), 0f);
        assertTrue(manager.onLocationChanged(fix(103, 12, NETWORK, 10f, 0)));
        assertEquals(103f, manager.getDataModel().getDistance(), 0.2f);
    }

    @Test
    public void resumedSportAddsTheStraightLineFromWhereItStopped() {
        SportDataModel before = new SportDataModel();
        before.setLatitude(LAT);
        before.setLongitude(LNG);
        manager.setPendingModel(before);

        LocationFix first = fix(50, 0, GPS, 5f, 1);
        assertTrue(manager.onLocationChanged(first));
        assertEquals(line(LAT, first.getLatitude()), manager.getDataModel().getDistance(), 0.01f);
        assertNull(manager.getPendingModel());
    }
}
