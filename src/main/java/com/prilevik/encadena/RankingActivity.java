package com.prilevik.encadena;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeButton;
import com.prilevik.encadena.ranking.RankingAdapter;
import com.prilevik.encadena.ranking.RankingParser;
import com.prilevik.encadena.ranking.RankingUpdater;
import com.prilevik.encadena.ranking.RankingViewAdapter;
import com.prilevik.encadena.ranking.UserRank;
import com.prilevik.encadena.shapes.BackgroundLogo;
import com.prilevik.encadena.shapes.ButtonImage;
import com.prilevik.encadena.utils.CountryUtils;
import com.prilevik.encadena.utils.Installation;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.prilevik.encadena.utils.viewflow.CircleFlowIndicator;
import com.prilevik.encadena.utils.viewflow.ViewFlow;
import com.prilevik.rubberbands.R;

import java.util.ArrayList;

/**
 * Shows one ranking list per game mode in a swipeable ViewFlow, filled from the cached raw ranking
 * and refreshed from the server.
 */
public class RankingActivity extends ActivityAdsBase  {

	private ViewFlow viewFlow;
	private Mode[] modes;
	private ArrayList<UserRank> globalRanking = null;
	private ArrayList<UserRank> userRanking = null;
	/**
	 * A server response is accepted only if it ends with this character; anything else is reported
	 * as a connection error.
	 */
	private static final String RANKING_END_OF_MESSAGE = "<";
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background result
	 * visible to the UI thread.
	 */
	private String RankingReponse;
	View.OnTouchListener gestureListener;
	public float init_x;

	private int screenH;
	private int screenW;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set layout
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.activity_ranking, null);
		setContentView(getLayout(v));

		// get screen size 
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;  

		if(Preferences.isBackgoundTextureEnabled(this)) {
			// set graphic options
			ImageView imgBackgound = (ImageView) findViewById(R.id.info_imageView_Background);
			// transparency
			imgBackgound.setAlpha(128);
			// The cropped area is screenW by screenH, so the logo bitmap must be at least screen
			// size or createBitmap throws.
			imgBackgound.setImageBitmap(Bitmap.createBitmap(BackgroundLogo.getBitmap(this), 0, 0, screenW, screenH));		
		} else {
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.info_framelayaout_main);
			frameLayout.setBackgroundColor(Preferences.getBackgoundColor(this));
		}
		
		createButtons();
		setStatusText();
		
		// Cargamos datos antes de pintar las vistas
		loadModes();
		loadGlobalRanking(Preferences.getGlobalRanking(this));
		// Load UIObjects
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		RankingViewAdapter adapter = new RankingViewAdapter(this, modes, screenW, screenH);
		viewFlow.setAdapter(adapter);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// This second reload fills the lists now that the pages exist.
		reloadRankingList();
	}
	
	private void createButtons() {
		// The button is 8% of the shorter screen side, e.g. 480x800 gives 38 px.
		int buttonImageHeight  = (int)(Math.min(screenW, screenH) * 0.08);
		ImageView imgViewContext = (ImageView) findViewById(R.id.ranking_imageView_context);
		ButtonImage buttonRanking = new ButtonImage(this, 0, 0, buttonImageHeight, buttonImageHeight, TypeButton.SYNCRO, 0, Color.GRAY, "");
		imgViewContext.setBackgroundColor(Color.TRANSPARENT);
		imgViewContext.setImageBitmap(buttonRanking.getBitmap());
		imgViewContext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getGlobalRanking();
		     }
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Cargamos datos antes de pintar las vistas
		loadGlobalRanking(Preferences.getGlobalRanking(this));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ranking_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent evalIntent = new Intent(this, PreferencesActivity.class);
            startActivity(evalIntent);
			return true;
		case R.id.menu_update:
			getGlobalRanking();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void loadModes() {
		Configurator configurator = new Configurator();
		modes = configurator.getAllModes(this); 
	}
	
	// Guardar el ranking global en las preferencias
	private void saveGlobalRankingRaw(String rankingRaw) {
		Preferences.setGlobalRanking(this, rankingRaw);
		Preferences.setRankingLastUpdate(this, System.currentTimeMillis());
		// This static flag stops auto-update from sending another request for the rest of the
		// process lifetime.
		RankingUpdater.isRankingUpdated = true;
	}
	
	// Volver a cargar el listview
	private void reloadRankingList() {
		// Any exception while rebuilding is swallowed and the lists are left as they were.
		try {
			if(viewFlow!=null ) {
			for(int i=0; i<modes.length;i++){
					// Each page is looked up by using its mode id as the view id.
					View view = viewFlow.findViewById(modes[i].id);
					if(globalRanking != null && !globalRanking.isEmpty()) {
						UserRank[] modeUsers = getFilteredRankingArray(globalRanking, modes[i].id);
						RankingAdapter adapter = new RankingAdapter(this, R.layout.ranking_item_row, modeUsers);
						ListView lv =(ListView) view.findViewById(R.id.ranking_listView);
						lv.setAdapter(adapter);
						// userRanking may be null, and then no footer row is filled.
						UserRank userRank = getUserRankByMode(userRanking, modes[i].id);
						boolean showUserInFooter = true;
						loadCurrentUser(view, userRank, showUserInFooter);	
					}
				}
		   }
		} catch(Exception e) {
			// se ignoran los errores al recargar las vistas
		}
	}

	// Carga el usuario actual
	private void loadCurrentUser(View view, UserRank userRank, boolean showUserInFooter) {
		if(showUserInFooter && userRank!=null) {
			View footer = view.findViewById(R.id.ranking_current_user_row);
			TextView txtRankPos = (TextView) footer.findViewById(R.id.ranking_item_txtRankPos);
			ImageView imgFlag = (ImageView) footer.findViewById(R.id.ranking_item_imgFlag);
			TextView txtUserAlias = (TextView) footer.findViewById(R.id.ranking_item_txtUserAlias);
			TextView txtScore = (TextView) footer.findViewById(R.id.ranking_item_txtScore);
			// set current user
			txtRankPos.setText(String.valueOf(userRank.position));
			txtUserAlias.setText(userRank.userAlias);
			imgFlag.setImageResource(CountryUtils.getCountryFlag(this, userRank.countryISOCode));
			txtScore.setText(userRank.getScore());
			footer.setBackgroundColor(ColorConstants.CURRENT_USER);
		}
	}

	// cargar Array con datos del usuario
	private void loadGlobalRanking(String rankingRaw) {
		if(rankingRaw!="") {
			RankingParser rankingParser = new RankingParser();
			// User rows are parsed first because the global parse takes them as input.
			userRanking = rankingParser.parseUserRanking(rankingRaw, Preferences.getUserAlias(this), Preferences.getUserCountry(this), modes);
			globalRanking = rankingParser.parseGlobalRanking(rankingRaw, userRanking, modes);
			reloadRankingList();
			// si esta activado AutoUpdate y ranking NO actualizado
			if(Preferences.isAutoUpdateRanking(this) &&!RankingUpdater.isRankingUpdated) {
				getGlobalRanking();
			}
		} else {
			// Si no existe ranking cargado llamar al servidor
			getGlobalRanking();
		}
	}
	
	// Cargar datos desde el Servidor
	private void getGlobalRanking() {
		// Creamos una instancia de la AsyncTask y la ejecutamos 
		new RankingUpdateTask().execute("");
		ProgressBar progress = (ProgressBar) findViewById(R.id.ranking_progress_status);
		progress.setVisibility(View.VISIBLE);
		TextView txtStatus = (TextView) findViewById(R.id.ranking_txt_status);
		txtStatus.setText(getText(R.string.ranking_connecting));
	}
	
	// devuelve un array de usuarios filtrado por ID de modo
	private UserRank[] getFilteredRankingArray(ArrayList<UserRank> ranking, int idMode) {
		ArrayList<UserRank> filteredRanking = new ArrayList<UserRank>();
		// Positions are 1-based within each mode in list order and are written onto the shared
		// UserRank objects, e.g. modes A,B,A get 1,1,2.
		int position = 1;
		for(UserRank userRank : ranking) {
			if(userRank.mode == idMode) {
				userRank.position = position++;
				filteredRanking.add(userRank);
			}
		}
		return filteredRanking.toArray(new UserRank[filteredRanking.size()]);
	}
	
	/**
	 * When several entries share a mode, the last one wins. Returns null for a null list or when
	 * nothing matches.
	 */
	private UserRank getUserRankByMode(ArrayList<UserRank> ranking, int idMode) {
		
		if(ranking!= null) {
			UserRank lastMatch = null;
			for(UserRank userRank : ranking) {
				if(userRank.mode == idMode) {
					lastMatch = userRank;
				}
			}
			return lastMatch;
		} else {
			return null;
		}
	}

	// cargar texto en el status
	private void setStatusText() {
		// cargar ultima fecha
		long lastUpdateMillis = Preferences.getRankingLastUpdate(this);
		String lastUpdate = (String) getText(R.string.ranking_last_update);
		// Zero means the ranking was never updated, so only the label is shown.
		if(lastUpdateMillis != 0L) {
			lastUpdate += " " + DateUtils.formatDateTime(this, lastUpdateMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		}
		TextView txtStatus = (TextView) findViewById(R.id.ranking_txt_status);
		txtStatus.setText(lastUpdate);
	}
	
	/**
	 * Clase Asíncrona: nos conectamos al servidor del ranking mostrando una barra de progreso mientras se está conectando
	 */
	private class RankingUpdateTask extends AsyncTask<String, Void, Object> {

		// Creamos un nuevo RankingUpdater y sincronizamos el ranking con el servidor.
		@Override
		protected Integer doInBackground(String... params) {
			RankingUpdater ws = new RankingUpdater(RankingActivity.this);
			RankingParser rankingParser = new RankingParser();
			// set Ranking
			RankingReponse = ws.synRanking(rankingParser.EncodeUserRanking(modes), Installation.userID(RankingActivity.this), Preferences.getUserAlias(RankingActivity.this), Preferences.getUserCountry(RankingActivity.this));
			// The value is unused; onPostExecute reads RankingReponse instead.
			return 1;
		}

		// Cuando el hilo termina actualizamos la interfaz de la aplicación con los resultados recibidos.
		@Override
		protected void onPostExecute(Object result) {
			//si obtenemos una cadena valida la pintamos en la interfaz
			if(RankingReponse != "" && RankingReponse.endsWith(RANKING_END_OF_MESSAGE)) { 
				// Saving first sets isRankingUpdated, so the auto-update check in
				// loadGlobalRanking does not start another request.
				saveGlobalRankingRaw(RankingReponse);
				loadGlobalRanking(RankingReponse);
				// pintar Ranking Actualizado	
				reloadRankingList();
			// si tenemos una cadena nula o erronea mostramos un mensaje al usuario indicando que no se pudo conectar con el servidor.	 	
			} else {
				Toast.makeText(RankingActivity.this, getText(R.string.ranking_coneccion_error),Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
			// ocultar la barra de progreso
			ProgressBar progress = (ProgressBar) findViewById(R.id.ranking_progress_status);
			progress.setVisibility(View.GONE);
			// cargar texto en el status
			setStatusText();
		}
	}
}
