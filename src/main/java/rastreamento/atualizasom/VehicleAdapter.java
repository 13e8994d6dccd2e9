/*
 * Feeds a vehicle list into a ListView. Each row shows the vehicle's name and model, plate, chip,
 * last update time and translated status. The icon is fetched asynchronously by Picasso from the
 * server's img_car path and resized to 100×100. The list is kept by reference, so each getView
 * call shows whatever the caller's list holds at that moment.
 */
package rastreamento.atualizasom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class VehicleAdapter extends BaseAdapter
{
    String iconName;
    Context context;
    LayoutInflater inflater;
    List<Vehicle> vehicles;
    /**
     * These hold only the most recently built row's target, image and view, and every getView call
     * overwrites them.
     */
    Target target;
    ImageView imageView;
    View rowView;

    public VehicleAdapter(final Context context, final List<Vehicle> vehicles) {
        this.context = context;
        this.vehicles = vehicles;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return this.vehicles.size();
    }

    @Override
    public final Object getItem(final int position) {
        return this.vehicles.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // The position doubles as the id, so an id follows the slot rather than the vehicle when
        // the list changes.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final Vehicle vehicle = this.vehicles.get(position);
        // A fresh row is inflated on each call and convertView is not reused, so every row shown
        // builds new views.
        this.rowView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_veiculos, null);
        final TextView nameText = (TextView)this.rowView.findViewById(R.id.nomeVeiculo);
        nameText.setText(vehicle.name + " " + vehicle.model);
        final TextView plateText = (TextView)this.rowView.findViewById(R.id.infoCar);
        plateText.setText("Placa: " + vehicle.plate);
        final TextView chipText = (TextView)this.rowView.findViewById(R.id.chip);
        chipText.setText("Chip: " + vehicle.chip);
        // The callback writes to the local rowImage rather than the shared imageView field. A
        // bitmap arriving after later getView calls therefore still lands in this row.
        final ImageView rowImage = this.imageView = (ImageView)this.rowView.findViewById(R.id.imgCar);
        this.target = new Target() {
            @Override
            public final void onBitmapLoaded(final Bitmap imageBitmap, final Picasso.LoadedFrom from) {
                rowImage.setImageBitmap(imageBitmap);
            }

            @Override
            public final void onBitmapFailed(final Drawable errorDrawable) {
            }

            @Override
            public final void onPrepareLoad(final Drawable placeHolderDrawable) {
            }
        };
        this.iconName = vehicle.icon;
        Picasso.with(this.context).load(System.getProperty("tracker.server", "https://tracking.example") + "/img_car/" + this.iconName).resize(100, 100).into(this.target);
        // Picasso keeps only a weak reference to a Target. Tagging the view with it keeps the
        // target reachable until the bitmap arrives.
        this.imageView.setTag(this.target);
        final Date date = new Date(vehicle.time);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        final TextView updateText = (TextView)this.rowView.findViewById(R.id.atualizacaoVeiculo);
        updateText.setText(dateFormat.format(date));
        // positions older than one day are shown in red
        if (new Date().getTime() - date.getTime() > 86400000L) {
            updateText.setTextColor(Color.parseColor("#FF0000"));
        }
        else {
            updateText.setTextColor(Color.parseColor("#3B5998"));
        }
        final TextView statusText = (TextView)this.rowView.findViewById(R.id.statusVeiculo);
        statusText.setText(null);
        statusText.setText(AlertTranslator.translate(vehicle.status));
        return this.rowView;
    }
}
