package com.jaldetix.JaldetixDiario2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldetix.JaldetixDiario2018.Models.JaldetixModel;
import com.squareup.picasso.Picasso;

import java.util.List;

//usamos esta clase para unir los datos con el texview y el imageview
public class MyAdapter extends BaseAdapter{

    private Context context;  //contexto para inflar la vista
    private int layout; //para hacer referencia al layout que estamos usando
    private List<JaldetixModel> horoscopos; //para hacer refencias a los datos


    /**
     * Stores the caller's list reference itself, so later changes to that list are what the rows
     * show.
     */
    public MyAdapter(Context context, int layout, List<JaldetixModel> horoscopos) {
        this.context = context;
        this.layout = layout;
        this.horoscopos = horoscopos;
    }

    @Override
    public int getCount() {
        return this.horoscopos.size();
    }

    @Override
    public Object getItem(int i) {
        return this.horoscopos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids hold only while the list order stays the same.
        return i;
    }

    //usar esta parte para crear la vista, cargar los valores, para establecer una imagen para cada item del listview
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // A new list_item row is inflated on every call.
        View v = layoutInflater.inflate(R.layout.list_item, null);

        JaldetixModel jaldetixActual = horoscopos.get(i); //conseguir el elemento actual, el jaldetix en la posicion del listview

        TextView textView = v.findViewById(R.id.textView); //setear el valor del textView
        textView.setText(jaldetixActual.nombre);

        ImageView imageView = v.findViewById(R.id.imageView); //setear la imagen para el listview

        //dependiendo del signo determinaremos la imagen del item
        switch(jaldetixActual.nombre){
            case "Aries":
                Picasso.get().load(R.drawable.aries).into(imageView);
                break;
            case "Tauro":
                Picasso.get().load(R.drawable.tauro).into(imageView);
                break;
            case "Géminis":
                Picasso.get().load(R.drawable.geminis).into(imageView);
                break;
            case "Cáncer":
                Picasso.get().load(R.drawable.cancer).into(imageView);
                break;
            case "Leo":
                Picasso.get().load(R.drawable.leo).into(imageView);
                break;
            case "Virgo":
                Picasso.get().load(R.drawable.virgo).into(imageView);
                break;
            case "Libra":
                Picasso.get().load(R.drawable.libra).into(imageView);
                break;
            case "Escorpión":
                // The only sign whose label differs from the API name. It replaces the text set
                // above.
                textView.setText("Escorpio");
                Picasso.get().load(R.drawable.escorpio).into(imageView);
                break;
            case "Sagitario":
                Picasso.get().load(R.drawable.sagitario).into(imageView);
                break;
            case "Capricornio":
                Picasso.get().load(R.drawable.capricornio).into(imageView);
                break;
            case "Acuario":
                Picasso.get().load(R.drawable.acuario).into(imageView);
                break;
            case "Piscis":
                Picasso.get().load(R.drawable.piscis).into(imageView);
                break;

        }

        return v;
    }
}
