/*
 * Entry screen: it shows the main layout and, when the download-portfolio button is tapped, starts
 * DescargarCartera and closes itself.
 */
package com.example.omegamovilfinasi2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button descargarCartera=(Button)findViewById(R.id.btnDescargarCartera);

        descargarCartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent descargar=new Intent(v.getContext(),DescargarCartera.class);
                startActivityForResult(descargar,0);
                // Finishing drops this screen from the back stack, so returning here relies on
                // DescargarCartera starting MainActivity again, as its back-button test checks.
                finish();
            }
        });
    }
}
