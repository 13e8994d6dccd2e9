package rastreamento.atualizasom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class VehicleActivity extends Activity implements AdapterView.OnItemClickListener {
    //Todos os itens da tela Veiculos

    List<Vehicle> vehicles = null;
    public Context context;
    VehicleActivity activity = this;
    VehicleAdapter adapter;

    AdapterView.OnItemClickListener itemClickListener;
    ListView listView;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onBackPressed() {
        // Resetting TrackerClient before reopening LoginActivity means the map's refresh loop sees
        // no login, and the next login starts fresh.
        TrackerClient.reset();
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);


        context = VehicleActivity.this;
        itemClickListener = this;
        try {
                TrackerClient.getInstance().selectedDeviceId = null;
                // The Boolean result is not used; the list is built from whatever getVehicles
                // returns after the task ends.
                new ConnectionCheckTask().execute().get().booleanValue();
                vehicles = TrackerClient.getInstance().getVehicles();
                adapter = new VehicleAdapter(context, vehicles);
                listView = (ListView) findViewById(R.id.lvVeiculos);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(itemClickListener);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("tag", "error", e);

        } catch (ExecutionException e) {
            Log.e("tag", "error", e);

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list handed to the adapter. The shared vehicle list is then
        // replaced with an empty one before the map opens.
        TrackerClient.getInstance().selectedDeviceId = vehicles.get(position).deviceId;
        TrackerClient.getInstance().setVehicles((new ArrayList<Vehicle>()));
        startActivity(new Intent(this, MapActivity.class));
        // setFilter runs before MapActivity can refresh, because startActivity only queues the new
        // activity and its first refresh starts a second after its map is ready.
        MapActivity.setFilter(vehicles.get(position).deviceId);
    }

    public void todos(View view) {
        startActivity(new Intent(this, MapActivity.class));
        // Filter 1 is the value MapActivity's refreshTask treats as all vehicles.
        MapActivity.setFilter(1);

    }

}
