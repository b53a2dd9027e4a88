package com.jaldetix.JaldetixDiario2018;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jaldetix.JaldetixDiario2018.Models.JaldetixData;
import com.jaldetix.JaldetixDiario2018.Models.JaldetixModel;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signs fetched from the API and handles the rating dialog's buttons. Only the Later and
 * No More buttons, and back once rated, reopen SplashScreenActivity.
 */
public class MainActivity extends AppCompatActivity implements RatingDialogListener {
    private ListView listView;
    private List<JaldetixModel> horoscopos;
    ProgressDialog pd;

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // Every branch falls through to the superclass, so the returned value is always the
        // superclass's.
        if (id == R.id.menuPrivacidad) {
            // intent para abrir el link de gdocs
            Intent navto = new Intent(Intent.ACTION_VIEW);
            navto.setData(
                Uri.parse("https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing"));
            startActivity(navto);
        } else if (id == R.id.menuValora) {
            // The market URI goes first and the web URL second, as in onPositiveButtonClicked.
            AdvertisingUtils.openMarketURL(MainActivity.this,"market://details?id="+getPackageName(),"https://play.google.com/store/apps/details?id="+getPackageName());
        }

        return super.onOptionsItemSelected(item);
    }

    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //para inicializar google admob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        //configurando admob ad
        mAdView = findViewById(R.id.anuncio);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listView = findViewById(R.id.listView);
        // The request blocks until the API answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getHoroscope();
            }
        }).start();
    }

    JaldetixData jaldetixData;

    public void getHoroscope() {
        // The call below runs synchronously on the caller's thread, a background thread started by
        // onCreate; the list is filled on the main thread. permitAll lifts the StrictMode thread
        // policy of the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //crear nuevo objeto de la clase JaldetixData
        jaldetixData = new JaldetixData();

        OkHttpClient client = new OkHttpClient();
        String url = "https://api.horoscopos.example/v1/";
        Request request = new Request.Builder().url(url).build();

        String resultado = "";
        //logica para conectarnos a la api, leer los objetos y llenar el listview
        try {
            // Blocks until the whole body is read. An IOException skips parsing, so the list view
            // gets no adapter and the user is told with a toast.
            resultado = client.newCall(request).execute().body().string();

            try {
                //algoritmo para recorrer el objeto json, llenar los datos del jaldetixModel
                JSONObject jsonRootObject = new JSONObject(resultado);
                //objeto JSON que contiene un objeto por cada signo
                JSONObject json_HOROSCOPOS = jsonRootObject.getJSONObject("jaldetix");
                // One child object per sign. Each needs all seven string fields, or getString
                // throws and no adapter is set, even for signs already parsed.
                Iterator<String> iter = json_HOROSCOPOS.keys();

                while(iter.hasNext()){
                    String key = iter.next();
                    JSONObject jsonobject = json_HOROSCOPOS.getJSONObject(key);

                    JaldetixModel jaldetixModel = new JaldetixModel();
                    jaldetixModel.nombre = jsonobject.getString("nombre");
                    jaldetixModel.salud = jsonobject.getString("salud");
                    jaldetixModel.color = jsonobject.getString("color");
                    jaldetixModel.dinero = jsonobject.getString("dinero");
                    jaldetixModel.numero = jsonobject.getString("numero");
                    jaldetixModel.amor = jsonobject.getString("amor");
                    jaldetixModel.fechaSigno = jsonobject.getString("fechaSigno");
                    jaldetixData.misHoroscopos.add(jaldetixModel);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //LLENAR EL LISTVIEW
                        MyAdapter myAdapter = new MyAdapter(MainActivity.this, R.layout.list_item, jaldetixData.misHoroscopos);
                        listView.setAdapter(myAdapter);

                        //usar el on click
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                //levantar un nuevo Activity con el jaldetix
                                Intent intent = new Intent(MainActivity.this, JaldetixActivity.class);
                                // Pasar los extras
                                intent.putExtra("nombre", jaldetixData.misHoroscopos.get(position).nombre);
                                intent.putExtra("salud", jaldetixData.misHoroscopos.get(position).salud);
                                intent.putExtra("color", jaldetixData.misHoroscopos.get(position).color);
                                intent.putExtra("dinero", jaldetixData.misHoroscopos.get(position).dinero);
                                intent.putExtra("numero", jaldetixData.misHoroscopos.get(position).numero);
                                intent.putExtra("amor", jaldetixData.misHoroscopos.get(position).amor);
                                intent.putExtra("fechaSigno", jaldetixData.misHoroscopos.get(position).fechaSigno);
                                startActivity(intent);
                            }
                        });
                    }
                });




            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    //implementación de la valoración
    @Override
    public void onBackPressed() {
        //VALORACION DE LA APP
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // A missing key counts as not rated. Back never finishes this activity: it shows the
        // dialog or opens SplashScreenActivity.
        Boolean rated = prefs.getBoolean("rated", false);
        if (!rated) {
            new AppRatingDialog.Builder()
                    .setPositiveButtonText(R.string.send)
                    .setNegativeButtonText(R.string.later)
                    .setNeutralButtonText(R.string.no_mas)
                    .setNoteDescriptions(Arrays.asList(getString(R.string.verybad), getString(R.string.dontlike), getString(R.string.good), getString(R.string.verygood),getString(R.string.excellent)))
                    .setDefaultRating(5)
                    .setDefaultComment(R.string.defaultcomment)
                    .setTitle(R.string.rateapp)
                    .setDescription(R.string.ratedescription)
                    .create(this)
                    .show();
        }else{
            Intent intent = new Intent(MainActivity.this, SplashScreenActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        // Later leaves "rated" unset, so the dialog returns on the next back press.
        Intent intent = new Intent(MainActivity.this, SplashScreenActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPositiveButtonClicked(int score, @NonNull String comment) {

        int score_default = 3;

        Single single = (Single) getApplicationContext();

        JSONObject dash = single.getSdk().getConfiguration();

        // The threshold comes from the Single SDK configuration, with 3 when the key is absent or
        // not numeric. It replaces the default set above.
        score_default = dash.optInt("Valoracion", score_default);

        SharedPreferences prefs = this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        // With threshold 3, ratings 1 and 2 get the thank-you dialog, and ratings 3 to 5 open the
        // store.
        if (score < score_default) {
            //no ha calificado muy bien entonces mostrar un mensaje de agradecimiento y luego enviar la app al fondo

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so Ok is the only way out, and it always sends the task to the back.
            builder.setCancelable(false);
            // Set Alert Title
            builder.setTitle(getString(R.string.thx));
            // Set Alert Message
            builder.setMessage(getString(R.string.feedback));
            // Set the positive button
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {

                    // Moves the whole task to the background without finishing this activity.
                    moveTaskToBack(true);
                }
            });
            // Create and show the Alert dialog
            builder.show();

        } else {
            //ha realizado una valoración igual o superior al umbral, entonces mostrar el market
            AdvertisingUtils.openMarketURL(MainActivity.this,"market://details?id="+getPackageName(),"https://play.google.com/store/apps/details?id="+getPackageName());
        }

        //rated = true para indicar que ha valorado la aplicacion

        SharedPreferences.Editor editor = prefs.edit();
        // Written after either branch, so the dialog never shows again on back.
        editor.putBoolean("rated", true);
        editor.commit();
    }

    @Override
    public void onNeutralButtonClicked() {
        SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // No More also counts as rated, which stops the dialog without opening the store.
        editor.putBoolean("rated", true);
        editor.commit();
        Intent intent = new Intent(MainActivity.this, SplashScreenActivity.class);
        startActivity(intent);

    }
}
