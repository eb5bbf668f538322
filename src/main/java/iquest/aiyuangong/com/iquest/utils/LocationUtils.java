/*
 * Keeps one AMap client running from the first getInstance call onward. Each fix comes back to
 * onLocationChanged, which drops failed fixes, copies successful coordinates into ScreenUtil's
 * shared fields and forwards the fix to every registered listener. Listeners add and remove
 * themselves, as LocationPlugin does once its fix arrives.
 */
package iquest.aiyuangong.com.iquest.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One AMap location client for the app. Each fix is stored in ScreenUtil's location fields and
 * passed to the registered listeners (which may remove themselves while being called).
 */
public class LocationUtils implements AMapLocationListener {

    private static LocationUtils instance;
    /**
     * Copy-on-write, so a listener can remove itself inside onLocationChanged without breaking the
     * loop that is calling it.
     */
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();

    private LocationUtils() {
        AMapLocationClient client = new AMapLocationClient(IQuestApplication.getAppContext());
        client.setLocationListener(this);
        client.startLocation();
    }

    /**
     * Synchronized so two threads cannot create two clients; the constructor starts location
     * updates at once.
     */
    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public void addLocationListener(AMapLocationListener listener) {
        // Adding the same listener twice keeps one entry, so it is called once per fix.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Failed fixes neither overwrite the stored coordinates nor reach listeners.
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        ScreenUtil.latitude = ScreenUtil.userLatitude = location.getLatitude();
        ScreenUtil.longitude = ScreenUtil.userLongitude = location.getLongitude();
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    public static class GeoCalculator {
        /** Distance in metres; longitude comes before latitude. */
        public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
            return iquest.aiyuangong.com.iquest.utils.location.GeoCalculator.calculateDistance(lng1, lat1, lng2, lat2);
        }
    }
}
