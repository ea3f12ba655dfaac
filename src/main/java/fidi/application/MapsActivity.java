package fidi.application;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Map screen with two modes. It always shows attractions from the "Atr" node, and in create mode
 * the user also drags a marker to pick coordinates for a new attraction.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private String TAG = "MapsActivity";
    //Mapu dedamos
    private GoogleMap mMap;
    private FusedLocationProviderClient aFusedLocationProviderClient;

    String aName, aInfo;

    LatLng latLng;
    private Button createLocation;
    private TextView DraddRed;
    private boolean mLocationPermissionGranted = false;
    boolean IsCreate = false;

    final double[] tATRlongitude = new double[1];
    final double[] tATRlattitude = new double[1];
    double prevlt, prevlo;
    ArrayList<Atrakcijonas> mARTlist = new ArrayList<Atrakcijonas>();
    ArrayList<Marker> atrMarkers = new ArrayList<Marker>();
    private DatabaseReference aRTdatabase;
    private ValueEventListener atrListener;

    LatLngBounds mMapBOundary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Create mode is off unless the caller passes "BoolCreate" as true. Name and info are only
        // passed through to CreateAtrActivity.
        IsCreate = getIntent().getBooleanExtra("BoolCreate",false);
        aName = getIntent().getStringExtra("aName");
        aInfo = getIntent().getStringExtra("aInfo");

        createLocation = findViewById(R.id.button_go_map);
        DraddRed = findViewById(R.id.DragAndpull);
        checkMapServices();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        if(IsCreate){
            createLocation.setVisibility(View.VISIBLE);
            DraddRed.setVisibility(View.VISIBLE);
        }

        createLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(latLng != null) {
                    Intent aIntent = new Intent(getApplicationContext(), CreateAtrActivity.class);

                    aIntent.putExtra("aName", aName);
                    aIntent.putExtra("aInfo", aInfo);
                    // The receiving activity must read exactly these keys as written, including
                    // the space in "Get Longitude".
                    aIntent.putExtra("GetLattitude", latLng.latitude);
                    aIntent.putExtra("Get Longitude", latLng.longitude);
                    startActivity(aIntent);
                    Toast.makeText(MapsActivity.this, "Dabartinė vieta parinkta kaip šio atrakcijono vieta ;) " + latLng, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MapsActivity.this, "Drag'ink Raudoną marker'į į vietą " + latLng, Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * The GPS check runs only after Play Services pass, so at most one of the two dialogs is
     * shown. onCreate goes on to load the map whatever this returns.
     */
    private boolean checkMapServices(){
        if(isServicesOK()){
            if(isMapsEnabled()){
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is not cancelable and has only a "Yes" button, so the user leaves it by going to
     * location settings. The return arrives in onActivityResult with code
     * PERMISSIONS_REQUEST_ENABLE_GPS.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This application requires GPS to work properly, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent enableGpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(enableGpsIntent, Constants.PERMISSIONS_REQUEST_ENABLE_GPS);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean isMapsEnabled(){
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // Only the GPS provider is checked; network location being on does not count.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            buildAlertMessageNoGps();
            return false;
        }
        return true;
    }

    private void getLocationPermission(){
        // If the permission is already granted, no request is made and the flag is set directly.
        // Otherwise the answer arrives in onRequestPermissionsResult with code
        // PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        }else{
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }


    /**
     * Returns true only for SUCCESS. A resolvable error shows the Play Services dialog with
     * request code ERROR_DIALOG_REQUEST, and any other error shows a toast. Both of those return
     * false.
     */
    public boolean isServicesOK(){
        Log.d(TAG, "isServicesOK: checking google services version");

        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MapsActivity.this);

        if(available == ConnectionResult.SUCCESS){
            //everything is fine and the user can make map request
            Log.d(TAG, "isServicesOK: Google Play Services is working");
            return true;
        }
        else if(GoogleApiAvailability.getInstance().isUserResolvableError(available)){
            //an error occured but we can resolve it
            Log.d(TAG, "isServicesOK: an error occured but we can fix it");
            Dialog dialog  = GoogleApiAvailability.getInstance().getErrorDialog(MapsActivity.this, available, Constants.ERROR_DIALOG_REQUEST);
            dialog.show();
        }else{
            Toast.makeText(this, "You can't make map requests", Toast.LENGTH_SHORT).show();
        }
        return false;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is reset on every result. It is set again only for request
        // PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION with the first entry granted. An empty
        // grantResults, as after a cancelled request, leaves it false.
        mLocationPermissionGranted = false;
        switch(requestCode){
            case 1:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    mMap.setMyLocationEnabled(true);
                break;
            case Constants.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:{
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    mLocationPermissionGranted = true;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: called.");
        // PERMISSIONS_REQUEST_ENABLE_GPS comes back from the location settings screen opened by
        // buildAlertMessageNoGps.
        // resultCode is not checked, so permission is asked whether or not GPS was turned on.
        switch(requestCode){
            case Constants.PERMISSIONS_REQUEST_ENABLE_GPS:{
                if(!mLocationPermissionGranted){
                    getLocationPermission();
                }
            }
        }
    }
    /**
     * Shows every attraction from the database as a marker. The attraction whose
     * coordinates came in the intent is marked green and the camera is moved to it.
     * In create mode a draggable marker lets the user pick a new location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        aRTdatabase = FirebaseDatabase.getInstance().getReference().child("Atr");

        prevlt = getIntent().getDoubleExtra("lat", 0.0);
        prevlo = getIntent().getDoubleExtra("lon", 0.0);

        // Fires once with the current data and again after every change under "Atr", until the
        // screen is destroyed. Each run re-centres the camera and replaces the attractions'
        // markers with one for every child.
        atrListener = aRTdatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (Marker marker : atrMarkers)
                    marker.remove();
                atrMarkers.clear();
                // This is the default view at zoom 17. A matching attraction in the loop below
                // replaces it, so the match has to come after this call.
                LatLng Vln = new LatLng(54.722554,25.3310385);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Vln,17));
                for(DataSnapshot ds : snapshot.getChildren()){
                    Atrakcijonas aAtrakcijonas = ds.getValue(Atrakcijonas.class);
                    LatLng prevAtr = new LatLng(aAtrakcijonas.getV(), aAtrakcijonas.getV1());

                    // The match uses exact double equality with the "lat" and "lon" extras.
                    // Without those extras both default to 0.0, so only an attraction stored at
                    // exactly 0.0, 0.0 would turn green and every other marker stays azure.
                    if(prevlt==aAtrakcijonas.getV()&& prevlo==aAtrakcijonas.getV1()) {
                        atrMarkers.add(mMap.addMarker(new MarkerOptions().position(prevAtr)
                                .title(aAtrakcijonas.getTitle())
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
                        LatLng prevLat = new LatLng(prevlt,prevlo);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(prevLat,17));

                    }
                    else atrMarkers.add(mMap.addMarker(new MarkerOptions().position(prevAtr).title(aAtrakcijonas.getTitle()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(MapsActivity.this, "Nepavyko gauti atrakcijonų :c", Toast.LENGTH_SHORT).show();
            }
        });

        if(IsCreate) {
            // The draggable marker starts at the same fixed point the camera first opens on.
            LatLng Vln = new LatLng(54.722554, 25.3310385);
            mMap.addMarker(new MarkerOptions().position(Vln).draggable(true));
            mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {

                }

                @Override
                public void onMarkerDrag(Marker marker) {

                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    // latLng stays null until the first drag ends. The untouched starting marker
                    // therefore can't be confirmed, and the button only shows the drag prompt.
                    latLng = marker.getPosition();

                }
            });
        }

        // setMyLocationEnabled throws SecurityException without fine location, so it runs only
        // when the permission is already held. Both branches below request with code 1, whose
        // grant onRequestPermissionsResult answers by turning the layer on; it leaves
        // mLocationPermissionGranted unset.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else {
            // Permission has already been granted
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (atrListener != null)
            aRTdatabase.removeEventListener(atrListener);
        super.onDestroy();
    }
}
