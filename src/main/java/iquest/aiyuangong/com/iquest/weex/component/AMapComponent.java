/*
 * Shows a 2D AMap view with location markers. When the host view is created, the component
 * subscribes to the shared location source, drops a marker at the first fix it reports and centres
 * the camera there. The "params" property and the JS method updateSources both pass a map of lat,
 * lon and address to setComponent, which drops another marker and recentres. destroy unsubscribes
 * and shuts the map view down.
 */
package iquest.aiyuangong.com.iquest.weex.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import iquest.aiyuangong.com.iquest.utils.LocationUtils;

import java.math.BigDecimal;
import java.util.Map;

public class AMapComponent extends WXComponent<MapView> {

    /**
     * Held so that destroy can unregister it if no fix has arrived yet.
     */
    private AMapLocationListener mLocationListener;

    public AMapComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Returns silently unless lat, lon and a non-empty address are all present; lat and lon are
     * read as BigDecimal. Markers are only added and never cleared, so each call leaves the
     * earlier ones on the map.
     */
    private void setComponent(Map<String, Object> data) {
        if (data.get("lat") == null || data.get("lon") == null || data.get("address") == null || TextUtils.isEmpty((String) data.get("address"))) {
            return;
        }
        double lat = ((BigDecimal) data.get("lat")).doubleValue();
        double lon = ((BigDecimal) data.get("lon")).doubleValue();
        String address = (String) data.get("address");

        LatLng latLng = new LatLng(lat, lon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).title(address);
        AMap amap = getHostView().getMap();
        amap.addMarker(markerOptions);
        // Zoom 16, no tilt and a bearing of 30 degrees, the same camera used for the location
        // marker.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 30));
        amap.moveCamera(cameraUpdate);
    }

    /**
     * 初始化
     */
    @WXComponentProp(name = "params")
    public void setMyData(Map<String, Object> data) {
        setComponent(data);
    }

    @JSMethod
    public void updateSources(Map<String, Object> data) {
        setComponent(data);
    }

    @Override
    protected MapView initComponentHostView(@NonNull Context context) {
        MapView mapView = new MapView(getContext());
        // The MapView's lifecycle is driven by hand: onCreate and onResume here are paired with
        // onPause and onDestroy in destroy.
        mapView.onCreate(null);
        mapView.onResume();

        AMap aMap = mapView.getMap();
        // mark the current location once, then stop listening
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng).title(aMapLocation.getAddress());
                aMap.addMarker(markerOptions);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 30));
                aMap.moveCamera(cameraUpdate);
                LocationUtils.getInstance().removeLocationListener(this);
            }
        };
        LocationUtils.getInstance().addLocationListener(mLocationListener);


        return mapView;
    }

    @Override
    public void destroy() {
        // Unregisters first so that a late fix cannot add a marker to a map that is being torn
        // down.
        if (mLocationListener != null) {
            LocationUtils.getInstance().removeLocationListener(mLocationListener);
            mLocationListener = null;
        }
        MapView mapView = getHostView();
        if (mapView != null) {
            mapView.onPause();
            mapView.onDestroy();
        }
        super.destroy();
    }

}
