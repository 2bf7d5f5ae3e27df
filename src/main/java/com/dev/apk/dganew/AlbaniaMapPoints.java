package com.dev.apk.dganew;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.apk.dga.AdObject;
import com.dev.apk.dga.Dga;
import com.dev.apk.dga.GeoLocationH;
import com.dev.apk.dga.MyApplicationVariables;
import com.dev.apk.dga.MyLocationH;
import com.dev.apk.dga.R;
import com.dev.apk.dgahelper.ConnectionDetector;
import com.dev.apk.dgahelper.DGAUtils;
import com.dev.apk.dgahelper.JSONParser;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the points as map markers and rotates the offers through a link banner.
 */
public class AlbaniaMapPoints extends FragmentActivity {

	// Liste te perdoruera per informacion per pikat
	private GoogleMap googleMap;
	Location location;
	Geocoder geocoder;
	ListView listView;
	/**
	 * This is set true when loading the points fails, including when the response is not an array,
	 * and it triggers the connection dialog.
	 */
	boolean load_failed = false;
	/**
	 * Each run of GetDgaPoints appends to this list, and it is the same list that is passed on to
	 * displayMap.
	 */
	final ArrayList<Dga> dga_points = new ArrayList<Dga>();
	JSONArray dga_items = null;
	// Pozicioni fillestar per kameren ne hartem
	private LatLng sourcePosition = new LatLng(DGAUtils.DEFAULT_SOURCE_LAT,
			DGAUtils.DEFAULT_SOURCE_LNG);

	ImageButton all_buss;
	ImageButton sugested_buss;
	// Lista e ofertave
	private TextView add_text;
	private int add_loop;

	ProgressDialog mProgressDialog;
	AsyncTask<String, Void, ArrayList<Dga>> points_task;

	// Listeri per ndryshimin e lokacionit
	LocationListener locationListener;

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albania_map_points);

		// Background i action bar te pikave te albania
		ActionBar actionBar = getActionBar();
		ColorDrawable aBack = new ColorDrawable(Color.BLACK);
		actionBar.setBackgroundDrawable(aBack);

		// Galeria e ofertave
		add_text = (TextView) findViewById(R.id.ad_text);

		// Array qe permban ofertat
		String adds_text = ((MyApplicationVariables) this.getApplication())
				.getOffersArray();
		
		// Ofertat i vendosim ne nje JSON Array
		try {
			// array_add and adds_list are declared further down; field initialisers run before
			// onCreate, so both exist here.
			array_add = new JSONArray(adds_text);

			// Loop through all of the items in the Json array
			for (int i = 0; i < array_add.length(); i++) {
				// Te dhena per ad
				JSONObject c = array_add.getJSONObject(i);

				// The first letter is upper-cased. An empty title makes substring throw, and the
				// catch below then drops this offer and all later ones.
				String title_offer = c.getString(DGAUtils.TAG_TITLE_OFFER);
				title_offer = title_offer.substring(0, 1).toUpperCase()
						+ title_offer.substring(1);
				String link = c.getString(DGAUtils.TAG_LINK);
				// Kerkojm te gjithe ofertat dhe i krijojm objektet Ofert qe mi
				// marrim te dhenat
				adds_list.add(new AdObject(title_offer, link));
			}
		} catch (Exception e) {
		}

		// Rotation starts only when there is at least one offer, because mUpdate takes add_loop
		// modulo the list size.
		if (adds_list.size() > 0) {
			// Libri galerija e ofertave.
			mHandler = new Handler();
			// The first banner shows at once; after that mUpdate reposts itself.
			mHandler.post(mUpdate);
		}

		// Vendosim dhe feature per hartat e google. mapat, zoomet, venddodhjen
		// etj
		setMapFeatures();

		// Te dhenat nga serveri vendosen ne lista
		points_task = new GetDgaPoints().execute(DGAUtils.DGA_URL);

	}

	// The banner and the loading stop with the screen, and the loading dialog goes with it
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdate);
		}
		points_task.cancel(true);
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	// Funksion qe per te bejn initilizimin e mapave te google
	private void initilizeMap() {
		if (googleMap == null) {
			// Referenca map fragment api ne layout kodin akese tek mapat e
			// google
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map_list)).getMap();

			// Nese mapat krijohen gabim shfaq mesazhin
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	// Funksioni per qe krijon menun
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Krijon menune nga resursi
		getMenuInflater().inflate(R.menu.albania_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Pasi zgjidhet nje item i menuse
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items report true; anything else is passed to the superclass.
		boolean handledItem = true;

		// Kontrollojm cilin item e meny eshte klikuar
		switch (item.getItemId()) {

		// Kur klikohet Satelit vendos harten hibride.
		case R.id.onSatelite:

			if (googleMap != null && googleMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}

			break;

		// Kur klikohet Rruge vendos harten normale.
		case R.id.onStreet:

			if (googleMap != null && googleMap.getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}

			break;
		case R.id.onExit:
			finish();
			break;
		// Nese ska asnje item i meny keshtu qe shafq klasen mamore
		default:
			handledItem = super.onOptionsItemSelected(item);
			break;
		}

		return handledItem;
	}

	// Ndrysho llojin map
	public void toggleView() {
		// This switches between normal and satellite, while the menu uses hybrid for satellite.
		googleMap.setMapType(googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_SATELLITE
				: GoogleMap.MAP_TYPE_NORMAL);
	}

	private void setMapFeatures() {
		// Fillon procesin e inicializimi
		initilizeMap();
		// Without a map there is nothing to set up
		if (googleMap == null) {
			return;
		}
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Aktivizo locationin e userit
		googleMap.setMyLocationEnabled(true);

		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setRotateGesturesEnabled(true);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);

		GeoLocationH myGPS = new GeoLocationH(AlbaniaMapPoints.this);
		// Without a location provider, the camera keeps the default source position.
		if (myGPS.canGetLocation()) // Nese provajderi lokacionit eshte aktiv
		{

			myGPS.getLocation();
			myGPS.UpdateMyLocation();
			sourcePosition = new LatLng(MyLocationH.getMyLatitude(),
					MyLocationH.getMyLongitude());
		}

		// Vendos te dhenat per kameren
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(sourcePosition).zoom((float) DGAUtils.CAMERA_ZOOMING).build();
		// Animo lartesine e kameres
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

	}

	// Shfaq pikat ne hartem
	private void displayMap(ArrayList<Dga> dga_points) {
		// Any exception stops adding the remaining markers, with no message.
		try {

			for (int i = 0; i < dga_points.size(); i++) {

				// The marker stays null for an unknown category, and null is stored under that
				// index.
				Marker marker = null;
				switch (dga_points.get(i).getCategoryCode()) {
				case DGAUtils.DGA_UNIT:
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(),
											dga_points.get(i).getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.unit)));
					markerMap.put(i, marker);
					break;
				case DGAUtils.DGA_SALE:
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(),
											dga_points.get(i).getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.sale_point)));
					break;
				case DGAUtils.DGA_SHOP:
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(),
											dga_points.get(i).getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.shop_in_shop)));
					break;
				case DGAUtils.DGA_DISTRIBUTOR:
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(),
											dga_points.get(i).getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.distributor)));
					break;
				}

				// The key is the list index, so a clicked marker can be mapped back to its entry
				// in dga_points.
				markerMap.put(i, marker);

				// There is one listener for the whole map. It is replaced on every pass, and each
				// replacement behaves the same.
				googleMap
						.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {

								// Per kete pike nga lista e titullit marrim
								// indeksin e parbashkuar dhe bashk me te vlerat
								for (Map.Entry<Integer, Marker> entry : markerMap
										.entrySet()) {

									// If no entry matches, index keeps its previous value, which
									// starts at 0.
									if (marker.equals(entry.getValue())) {
										index = entry.getKey();
									}
								}
								if (index != -1) {
									Intent activityDetailPoint = new Intent(
											AlbaniaMapPoints.this,
											PointDetails.class);
									Bundle basket_point_info = new Bundle();

									// Vendos ne karakteristika parametrat lat,
									// lng, title etj per pikat
									basket_point_info.putDouble(DGAUtils.TAG_LAT, dga_points.get(index).getLatitude());
									basket_point_info.putDouble(DGAUtils.TAG_LNG, dga_points.get(index).getLongitude());
									basket_point_info.putString(DGAUtils.TAG_TITLE, dga_points.get(index).getTitle());
									basket_point_info.putString(DGAUtils.TAG_DESC, dga_points.get(index).getDesc());
									basket_point_info.putString(DGAUtils.TAG_CONTET, dga_points.get(index).getContent());
									basket_point_info.putString(DGAUtils.TAG_PHOTOURL, dga_points.get(index).getPhotoUrl());

									activityDetailPoint
											.putExtras(basket_point_info);
									
									//Define Icon Bitmap
									Bitmap icon = null;
									// The icon stays null for an unknown category and is sent as
									// the extra "IKONA".
									switch (dga_points.get(index).getCategoryCode()) {
									case DGAUtils.DGA_UNIT:
										icon = BitmapFactory.decodeResource(getResources(), R.drawable.unit);
										break;
									case DGAUtils.DGA_SALE:
										icon = BitmapFactory.decodeResource(getResources(), R.drawable.sale_point);
										break;
									case DGAUtils.DGA_SHOP:
										icon = BitmapFactory.decodeResource(getResources(), R.drawable.shop_in_shop);
										break;
									case DGAUtils.DGA_DISTRIBUTOR:
										icon = BitmapFactory.decodeResource(getResources(), R.drawable.distributor);
										break;
									}
									activityDetailPoint.putExtra("IKONA", icon);

									startActivity(activityDetailPoint);
								}
							}
						});

			}

		} catch (Exception e) {

		}
	}

	// Fushe te ndryshme qe ndihmojne ne gjetjen e pikes se klikuar
	Integer index = 0;
	Marker markerLocation = null;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Marker> markerMap = new HashMap<Integer, Marker>();

	// Get pointst via the asyntask
	private class GetDgaPoints extends AsyncTask<String, Void, ArrayList<Dga>> {

		/**
		 * The dialog is shown before the background work starts and is dismissed in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// Krijon dialogun qe afron brenda te dhena per ngarkin e
			// informacionit
			mProgressDialog = new ProgressDialog(AlbaniaMapPoints.this);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			// Shfaq progress dialogu
			mProgressDialog.show();
		}

		@Override
		protected ArrayList<Dga> doInBackground(String... args) {

			// Only the first URL is used.
			String bussiness_url = args[0];

			JSONParser jParser = new JSONParser();

			// This is null when the response is not a top-level array; length() then throws, and
			// the catch below sets load_failed.
			dga_items = jParser.getJSONFromUrl(bussiness_url);
			// Kontrollom nese pranohet nje json json

			try {
				for (int i = 0; i < dga_items.length(); i++) {
					// Json object per pikat
					JSONObject c = dga_items.getJSONObject(i);

					// Marrim id indeksin e location
					int id = c.getInt(DGAUtils.TAG_ID);
					// Titll and description location
					String title = c.getString(DGAUtils.TAG_TITLE);
					// The double line breaks in the description become a single newline.
					String desc = c.getString(DGAUtils.TAG_DESC).replace("<br/><br/>", "\n");
					// Kodi i kategorise se location
					String category_code = c.getString(DGAUtils.TAG_CATEGORY);
					// Permbajtja dhe foto e location
					String content = c.getString(DGAUtils.TAG_CONTET);
					String photoUrl = c.getString(DGAUtils.TAG_PHOTOURL);

					// A point with missing or unparsable coordinates is placed at 0,0.
					double lat = 0;
					double lng = 0;

					try {
						lat = c.getDouble(DGAUtils.TAG_LAT);
						lng = c.getDouble(DGAUtils.TAG_LNG);
					} catch (Exception e) {
						lat = 0;
					}
					dga_points.add(new Dga(id, title, desc, category_code, content, lat, lng, photoUrl));

				}
			} catch (Exception e) {
				// The first bad item ends the loop, but the points added before it are kept.
				load_failed = true;
			}

			return dga_points;
		}

		@Override
		protected void onPostExecute(ArrayList<Dga> dga_points) {
			// Vendos te dhenat per trajtet e hartes
			displayMap(dga_points);

			// Largo progress diagun kur nuk nevojiten me
			mProgressDialog.dismiss();

			if (load_failed == true) {
				ConnectionDetector cd = new ConnectionDetector(
						AlbaniaMapPoints.this);
				cd.displayDialog(AlbaniaMapPoints.this);
				// The flag is reset so that the next load starts clean.
				load_failed = false;
			}

		}

	}

	// Listenerat per rrotullnin e ofertes.
	private Handler mHandler;
	/**
	 * These parts build an anchor such as <a href = "link" style=...>title</a>.
	 */
	String pre_part_text = "<a href = \"";
	String middle_part_text = "\" style=\"text-decoration:none\">";
	String last_part_text = "</a>";
	final ArrayList<AdObject> adds_list = new ArrayList<AdObject>();
	JSONArray adds = null;

	private Runnable mUpdate = new Runnable() {
		@Override
		public void run() {

			add_text.setMovementMethod(LinkMovementMethod.getInstance());
			int total_ads = adds_list.size();
			// The link and title are HTML-encoded so that quotes or angle brackets in them cannot
			// break the anchor. For example, add_loop 7 with 3 offers shows offer 1.
			String text = pre_part_text
					+ TextUtils.htmlEncode(adds_list.get(add_loop % total_ads).getLink())
					+ middle_part_text
					+ TextUtils.htmlEncode(adds_list.get(add_loop % total_ads).getTitle())
					+ last_part_text;
			Spannable s = (Spannable) Html.fromHtml(text);
			for (URLSpan u : s.getSpans(0, s.length(), URLSpan.class)) {
				// This span covers the URLSpan range and draws the link in white with no
				// underline.
				s.setSpan(new UnderlineSpan() {
					public void updateDrawState(TextPaint tp) {
						tp.setUnderlineText(false);
						tp.setColor(getResources().getColor(R.color.white));
					}
				}, s.getSpanStart(u), s.getSpanEnd(u), 0);
			}
			add_text.setText(s);

			add_text.startAnimation(AnimationUtils.loadAnimation(
					AlbaniaMapPoints.this, R.anim.slide_in_right));
			add_loop++;
			// The banner changes every 5000 ms for as long as this callback stays posted on
			// mHandler.
			mHandler.postDelayed(this, 5000);
		}
	};

	JSONArray array_add = null;

}
