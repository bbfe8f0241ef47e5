/*
 * Shows a car's position on a map from the LATITUDE, LONGITUDE and optional ADDRESS extras, with
 * the address as the car pin's title. When API.location holds the user's position, both pins are
 * drawn and the view zooms to fit them. The open_maps button then starts a directions request from
 * user to car. Otherwise only the car pin is shown at a fixed zoom and the button is disabled.
 */
package eu.zenlera.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import eu.zenlera.android.api.API;
import eu.zenlera.android.api.Utils;

import java.util.Locale;

/**
 * Show Google Maps MapView with option to get directions.
 */
public class MapViewActivity extends MapActivity {
	
	protected static final String LONGITUDE = "LONGITUDE";
	protected static final String LATITUDE = "LATITUDE";
	protected static final String ADDRESS = "ADDRESS";

	String address;
	private MapView mapView;
	
	private double userLat;
	private double userLon;	

	private double carLatitude;
	private double carLongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		Utils.attachActionbarListeners(findViewById(android.R.id.content), this);
		
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		
		// A missing coordinate extra reads as 0.0, the default Bundle.getDouble returns.
		carLongitude = getIntent().getExtras().getDouble(LONGITUDE);
		carLatitude = getIntent().getExtras().getDouble(LATITUDE);
		
		address = getIntent().getExtras().getString(ADDRESS);
		// The toast only appears when an address was passed for the car pin.
		if (address != null) {
			Toast.makeText(this, "TIP: Kliknite na auto pre zobrazenie adresy", Toast.LENGTH_LONG).show();
		}
		
		if (API.location != null) {
			userLon = API.location.getLongitude();
			userLat = API.location.getLatitude();
			showCarAndUser();
		} else { 
			showCar();
		}
	}

	/**
	 * GeoPoint takes microdegrees as ints: 48.1486 becomes 48148600, and the cast cuts off any
	 * further digits.
	 */
	private GeoPoint getCarLocation() {
		return new GeoPoint(
				(int) (carLatitude * 1E6), 
				(int) (carLongitude * 1E6));
	}
	
	private GeoPoint getUserLocation() {
		return new GeoPoint(
				(int) (userLat * 1E6), 
				(int) (userLon * 1E6));
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void showCarAndUser() {
		GeoPoint carLocation = getCarLocation();
		GeoPoint myLocation = getUserLocation();
		
		OverlayItem myOverlay = 
			new OverlayItem(myLocation, getString(R.string.your_location), null);
		OverlayItem carOverlay = 
			new OverlayItem(carLocation, address, null);
		
		PinOverlays myPins = new PinOverlays(getResources().getDrawable(R.drawable.pin), this);
		PinOverlays carPins = new PinOverlays(getResources().getDrawable(R.drawable.pin_car_nobox), this);
		
		myPins.addOverlay(myOverlay);
		carPins.addOverlay(carOverlay);
		
		mapView.getOverlays().add(myPins);
		mapView.getOverlays().add(carPins);
		
		// This third overlay holds both items only to measure their combined span and center; it
		// is never added to the map.
		PinOverlays fakeOverlays = new PinOverlays(getResources().getDrawable(R.drawable.pin), this);
		fakeOverlays.addOverlay(myOverlay);
		fakeOverlays.addOverlay(carOverlay);
		
		MapController mc = mapView.getController();
		// Zooming to the span and centering on it keeps both pins in view.
		mc.zoomToSpan(fakeOverlays.getLatSpanE6(), fakeOverlays.getLonSpanE6());
		mc.animateTo(fakeOverlays.getCenter());
		
		findViewById(R.id.open_maps).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// coordinates need a dot as decimal separator regardless of device locale
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", 
								userLat, userLon, carLatitude, carLongitude)));
				startActivity(i);
			}
		});
	}
	
	private void showCar() {
		GeoPoint carLocation = getCarLocation();
		
		OverlayItem carOverlay = 
			new OverlayItem(carLocation, address, null);
		PinOverlays carPins = new PinOverlays(getResources().getDrawable(R.drawable.pin_car_nobox), this);
		carPins.addOverlay(carOverlay);
		mapView.getOverlays().add(carPins);
		
		// Without a user position there is no start point for directions, so the button is
		// disabled.
		findViewById(R.id.open_maps).setEnabled(false);
	
		MapController mc = mapView.getController();
		mc.animateTo(carLocation);
		mc.setZoom(9); 
		Toast.makeText(this, getString(R.string.unable_to_get_location), Toast.LENGTH_LONG).show();
	}
	
}
