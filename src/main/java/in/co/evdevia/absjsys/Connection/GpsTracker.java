/*
 * Tracks the device's position for the rest of the app. The constructor asks an Activity for
 * location permission when neither fine nor coarse is held. canGetLocation registers this object
 * for updates from each enabled provider and keeps the newest last-known fix it finds.
 * onLocationChanged then replaces that fix as updates arrive. getLatitude and getLongitude only
 * read the stored fix, so they return 0 until canGetLocation or an update has supplied one.
 */
package in.co.evdevia.absjsys.Connection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * The device's position from LocationManager, by GPS or else by the network provider. It asks
 * for the location permission on creation, and keeps listening for fixes once it is granted.
 */
public class GpsTracker implements LocationListener {

    /**
     * Used for the permission checks, for building the settings dialog and for starting the
     * settings screen.
     */
    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The prompt only goes out when the context is an Activity. For any other context nothing
        // is asked, and canGetLocation finds no permission and stores no fix. Request code 1 is
        // what the Activity's permission result callback receives.
        if (!permitted() && context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    /** Whether a location provider is on; it also takes the newest fix that one has. */
    public boolean canGetLocation() {
        // The result reports only whether some provider is on, not whether a fix was taken. A
        // provider that is on without permission still makes this return true while leaving
        // location untouched.
        boolean enabled = false;
        // Both providers are visited, GPS first, so the fix kept is the newer of the two rather
        // than the first one found.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider))
                continue;
            enabled = true;
            if (permitted()) {
                // Asks for updates at intervals of at least 60000 ms (one minute) and 10 m of
                // movement. They are delivered to onLocationChanged on this object.
                locationManager.requestLocationUpdates(provider, 60000, 10, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps a fix only if it is newer than the stored one. For example, a GPS fix at
                // time 1000 and a network fix at time 2000 leave the network fix stored.
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    location = last;
            }
        }
        return enabled;
    }

    public double getLatitude() {
        // Gives 0 while no fix is held, which a caller cannot tell apart from a real latitude of
        // 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /** Offers the location settings when no provider is on. */
    public void showSettingsAlert() {
        // The positive button opens the system location settings through the stored context, and
        // Cancel only dismisses.
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is off. Do you want to turn it on in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private boolean permitted() {
        // Either permission counts as granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the stored fix whatever its time, unlike the newer-only check in
        // canGetLocation.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
