/*
 * Downloads a collector's loan portfolio from a PostgreSQL server and replaces the local SQLite
 * table with it. The download button reads the six fields on the UI thread and hands their values
 * to Descarga_Registros on a new thread. That method connects over JDBC and calls sclientemovil
 * with the user and branch. It then empties the local table and inserts one row per result,
 * reporting progress and errors through toasts posted back to the UI thread. The back button
 * returns to MainActivity and closes this screen.
 */
package com.example.omegamovilfinasi2;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DescargarCartera extends AppCompatActivity {

    public EditText txtUsuarioD;
    public EditText txtPasswordD;
    public EditText txtSucursal;
    public EditText txtBD;
    public EditText txtServidor;
    public EditText txtPuerto;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descargar_cartera);

        txtUsuarioD = (EditText)findViewById(R.id.txtUsuarioD);
        txtPasswordD = (EditText)findViewById(R.id.txtPasswordD);
        txtSucursal = (EditText)findViewById(R.id.txtSucursal);
        txtBD = (EditText)findViewById(R.id.txtBD);
        txtServidor = (EditText)findViewById(R.id.txtServidor);
        txtPuerto = (EditText)findViewById(R.id.txtPuerto);
        Button regresar=(Button)findViewById(R.id.btnRegresar);
        Button descargar=(Button)findViewById(R.id.btnDescargar);

        // Branch, database and port are prefilled and disabled, so only user, password and server
        // can be edited.
        txtUsuarioD.setText("");
        txtPasswordD.setText("");
        txtSucursal.setText("sucursal2");
        txtSucursal.setEnabled(false);
        txtBD.setText("ofinasi2");
        txtBD.setEnabled(false);
        txtServidor.setText("db-server.example");
        txtPuerto.setText("5433");
        txtPuerto.setEnabled(false);



        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent salir=new Intent(v.getContext(),MainActivity.class);
                startActivityForResult(salir,0);
                // Finishing after starting MainActivity removes this screen from the back stack.
                finish();
            }
        });

        descargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field texts are read here, on the UI thread, because views must not be
                // touched from the worker. The final array lets the anonymous Runnable capture
                // them.
                final String[] datos={txtUsuarioD.getText().toString(),
                                    txtPasswordD.getText().toString(),
                                    txtSucursal.getText().toString(),
                                    txtBD.getText().toString(),
                                    txtServidor.getText().toString(),
                                    txtPuerto.getText().toString()};
                // Each click starts a new thread. Because Descarga_Registros is synchronized, a
                // second click waits for the running download instead of interleaving its delete
                // and inserts with it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Descarga_Registros(datos[0],datos[1],datos[2],datos[3],datos[4],datos[5]);
                    }
                }).start();
            }
        });

    }

    private void Llena_Tabla(int iClienteID,
                             int iPrestamoID,
                             String sClave,
                             String sNombre,
                             String sNoPrestamo,
                             double fCapital,
                             double fInteres,
                             double fMoratorio,
                             double fIva,
                             double fGtoCobranza,
                             double fTotal,
                             double fAbono,
                             double fDeposito,
                             int iFolioMovil,
                             String sEsquema,
                             String sUsuarioID,
                             int iDiasAtraso,
                             String sFechaVencimiento,
                             String sDomicilio){

        // Each row opens and closes its own helper, so a download of N rows opens the database N
        // times plus once more in Limpia_Tabla.
        ConectaBD conectar=new ConectaBD(this,"ofinasi2",null,1);
        SQLiteDatabase base=conectar.getReadableDatabase();
        String cadena="insert into ofinasi2 (clienteid ,prestamoid ,clave ,nombre, noprestamo ,capital, interes, moratorio, iva, gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, diasatraso, fechavencimiento, domicilio) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // Arguments follow the column list order. String.valueOf on a null String returns the text
        // "null", so a null from the server is stored as that text in the NOT NULL columns.
        base.execSQL(cadena, new Object[]{iClienteID, iPrestamoID, String.valueOf(sClave), String.valueOf(sNombre), String.valueOf(sNoPrestamo),
                fCapital, fInteres, fMoratorio, fIva, fGtoCobranza, fTotal, fAbono, fDeposito, iFolioMovil,
                String.valueOf(sEsquema), String.valueOf(sUsuarioID), iDiasAtraso, String.valueOf(sFechaVencimiento), String.valueOf(sDomicilio)});
        base.close();
    }

    /**
     * Removes every local row. It is called only after the server query has returned, so a failed
     * connection or query leaves the previous portfolio in place.
     */
    private void Limpia_Tabla(){

        ConectaBD conectar=new ConectaBD(this,"ofinasi2",null,1);
        SQLiteDatabase base=conectar.getReadableDatabase();
        final String cadena="delete from ofinasi2";
        base.execSQL(cadena);
        base.close();
    }

    /**
     * Toasts must be shown on the UI thread, so this posts them there and can be called from the
     * download thread.
     */
    private void Muestra_Mensaje(final String sMensaje,final int iDuracion){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DescargarCartera.this,sMensaje,iDuracion).show();
            }
        });
    }

    public synchronized void Descarga_Registros(String sUsuario,String sPassword,String sSucursal,String sBD,String servidor,String sPuerto){

        try{
            try{
                Class.forName("org.postgresql.Driver");
            }catch(ClassNotFoundException ex){
                // Execution continues after this message. Without the driver, getConnection then
                // throws a SQLException, which the outer handler reports.
                Muestra_Mensaje("Error al registrar el driver de PostgreSQL:"+ex,Toast.LENGTH_LONG);
            }

            // Permite el acceso a la red desde este hilo
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            Connection connection=DriverManager.getConnection("jdbc:postgresql://" + servidor + ":" + sPuerto + "/" + sBD + "",""+sUsuario,""+sPassword);

            String stsql="select * from sclientemovil(?,?);";
            PreparedStatement st=connection.prepareStatement(stsql);
            // The function takes the user first and the branch second.
            st.setString(1,sUsuario);
            st.setString(2,sSucursal);
            ResultSet rs=st.executeQuery();
            Limpia_Tabla();
            while (rs.next()){
                Muestra_Mensaje("Descargando: " + rs.getString(4),Toast.LENGTH_SHORT);
                // Result columns 1 to 16 map in order to the first sixteen table columns, and
                // columns 24, 25 and 26 supply days overdue, due date and address. Columns 17 to
                // 23 are not read. getInt and getDouble return 0 for SQL NULL.
                Llena_Tabla(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4), rs.getString(5),
                            rs.getDouble(6), rs.getDouble(7), rs.getDouble(8), rs.getDouble(9), rs.getDouble(10),
                            rs.getDouble(11), rs.getDouble(12), rs.getDouble(13), rs.getInt(14), rs.getString(15),
                            rs.getString(16), rs.getInt(24), rs.getString(25),rs.getString(26));
            }

            Muestra_Mensaje("Descarga Completa",Toast.LENGTH_LONG);
            rs.close();
            st.close();

            connection.close();

        }catch(SQLException sqle){
            // Reports JDBC failures (driver, connection or query) with the exception text
            // appended.
            Muestra_Mensaje("Error de conexion" + sqle,Toast.LENGTH_LONG);
        }

    }
}
