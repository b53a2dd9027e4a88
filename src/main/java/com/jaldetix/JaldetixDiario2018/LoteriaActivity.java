/*
 * Shows six lottery numbers and the image for the sign name passed in from JaldetixActivity.
 * onCreate reads the nombre and numero extras, removes dots from numero and parses it, then
 * shuffles 1 to 49 and shows the first six joined by hyphens. The sign name picks a drawable
 * through an index set by one switch and read by a second. The options menu and the rate button
 * both hand this app's store links to AdvertisingUtils, and a missing nombre extra leaves the
 * layout as it is with a toast.
 */
package com.jaldetix.JaldetixDiario2018;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Collections;

public class LoteriaActivity extends AppCompatActivity {
    public TextView numerosmagicos;
    /**
     * numeropunto holds numero with every dot removed and numeropunto2 its integer value; both are
     * set only when the nombre extra is present.
     */
    public String numeropunto;
    public Integer numeropunto2;
    public TextView numerosmagicos2;
    private ImageView imghoroscopo;
    private Button btnvalora;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same handling as JaldetixActivity: each item runs its action and is then passed to the
        // superclass.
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
        setContentView(R.layout.activity_loteria);



        numerosmagicos = findViewById(R.id.textView1);
        numerosmagicos2 = findViewById(R.id.textViewNum);
        btnvalora = findViewById(R.id.buttonvalora);
        // Offers the same store links as the Valora menu item.
        btnvalora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertisingUtils.openMarketURL(LoteriaActivity.this,
                        "market://details?id=" + getPackageName(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });

        Bundle extras = getIntent().getExtras();
        // Only nombre is checked, but numero must be present too, since the replace call below
        // runs on it unguarded.
        if (extras != null && extras.getString("nombre")!=null) {
            String numero = extras.getString("numero");
            String nombre = extras.getString("nombre");

                // e.g. "1.234" becomes "1234" and parses to 1234; anything left that is not an
                // optional sign followed by digits makes parseInt throw NumberFormatException.
                numeropunto = numero.replace(".","");
                numeropunto2 = Integer.parseInt(numeropunto);



                ArrayList<Integer> lista = new ArrayList<Integer>();


                int i=0;

                // Numbers 1 to 49, shuffled; the first six are shown
                while (i<49) {

                    // Incrementing before adding fills the list with 1 through 49 rather than 0
                    // through 48.
                    i +=1;
                    lista.add(i);

                }
                Collections.shuffle(lista);

                numerosmagicos.setText("Con la energía que nos has transmitido, tus números mágicos son:");
                // Six distinct positions of the shuffled list, so no number repeats, e.g.
                // "7-23-1-49-15-32".
                String numeros = lista.get(0)+ "-" + lista.get(1) + "-" + lista.get(2) + "-" + lista.get(3) + "-"
                        + lista.get(4) + "-"+ lista.get(5);
                numerosmagicos2.setText(numeros);
                imghoroscopo = findViewById(R.id.imageViewJaldetix);

                int num = 0;
                // nombre must match one of these spellings exactly, accents and capitals included;
                // any other value gives -1.
                switch (nombre){

                    case "Aries":
                        num = 0;
                        break;
                    case "Tauro":
                        num = 1;
                        break;
                    case "Géminis":
                        num = 2;
                        break;
                    case "Cáncer":
                        num = 3;
                        break;
                    case "Leo":
                        num = 4;
                        break;
                    case "Virgo":
                        num = 5;
                        break;
                    case "Libra":
                        num = 6;
                        break;
                    case "Escorpión":
                        num = 7;
                        break;
                    case "Sagitario":
                        num = 8;
                        break;
                    case "Capricornio":
                        num = 9;
                        break;
                    case "Acuario":
                        num = 10;
                        break;
                    case "Piscis":
                        num = 11;
                        break;
                    default:
                        num = -1;
                        break;
                }

                // -1 matches no case, so an unknown sign leaves the image view as the layout set
                // it.
                switch (num){
                    case 0:
                        imghoroscopo.setImageResource(R.drawable.aries);
                        break;
                    case 1:
                        imghoroscopo.setImageResource(R.drawable.tauro);
                        break;
                    case 2:
                        imghoroscopo.setImageResource(R.drawable.geminis);
                        break;
                    case 3:
                        imghoroscopo.setImageResource(R.drawable.cancer);
                        break;
                    case 4:
                        imghoroscopo.setImageResource(R.drawable.leo);
                        break;
                    case 5:
                        imghoroscopo.setImageResource(R.drawable.virgo);
                        break;
                    case 6:
                        imghoroscopo.setImageResource(R.drawable.libra);
                        break;
                    case 7:
                        imghoroscopo.setImageResource(R.drawable.escorpio);
                        break;
                    case 8:
                        imghoroscopo.setImageResource(R.drawable.sagitario);
                        break;
                    case 9:
                        imghoroscopo.setImageResource(R.drawable.capricornio);
                        break;
                    case 10:
                        imghoroscopo.setImageResource(R.drawable.acuario);
                        break;
                    case 11:
                        imghoroscopo.setImageResource(R.drawable.piscis);
                        break;
                }




        }else {
            // Shown when nombre is missing; both number views and the image then keep their layout
            // content.
            Toast.makeText(this, "En estos momentos no podemos predecir tus números", Toast.LENGTH_LONG).show();

        }


    }
}
