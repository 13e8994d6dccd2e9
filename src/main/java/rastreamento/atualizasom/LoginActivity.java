/*
 * Login screen for the tracker. onCreate prefills the user and password from the first row of the
 * local login table and connects the button to entrar. entrar checks that both fields are filled,
 * swaps the button for a progress bar, and 200 ms later runs LoginTask while blocking on its
 * result. On success the credentials are saved or cleared according to the checkbox, a welcome
 * toast appears and VehicleActivity opens 100 ms later. On failure the password is cleared and
 * TrackerClient's pending error message is shown.
 */
package rastreamento.atualizasom;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

import rastreamento.atualizasom.database.LoginDao;

public class LoginActivity extends Activity {


    private LoginDao dbHelper;
    Toast toast;
    /**
     * Posted with a 100 ms delay after a successful login, once the welcome toast has been shown,
     * to open VehicleActivity.
     */
    Runnable goToVehicles = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(context, VehicleActivity.class));
        }
    };
    Handler handler = new Handler();
    /**
     * Lets the anonymous Runnable above pass the activity as the Intent's context.
     */
    LoginActivity context = this;
    EditText userField;
    EditText passwordField;
    CheckBox savePasswordBox;
    private ProgressBar progressBar;


    Button loginButton;

    /**
     * Invoked by the button listener set in onCreate. The three view fields are assigned here and
     * read later by the delayed Runnable, so they must be set before it runs.
     */
    public void entrar(View view){
        userField = (EditText) findViewById(R.id.txtUsuario);
        passwordField = (EditText) findViewById(R.id.txtSenha);
        savePasswordBox = (CheckBox) findViewById(R.id.ckbSalvarSenha);

        // The user is checked before the password, so with both fields empty only the user message
        // appears and no login starts.
        if (userField.getText().toString().length() == 0){
            TextView message = (TextView) findViewById(R.id.tvMensagem);
            message.setText("Entre o login do usuário!");
        }  else
            if (passwordField.getText().toString().length() == 0){
                TextView message = (TextView) findViewById(R.id.tvMensagem);
                message.setText("Entre a senha do usuário!");
            } else{
                // The button comes back only in the failed-login branch below; the progress bar
                // takes its place meanwhile.
                loginButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                toast = Toast.makeText(this, "Seja Bem Vindo!", Toast.LENGTH_SHORT);

                // Posting with a 200 ms delay hands control back to the main loop first, so the
                // visibility changes can be drawn before get() below blocks this thread until
                // LoginTask finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                    LoginTask loginTask = new LoginTask();

                    try {
                        // get() waits for LoginTask's doInBackground, so the result of
                        // TrackerClient.login picks the branch right here on the main thread.
                        if(loginTask.execute(userField.getText().toString(),
                                passwordField.getText().toString()).get() == true) {
                            if(savePasswordBox.isChecked()){
                                String user = userField.getText().toString();
                                String password = passwordField.getText().toString();
                                // Keep only the last saved login
                                dbHelper.clearLogin();
                                // After clearLogin the table holds only this row, which onCreate
                                // reads back as the first cursor row on the next start.
                                ContentValues values = new ContentValues();
                                values.put("usuario", user);
                                values.put("senha", password);
                                dbHelper.database.insert("login", null, values);
                            } else{
                                // With the box unchecked, any earlier saved login is removed, so
                                // the next start shows empty fields and an unchecked box.
                                dbHelper.clearLogin();
                            }



                            toast.show();
                            handler.postDelayed(goToVehicles, 100);
                        }else {
                            // On rejection only the password is cleared, so the typed user stays
                            // for another try.
                            passwordField.getEditableText().clear();
                            TextView message = (TextView) findViewById(R.id.tvMensagem);
                            // Shows whatever error text TrackerClient recorded for this attempt.
                            message.setText(TrackerClient.getInstance().popErrorMessage());
                            loginButton.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                        passwordField.getEditableText().clear();
                        TextView message = (TextView) findViewById(R.id.tvMensagem);
                        message.setText(TrackerClient.getInstance().popErrorMessage());

                    } catch (ExecutionException e) {
                        e.printStackTrace();



                    }}
                },200);
            }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ((TextView) findViewById(R.id.tvMensagem)).setText("");

        dbHelper = new LoginDao(this);
        // Both the query below and entrar use dbHelper.database directly, so it is opened here
        // before either of them runs.
        dbHelper.database = dbHelper.openHelper.getWritableDatabase();

            EditText userText = (EditText) findViewById(R.id.txtUsuario);
            EditText passwordText = (EditText) findViewById(R.id.txtSenha);
            CheckBox saveBox = (CheckBox) findViewById(R.id.ckbSalvarSenha);

            String[] savedLogin = null;
            String[] row = new String[2];
            // Only the first row is used. When one exists, both fields are prefilled and the box
            // is checked, so the next successful login saves the credentials again.
            Cursor cursor = dbHelper.database.query("login", new String[]{"usuario", "senha"},
                    null, null, null, null, null);
            if (cursor.moveToFirst()) {
                row[0] = cursor.getString(0);
                row[1] = cursor.getString(1);
                savedLogin = row;
            }
            cursor.close();
            if(savedLogin != null){
                userText.setText(savedLogin[0]);
                passwordText.setText(savedLogin[1]);
                saveBox.setChecked(true);
            }

            // entrar relies on loginButton and progressBar already being assigned here.
            loginButton = (Button) findViewById(R.id.button1);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entrar(v);
                }
            });
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }
}
