/*
 * Shows one day's horoscope and today's date. The horoscope fields (sign name, health, colour,
 * money, lucky number, love and sign dates) arrive as string extras in the starting intent, and
 * the user can share them as plain text. A button leads through a confirm dialog into flujo, which
 * runs a timed progress dialog from a worker thread and then offers to continue. Continuing shows
 * an interstitial ad if one is loaded, otherwise a rewarded video, otherwise goes straight to
 * LoteriaActivity with the sign name and number. Closing the interstitial, unless it was shown
 * from the back button, or completing the rewarded video also opens LoteriaActivity. The rewarded
 * ad follows this activity's resume, pause and destroy and is reloaded after it closes, fails or
 * completes.
 */
package com.jaldetix.JaldetixDiario2018;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is itself the rewarded video listener, so the callbacks below fire for
 * mRewardedVideoAd once onCreate registers it.
 */
public class JaldetixActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private TextView nombre1;
    private TextView fecha;
    private TextView salud1;
    private TextView color1;
    private TextView dinero1;
    private TextView numero1;
    private TextView amor1;
    private TextView fechaSigno1;
    private Button btnDinero;
    private ImageView imgShare;
    /**
     * Loaded in onCreate and again each time it closes; its close listener is set only once flujo
     * has run.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set true by onBackPressed when it shows the interstitial, reset to false by flujo; the
     * interstitial's close listener opens LoteriaActivity only while it is false.
     */
    public boolean back;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each item runs its action and is then still passed to the superclass, whose result is
        // returned.
        if(id == R.id.menuPrivacidad){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://jaldetix-app.example/privacidad"));
            startActivity(browserIntent);
        }else if (id == R.id.menuValora) {

            AdvertisingUtils.openMarketURL(this,
                    "market://details?id=" + getPackageName(),
                    "https://play.google.com/store/apps/details?id=" + getPackageName());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jaldetix);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Requested here and again from the close, failure and completion callbacks below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        fecha = findViewById(R.id.textVieFechaHoy);
        nombre1= findViewById(R.id.textViewNombre);
        salud1 = findViewById(R.id.textViewSalud);
        color1 = findViewById(R.id.textViewColor);
        dinero1 = findViewById(R.id.textViewDinero);
        numero1 = findViewById(R.id.textViewNumero);
        amor1 = findViewById(R.id.textViewAmor);
        fechaSigno1 = findViewById(R.id.textViewFechaSigno);
        String fechaHoy = "Horóscopo para el día: ";

        Date cDate = Calendar.getInstance().getTime();

        // Day, abbreviated month name in the device locale and four-digit year, joined by hyphens.
        String fechaHoy1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(cDate);
        fecha.setText(fechaHoy + fechaHoy1);

        Bundle extras = getIntent().getExtras();
        // Only nombre is checked; the other six extras are read and set as they come, and when
        // nombre is absent the views keep their layout text and an Error toast is shown.
        if (extras != null && extras.getString("nombre")!=null) {
            String nombre = extras.getString("nombre");
            String salud = extras.getString("salud");
            String color = extras.getString("color");
            String dinero = extras.getString("dinero");
            String numero = extras.getString("numero");
            String amor = extras.getString("amor");
            String fechaSigno = extras.getString("fechaSigno");
            nombre1.setText(nombre);
            salud1.setText(salud);
            color1.setText(color);
            dinero1.setText(dinero);
            numero1.setText(numero);
            amor1.setText(amor);
            fechaSigno1.setText(fechaSigno);

        } else {

            Toast.makeText(this,"Error",Toast.LENGTH_SHORT).show();
        }

        imgShare = findViewById(R.id.imageViewShare);

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from what the views show at click time, e.g. for Leo: "Leo: <salud>
                // <dinero> <amor> Color: <color> Número de la suerte: <numero>".
                String escribirTexto = nombre1.getText().toString() + ": " + salud1.getText().
                        toString() + " " + dinero1.getText().toString() + " " + amor1.getText().toString()
                        + " Color: " + color1.getText().toString() + " Número de la suerte: " + numero1.getText().toString();
                // generico is true, so the chooser is not tied to one app and lists any app that
                // takes plain text.
                CompartirTexto(escribirTexto,true);
            }
        });

        btnDinero = findViewById(R.id.btn);

        btnDinero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogo1 = new AlertDialog.Builder(JaldetixActivity.this);
                dialogo1.setTitle("Descubre Cómo ganar la Lotería");
                dialogo1.setMessage("¿Quieres conocer tus números de la Suerte?");
                dialogo1.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {


                        // Only Si starts the progress sequence; No just lets the dialog close.
                        flujo();
                    }
                });
                dialogo1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                    }
                });
                AlertDialog alert = dialogo1.create();
                alert.show();
                // getButton is called after show(); the dialog's buttons exist only once it is
                // shown.
                Button botonPositivo = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                botonPositivo.setTextColor(Color.parseColor("#FF0B8B42"));
                botonPositivo.setBackgroundColor(Color.parseColor("#FFE1FCEA"));
            }
        });
    }
    /**
     * If an interstitial is ready it is shown with back set, so its close listener skips
     * LoteriaActivity; super.onBackPressed runs in both cases.
     */
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
        back = true;
        mInterstitialAd.show();
        }
        super.onBackPressed();
    }
    /**
     * Each call resets back, makes its own progress dialog shared with a new worker thread, and
     * ends by replacing the interstitial's close listener.
     */
    private void flujo(){
        back= false;
        final ProgressDialog progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressdialog.setTitle("Calculando tus números mágicos");
        progressdialog.setMax(100);
        progressdialog.setMessage("Despeja tu mente");
        // Not cancelable, so it stays up until the worker's final post dismisses it.
        progressdialog.setCancelable(false);

        progressdialog.show();
        // The worker only sleeps and counts; every change to the dialogs is posted to the UI
        // thread, as views may only be touched there.
        new Thread(new Runnable() {
            int iteracion = 0;
            @Override
            public void run() {
                // Exactly 100 steps of one unit each bring the bar to its max of 100; with sleeps
                // of 10 to 500 ms the wait lasts from about 1 to 50 seconds.
                while(iteracion < 100){
                    try {
                        // An interrupted sleep jumps to the catch, skipping both the post and the
                        // increment, so that step is retried rather than lost.
                        Thread.sleep(random(10,500));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressdialog.incrementProgressBy(1);
                                // Up to 21 the first message stays; 22–40, 42–73 and 75–99 get the
                                // three texts; at exactly 41, 74 or 100 no branch matches and the
                                // previous message remains.
                                if (progressdialog.getProgress() > 21 && progressdialog.getProgress() < 41){

                                    progressdialog.setMessage("Piensa en algo que te haga feliz");


                                }else if (progressdialog.getProgress() > 41 && progressdialog.getProgress() < 74){
                                    progressdialog.setMessage("Imagina una luz perla blanca");


                                }else if (progressdialog.getProgress() > 74 && progressdialog.getProgress() < 100){
                                    progressdialog.setMessage("Recibiendo tu Numerología");


                                }

                            }
                        });

                        iteracion ++;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Posted after the last step's update, and posts run in order, so the bar has
                // reached 100 before it is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once a rotation or any other destroy has closed this activity's windows,
                        // neither dialog may be touched.
                        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                            return;
                        }
                        progressdialog.dismiss();

                        AlertDialog.Builder dialogo2= new AlertDialog.Builder(JaldetixActivity.this);
                        // Back and outside taps do not close it; only Si or No do.
                        dialogo2.setCancelable(false);
                        dialogo2.setTitle("Ya tenemos tus números mágicos");
                        dialogo2.setMessage("¿Deseas Continuar?");
                        dialogo2.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogo, int id) {

                                // Interstitial first, then the rewarded video; in those cases the
                                // ad's own callbacks open LoteriaActivity (interstitial on close,
                                // rewarded video on completion), and it is opened here only when
                                // neither ad is loaded.
                                if(mInterstitialAd.isLoaded()){
                                    mInterstitialAd.show();

                                }else if (mRewardedVideoAd.isLoaded()){
                                    mRewardedVideoAd.show();

                                }else {

                                    Intent intent = new Intent(JaldetixActivity.this, LoteriaActivity.class);

                                    // LoteriaActivity picks the sign image from nombre and parses
                                    // numero as an integer after removing dots.
                                    intent.putExtra("nombre",nombre1.getText().toString());
                                    intent.putExtra("numero",numero1.getText().toString());
                                    startActivity(intent);
                                }

                            }
                        });
                        dialogo2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogo2, int id) {

                            }
                        });
                        AlertDialog alert1 = dialogo2.create();
                        alert1.show();
                        // Styled like the first dialog's Si button.
                        Button botonPositivo1 = alert1.getButton(AlertDialog.BUTTON_POSITIVE);
                        botonPositivo1.setTextColor(Color.parseColor("#FF0B8B42"));
                        botonPositivo1.setBackgroundColor(Color.parseColor("#FFE1FCEA"));


                    }

                });



            }
        }).start();
        // flujo runs on the UI thread and the result dialog is a later UI post, so this listener
        // is in place before that dialog can show the interstitial.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Reloaded at once so the next continue or back press can show a fresh
                // interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // Ads shown from the back button do not open the lottery screen
                if(!back){
                Intent intent = new Intent(JaldetixActivity.this, LoteriaActivity.class);

                intent.putExtra("nombre",nombre1.getText().toString());
                intent.putExtra("numero",numero1.getText().toString());
                startActivity(intent);}
            }

        });
    }
    /**
     * One ad unit for every request; the request is built fresh each time.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        // Closing without completion only requests the next ad; LoteriaActivity is opened in
        // onRewardedVideoCompleted.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        // A new ad is requested straight away after a failed load.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion, not onRewarded, is what opens LoteriaActivity; the next ad is requested
        // before that.
        loadRewardedVideoAd();
        Intent intent = new Intent(JaldetixActivity.this, LoteriaActivity.class);
        intent.putExtra("nombre",nombre1.getText().toString());
        intent.putExtra("numero",numero1.getText().toString());
        startActivity(intent);
    }
    @Override
    public void onResume() {
        // The rewarded ad is told of each resume, pause and destroy before the matching super
        // call.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Both bounds are inclusive: random(10,500) calls nextInt(491), giving 0 to 490, plus 10 is 10
     * to 500. A new Random is made on each call.
     */
    private int random (int minimo,int maximo){
        Random r = new Random();
        return r.nextInt(maximo - minimo + 1) + minimo;
    }

    /**
     * Sends texto through a chooser titled Comparte; with generico false the intent is tied to one
     * fixed app package, so only that app can take it.
     */
    private void CompartirTexto(String texto, boolean generico){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,texto);
        intent.setType("text/plain");

        if (!generico){

            intent.setPackage("com.whatsapp");

        }

        startActivity(Intent.createChooser(intent,"Comparte"));
    }

}
